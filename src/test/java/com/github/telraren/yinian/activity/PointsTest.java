/*
 * Exercises the points features against the test server: daily sign-in from the Me tab and the
 * mall, claiming a task reward, listing gifts, redeeming a gift through phone binding and an
 * address form, and refusal when points run short. Each test logs a user in, drives the screens by
 * taps, and polls with waitFor because server replies arrive asynchronously. Results are checked
 * on screen and in the server's state through PointsRoutes and the recorded request paths. A stale
 * screen opened earlier is used to show that the server enforces each once-only rule, not just the
 * button state.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.bean.YNUser;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import replacement.PointsRoutes;
import replacement.Store;

public class PointsTest extends AppTestBase {

    /**
     * The cast is needed because setCurUser and setCurID are not on the plain Application type.
     */
    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** The main screen on its Me tab, with the points loaded. */
    private static MainActivity meTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_me));
        TextView sign = main.findViewById(R.id.mine_ck_sign);
        // Either label form counts as loaded, the unsigned prompt or a streak, so the helper works
        // both before and after a sign-in; each call builds a fresh activity, which then reflects
        // the server's current state.
        waitFor(() -> sign.getText().toString().equals("点击签到") || sign.getText().toString().startsWith("连续签到"));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared, so a check must run before a later toast replaces it;
     * where the toast follows a server reply, the tests wrap this in waitFor.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts every recorded request whose path ends with the route, refused ones included; the
     * tests take a count before acting and compare the difference.
     */
    private static long requestsTo(String route) {
        return server.requests.stream().filter(path -> path.endsWith(route)).count();
    }

    @Test
    public void theMeTabSignsInOnceADay() throws Exception {
        int userid = logIn("13500000801");
        MainActivity main = meTab();
        // A new account starts unsigned with 0 points, both on the Me tab and in the mall opened
        // from it.
        assertEquals("点击签到", text(main, R.id.mine_ck_sign));
        waitFor(() -> text(main, R.id.mine_jifen).equals("0"));
        tap(main.findViewById(R.id.mine_jifenshop));
        JiFenMallActivity mall = next(main, JiFenMallActivity.class);
        waitFor(() -> text(mall, R.id.btn_everydaysign).equals("签到"));

        // Taking the baseline here makes the +2 below count exactly two sign-in attempts: the Me
        // tab tap and the stale mall button.
        long signIns = requestsTo("points/DailySignInNew");
        tap(main.findViewById(R.id.mine_ck_sign));
        // One sign-in adds 10 points and starts a one-day streak; the mall that is already open
        // picks up the new total without being reopened.
        waitFor(() -> text(main, R.id.mine_jifen).equals("10") && text(main, R.id.mine_ck_sign).equals("连续签到1天"));
        assertTrue(toasted("签到成功"));
        waitFor(() -> text(mall, R.id.num_jifen).equals("10"));

        // The task page, loaded before, still offers the sign-in: the server refuses a second one today.
        tap(mall.findViewById(R.id.btn_everydaysign));
        // The wait is on the request count, not on a toast: the refusal is shown by the request
        // having gone out while the state checked below stays unchanged.
        waitFor(() -> requestsTo("points/DailySignInNew") == signIns + 2);
        MainActivity again = meTab();
        assertEquals("连续签到1天", text(again, R.id.mine_ck_sign));
        waitFor(() -> text(again, R.id.mine_jifen).equals("10"));
        // A fresh Me tab still shows one day and 10 points, and the server history holds one
        // entry, so the second attempt changed nothing.
        assertEquals(1, PointsRoutes.history(String.valueOf(userid)).size());
    }

    @Test
    public void theMallClaimsATaskOnceAndListsTheGifts() throws Exception {
        int userid = logIn("13500000802");
        // A post by this user is what makes the first-upload task claimable and sets the uploads
        // counter to 1/100.
        server.store.addPost(901, userid, "今天的第一张照片", "http://127.0.0.1/p1.jpg");
        MainActivity main = meTab();
        tap(main.findViewById(R.id.zhuanjifen));
        JiFenMallActivity mall = next(main, JiFenMallActivity.class);
        // A second mall built on its own before any claim; it is kept to press a stale claim
        // button later.
        JiFenMallActivity earlier = Robolectric.buildActivity(JiFenMallActivity.class).setup().get();
        waitFor(() -> text(mall, R.id.tv_jifenmall_nickname).equals("13500000802")
                && text(mall, R.id.btn_everydayfristupload).equals("领取") && text(earlier, R.id.btn_everydayfristupload).equals("领取"));
        // Only the upload task is claimable; the likes task stays marked unfinished.
        assertEquals("未完成", text(mall, R.id.btn_everydayzan));
        assertEquals("1/100", text(mall, R.id.tv_totaluploads));

        long claims = requestsTo("points/receivePoints");
        tap(mall.findViewById(R.id.btn_everydayfristupload));
        // The reward is 20 points, starting from 0 because this user has not signed in.
        waitFor(() -> text(mall, R.id.btn_everydayfristupload).equals("已领取") && text(mall, R.id.num_jifen).equals("20"));
        assertTrue(toasted("成功"));
        tap(mall.findViewById(R.id.btn_everydayfristupload));
        // A second tap on the claimed button sends nothing: the claim request count rose by
        // exactly one.
        assertEquals(claims + 1, requestsTo("points/receivePoints"));

        // A page opened before the claim still offers it: the server refuses and says why.
        tap(earlier.findViewById(R.id.btn_everydayfristupload));
        waitFor(() -> toasted("今天已经领取过了"));
        // The server balance stays at 20 after the stale claim, so the reward was paid once.
        assertEquals(20, PointsRoutes.account(String.valueOf(userid)).get("points"));

        tap(mall.findViewById(R.id.btn_invite));
        // The invite button goes to a WeChat share; the test expects the toast for a cancelled
        // share.
        waitFor(() -> toasted("WEIXIN 分享取消了"));

        tap(mall.findViewById(R.id.btn_duihuanhaoli));
        GridView gifts = mall.findViewById(R.id.duihuanhaopli_gridView);
        waitFor(() -> gifts.getAdapter().getCount() == 3 && shownTexts(mall).contains("忆年定制明信片"));
        assertTrue(shownTexts(mall).containsAll(List.of("10积分", "照片冲印券", "300积分")));
        // The third gift is read from the adapter as a YNPointShop so that its data fields are
        // checked directly, not through the cell's text.
        YNPointShop last = (YNPointShop) gifts.getAdapter().getItem(2);
        assertEquals("10元话费", last.getPgname());
        assertEquals(1000, last.getPgpoints());
    }

    @Test
    public void aGiftIsRedeemedWithABoundPhoneAndAnAddressAndShowsInTheHistory() throws Exception {
        // An account made by WeChat has no phone yet.
        int userid = server.store.nextId();
        Map<String, Object> user = Store.record("userid", userid, "unickname", "微信用户", "upic", "", "ubackground", "");
        server.store.users.add(user);
        // Round-tripping the stored map through Gson turns it into a YNUser with the same fields,
        // which becomes the current user without a login.
        app().setCurUser(new Gson().fromJson(new Gson().toJson(user), YNUser.class));
        app().setCurID(userid);
        MainActivity main = meTab();
        tap(main.findViewById(R.id.mine_jifenshop));
        JiFenMallActivity mall = next(main, JiFenMallActivity.class);
        waitFor(() -> text(mall, R.id.btn_everydaysign).equals("签到"));
        tap(mall.findViewById(R.id.btn_everydaysign));
        // A sign-in from the mall gives 10 points, exactly the cost of the first gift.
        waitFor(() -> text(mall, R.id.num_jifen).equals("10") && text(mall, R.id.btn_everydaysign).equals("连续签到1天"));

        tap(mall.findViewById(R.id.btn_duihuanhaoli));
        GridView gifts = mall.findViewById(R.id.duihuanhaopli_gridView);
        waitFor(() -> gifts.getChildCount() > 0);
        tap(gifts.getChildAt(0).findViewById(R.id.gd_pointshop));
        JiFenjiangpinDetailActivity detail = next(mall, JiFenjiangpinDetailActivity.class);
        assertEquals("忆年定制明信片", text(detail, R.id.tv_title));
        assertEquals("10积分", text(detail, R.id.tv_jifen));

        // With no phone on this account, redeeming opens a dialog, and its OK button leads to
        // phone binding.
        tap(detail.findViewById(R.id.btn_duihuan));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        PhoneNumBindActivity bind = next(detail, PhoneNumBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_phonenumber)).setText("13500000803");
        tap(bind.findViewById(R.id.btn_get_yzcode));
        // Waits until the server has recorded a code for the number and the screen's private
        // yzcode field holds the same value, read by reflection, so the code typed next matches
        // what the screen checks.
        waitFor(() -> PointsRoutes.sentCodes.containsKey("13500000803")
                && String.valueOf((int) ReflectionHelpers.getField(bind, "yzcode")).equals(PointsRoutes.sentCodes.get("13500000803")));
        ((EditText) bind.findViewById(R.id.et_yzcodenumber)).setText(PointsRoutes.sentCodes.get("13500000803"));
        tap(bind.findViewById(R.id.btn_sure));
        // Binding succeeds at once, with a toast, and the address form is the next screen.
        assertTrue(toasted("绑定成功"));
        JiFenShopLocatiionTianxieActivity form = next(bind, JiFenShopLocatiionTianxieActivity.class);

        tap(form.findViewById(R.id.btn_sure));
        // An empty form is refused by a toast that asks for name, contact and address.
        waitFor(() -> toasted("请把姓名、联系方式和地址填写完整"));
        ((EditText) form.findViewById(R.id.jshop_tianxie_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_jshop_tianxie_content)).setText("13500000803");
        tap(form.findViewById(R.id.ll_city_select));
        // Confirming the city dialog without changing anything fills the city label.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertFalse(text(form, R.id.tv_city_select).isEmpty());
        ((EditText) form.findViewById(R.id.jshop_tianxie_address)).setText("人民路1号");
        tap(form.findViewById(R.id.btn_sure));
        waitFor(() -> toasted("信息提交成功，请联系客服"));
        next(form, JiFenjiangpinSucessActivity.class);
        // Submitting spends all 10 points, leaving 0 on the server.
        assertEquals(0, PointsRoutes.account(String.valueOf(userid)).get("points"));
        // The address sent carries the picked city in front of the typed street.
        Map<?, ?> exchange = (Map<?, ?>) ((List<?>) PointsRoutes.account(String.valueOf(userid)).get("exchanges")).get(0);
        assertEquals(text(form, R.id.tv_city_select) + "人民路1号", exchange.get("address"));

        tap(mall.findViewById(R.id.jifen_history));
        JiFenHistoryActivity history = next(mall, JiFenHistoryActivity.class);
        // The history lists the spend as -10 and the sign-in as +10; its second tab shows the
        // exchange as still in progress.
        waitFor(() -> shownTexts(history).containsAll(List.of("兑换忆年定制明信片", "-10积分", "每日签到", "+10积分")));
        tap(history.findViewById(R.id.btn_myduihuan));
        waitFor(() -> shownTexts(history).contains("处理中"));

        // The message centre is reached from the album tab's title bar, and its points notices
        // repeat both events.
        tap(main.findViewById(R.id.main_tab_album));
        tap(main.findViewById(R.id.title_message));
        MessageCenterActivity centre = next(main, MessageCenterActivity.class);
        tap(centre.findViewById(R.id.msg_jifen));
        MessageJifenActivity notices = next(centre, MessageJifenActivity.class);
        waitFor(() -> shownTexts(notices).containsAll(List.of("积分消息", "兑换忆年定制明信片", "每日签到")));
    }

    @Test
    public void tooFewPointsIsRefusedByTheServer() throws Exception {
        int userid = logIn("13500000804");
        MainActivity main = meTab();
        tap(main.findViewById(R.id.mine_ck_sign));
        // A sign-in gives exactly 10 points, enough for one 10-point gift.
        waitFor(() -> text(main, R.id.mine_jifen).equals("10"));
        tap(main.findViewById(R.id.mine_jifenshop));
        JiFenMallActivity mall = next(main, JiFenMallActivity.class);
        tap(mall.findViewById(R.id.btn_duihuanhaoli));
        GridView gifts = mall.findViewById(R.id.duihuanhaopli_gridView);
        waitFor(() -> gifts.getChildCount() > 0);

        // Two forms for the same gift, opened while the points were enough for one.
        JiFenShopLocatiionTianxieActivity[] forms = new JiFenShopLocatiionTianxieActivity[2];
        for (int i = 0; i < 2; i++) {
            tap(gifts.getChildAt(0).findViewById(R.id.gd_pointshop));
            JiFenjiangpinDetailActivity detail = next(mall, JiFenjiangpinDetailActivity.class);
            tap(detail.findViewById(R.id.btn_duihuan));
            // This account has a phone from logIn, so redeeming goes straight to the address form;
            // the test waits for that started activity rather than for a dialog.
            waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            forms[i] = next(detail, JiFenShopLocatiionTianxieActivity.class);
            ((EditText) forms[i].findViewById(R.id.jshop_tianxie_name)).setText("李四");
            ((EditText) forms[i].findViewById(R.id.et_jshop_tianxie_content)).setText("13500000804");
            ((EditText) forms[i].findViewById(R.id.jshop_tianxie_address)).setText("解放路2号");
        }
        tap(forms[0].findViewById(R.id.btn_sure));
        waitFor(() -> toasted("信息提交成功，请联系客服"));
        tap(forms[1].findViewById(R.id.btn_sure));
        // The first submit spends the 10 points; the second form, opened while the balance was
        // enough, is refused by the server with a shortfall of 10 (cost 10 minus 0 held), and that
        // form stays open.
        waitFor(() -> toasted("积分不足，还差10积分"));
        assertFalse(forms[1].isFinishing());
        // Server state confirms a zero balance and a single exchange.
        Map<String, Object> account = PointsRoutes.account(String.valueOf(userid));
        assertEquals(0, account.get("points"));
        assertEquals(1, ((List<?>) account.get("exchanges")).size());
    }
}
