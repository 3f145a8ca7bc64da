/*
 * Exercises time marks, the anniversaries of an album. They are created with a title, colour,
 * cover picture, date and reminder, then listed with a day countdown, edited and deleted. Only a
 * mark's owner may edit or delete it, and a mark's picture can be saved to external storage. The
 * test server stores marks and records each request path, which addRequests counts. The list
 * screen reloads after its create and detail screens finish, and rowTitles reads its adapter to
 * see the result.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.TimeMarks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Conscrypt off: the create screen makes Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TimeMarksTest extends AppTestBase {

    private static int addRequests() {
        // Only paths ending in AddTimeMark are counted, so requests of other kinds do not affect
        // the total.
        return (int) server.requests.stream().filter(r -> r.endsWith("yinian/AddTimeMark")).count();
    }

    private static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The adapter is checked on each pass, and a list without one yields an empty list of
        // titles.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((TimeMarks.DataBean) list.getAdapter().getItem(i)).getMarkContent());
        }
        return titles;
    }

    @Test
    public void aTimeMarkIsMadeEditedAndDeletedButNotWithAnEmptyTitle() throws Exception {
        int me = Integer.parseInt(register("13800001001", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "我们的相册");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);

        TimeImpressActivity marks = Robolectric.buildActivity(TimeImpressActivity.class,
                new Intent(app, TimeImpressActivity.class)).setup().get();
        ListView list = marks.findViewById(R.id.time_mark_list);
        waitFor(() -> list.getAdapter() != null);
        // With no marks, the empty placeholder shows.
        assertEquals(View.VISIBLE, marks.findViewById(R.id.iv_null).getVisibility());

        marks.findViewById(R.id.creat_time).performClick();
        CreatTimeMarksActivity create = next(marks, CreatTimeMarksActivity.class);
        RecyclerView covers = create.findViewById(R.id.pic_recyclerview);
        waitFor(() -> covers.getAdapter() != null);
        // An empty title: the server refuses the mark and the screen stays.
        create.findViewById(R.id.creat_time_marks).performClick();
        // Exactly one add request is sent even with an empty title; the server refuses it.
        waitFor(() -> addRequests() == 1);
        // The clock is advanced so the reply is handled before the check that the screen stays
        // open.
        advance(100);
        assertFalse(create.isFinishing());

        // The colour comes from the colour list; the picture from the official covers' "more" page.
        create.findViewById(R.id.iv_time_color).performClick();
        TimeMarksColorActivity colors = next(create, TimeMarksColorActivity.class);
        ListView colorList = colors.findViewById(R.id.lv_color);
        // populateItems creates the list's row views, so getChildAt works without a layout pass.
        shadowOf(colorList).populateItems();
        // Row 3 gives #ff525e, which the stored mark is later checked against.
        colorList.getChildAt(3).performClick();
        assertTrue(colors.isFinishing());
        // Robolectric does not pass a result back on its own, so the colour screen's result is
        // delivered to the create screen by hand.
        shadowOf(create).receiveResult(new Intent(create, TimeMarksColorActivity.class), shadowOf(colors).getResultCode(),
                shadowOf(colors).getResultIntent());
        covers.measure(0, 0);
        // The wide layout gives position 7 a view holder; that entry opens the page of more
        // official covers.
        covers.layout(0, 0, 2000, 200);
        covers.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_local_select).performClick();
        TimeMarksMorePicActivity more = next(create, TimeMarksMorePicActivity.class);
        GridView grid = more.findViewById(R.id.gv_more_pic);
        shadowOf(grid).populateItems();
        // The picked address is entry 1 of the list passed to the page, which matches grid cell 1.
        String picked = more.getIntent().getStringArrayListExtra("CoverPic").get(1);
        grid.getChildAt(1).findViewById(R.id.sd_more_pic).performClick();
        advance(10);

        ((EditText) create.findViewById(R.id.et_time_title)).setText("结婚纪念日");
        create.findViewById(R.id.creat_time_marks).performClick();
        waitFor(create::isFinishing);
        // The list screen reloads after the create screen finishes and shows the new mark.
        waitFor(() -> rowTitles(list).contains("结婚纪念日"));
        TimeMarks.DataBean made = (TimeMarks.DataBean) list.getAdapter().getItem(0);
        assertEquals("#ff525e", made.getMarkColor());
        assertEquals(picked, made.getMarkPic());
        // Once a mark exists, the placeholder is hidden.
        assertEquals(View.GONE, marks.findViewById(R.id.iv_null).getVisibility());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rl_bg).performClick();
        TimeMarksDetileActivity detail = next(marks, TimeMarksDetileActivity.class);
        assertTrue(shownTexts(detail).contains("结婚纪念日"));

        detail.findViewById(R.id.tv_edit).performClick();
        CreatTimeMarksActivity edit = next(detail, CreatTimeMarksActivity.class);
        // The editor opens already holding the current title.
        assertEquals("结婚纪念日", ((EditText) edit.findViewById(R.id.et_time_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_time_title)).setText("结婚十周年");
        edit.findViewById(R.id.creat_time_marks).performClick();
        waitFor(edit::isFinishing);
        // Editing replaces the title rather than adding a second mark.
        waitFor(() -> rowTitles(list).equals(List.of("结婚十周年")));

        detail.findViewById(R.id.tv_deleted).performClick();
        waitFor(detail::isFinishing);
        waitFor(() -> rowTitles(list).isEmpty());
        // Deleting the only mark brings the placeholder back.
        assertEquals(View.VISIBLE, marks.findViewById(R.id.iv_null).getVisibility());
    }

    @Test
    public void onlyTheShownMarksOwnerMayEditOrDeleteIt() throws Exception {
        int me = Integer.parseInt(register("13900320004", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        // The album's list as the marks screen passes it: another member's mark first, hers second.
        String mark = "{markID:'%s',userid:'%s',upic:'',markType:'考试',markContent:'%s',markDate:'" + LocalDate.now().plusDays(10)
                + "',markRepeat:'0',markNotify:'',markColor:'#ff525e',markPic:''}";
        // Mark 1 belongs to user me+1 and mark 2 to me; both fall ten days ahead.
        ArrayList<TimeMarks.DataBean> twoMarks = new Gson().fromJson("[" + String.format(mark, "1", me + 1, "他的考试") + ","
                + String.format(mark, "2", me, "我的考试") + "]", new TypeToken<ArrayList<TimeMarks.DataBean>>() {}.getType());

        // Position 1 shows the user's own mark.
        TimeMarksDetileActivity mine = Robolectric.buildActivity(TimeMarksDetileActivity.class, new Intent(app,
                TimeMarksDetileActivity.class).putExtra("timeMarks", twoMarks).putExtra("position", 1)).setup().get();
        mine.findViewById(R.id.tv_edit).performClick();
        // No toast means editing was allowed.
        assertNull(ShadowToast.getTextOfLatestToast());
        CreatTimeMarksActivity edit = next(mine, CreatTimeMarksActivity.class);
        assertEquals("我的考试", ((EditText) edit.findViewById(R.id.et_time_title)).getText().toString());

        // Her mark first and the other member's shown second: she may not delete his.
        Collections.reverse(twoMarks);
        // After the reverse, position 1 is the other member's mark.
        TimeMarksDetileActivity his = Robolectric.buildActivity(TimeMarksDetileActivity.class, new Intent(app,
                TimeMarksDetileActivity.class).putExtra("timeMarks", twoMarks).putExtra("position", 1)).setup().get();
        his.findViewById(R.id.tv_deleted).performClick();
        // Deleting another member's mark is refused, and the screen stays open.
        assertEquals("只有该条纪念日的创建者才能删除", ShadowToast.getTextOfLatestToast());
        assertFalse(his.isFinishing());
    }

    @Test
    public void aYearlyMarkCountsDownToThisYearsDay() throws Exception {
        int me = Integer.parseInt(register("13800002801", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "我们的相册");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);
        // A birthday first kept four years ago, whose day comes again in ten days.
        String date = LocalDate.now().plusDays(10).minusYears(4).toString();
        // The mark is added by a plain GET: repeat=1 marks it as yearly, and %23 is an encoded
        // "#".
        new URL(server.url() + "/YinianProject/yinian/AddTimeMark?userid=" + me + "&groupid=" + groupid
                + "&content=" + URLEncoder.encode("生日", "UTF-8") + "&date=" + date + "&repeat=1&color=%23ff525e").openStream().close();

        TimeImpressActivity marks = Robolectric.buildActivity(TimeImpressActivity.class,
                new Intent(app, TimeImpressActivity.class)).setup().get();
        ListView list = marks.findViewById(R.id.time_mark_list);
        waitFor(() -> rowTitles(list).contains("生日"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The countdown shows 10, the days to this year's date, not a count from four years ago.
        assertTrue(shownTexts(marks).contains("10"));
    }

    @Test
    public void aRemindOneDayBeforeFallsTheDayBeforeTheMarksDate() throws Exception {
        int me = logIn("13900360001");
        int groupid = albumOf(me, "我们的相册");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurGid(groupid);
        CreatTimeMarksActivity create = Robolectric.buildActivity(CreatTimeMarksActivity.class,
                new Intent(app, CreatTimeMarksActivity.class)).setup().get();
        RecyclerView covers = create.findViewById(R.id.pic_recyclerview);
        waitFor(() -> covers.getAdapter() != null);
        // The date is thirty days ahead; DatePickerDialog months count from zero, hence the minus
        // 1.
        LocalDate day = LocalDate.now().plusDays(30);
        create.findViewById(R.id.tv_time_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        create.findViewById(R.id.tv_time_notify).performClick();
        PopupWindow notify = shadowOf(app).getLatestPopupWindow();
        // The first option sets the reminder to one day before; dismissing the popup returns to
        // the form.
        notify.getContentView().findViewById(R.id.ll_one).performClick();
        notify.dismiss();
        ((EditText) create.findViewById(R.id.et_time_title)).setText("考试");
        create.findViewById(R.id.creat_time_marks).performClick();
        waitFor(create::isFinishing);
        try (Scanner in = new Scanner(new URL(server.url() + "/YinianProject/yinian/ShowTimeMarks?groupid=" + groupid).openStream(), "UTF-8")) {
            TimeMarks stored = new Gson().fromJson(in.useDelimiter("\\A").next(), TimeMarks.class);
            // The stored reminder date is the mark's date minus one day.
            assertEquals(day.minusDays(1).toString(), stored.getData().get(0).getMarkNotify());
        }
    }

    @Test
    public void aMarksPictureTheServerLacksSaysTheDownloadFailedAndOneItHasIsSavedInANewFolder() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The mark's picture address points to a file the server does not yet have.
        ArrayList<TimeMarks.DataBean> mark = new Gson().fromJson("[{markID:'1',userid:'1',upic:'',markContent:'生日',markDate:'"
                + LocalDate.now().plusDays(3) + "',markRepeat:'0',markNotify:'',markColor:'#ff525e',markPic:'"
                + server.fileUrl("lost-mark.png") + "'}]", new TypeToken<ArrayList<TimeMarks.DataBean>>() {}.getType());
        TimeMarksDetileActivity detail = Robolectric.buildActivity(TimeMarksDetileActivity.class,
                new Intent(app, TimeMarksDetileActivity.class).putExtra("timeMarks", mark)).setup().get();
        detail.findViewById(R.id.tv_download).performClick();
        // Waiting on the toast count tells the first result apart from the second.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // The server has the picture now; yinian/YiNian did not exist before the first download.
        server.files.put("lost-mark.png", server.files.get("timemark-cover-0.png"));
        detail.findViewById(R.id.tv_download).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("下载成功！！！", ShadowToast.getTextOfLatestToast());
        // listFiles returns null if the folder was not created, and that would fail this line. The
        // saved file's length must match the served bytes.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian").listFiles();
        assertEquals(server.files.get("lost-mark.png").length, saved[0].length());
    }
}
