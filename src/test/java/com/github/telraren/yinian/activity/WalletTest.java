/*
 * Robolectric tests of the wallet screen opened from MainActivity's Me tab. Each test logs in
 * under its own phone number, opens the wallet through wallet(), then tops up through the pay
 * dialog or withdraws through the cash dialog. Outcomes are checked in the latest toast, in the
 * balance on screen and in the account map that PointsRoutes.account returns for the user id.
 * BCPay.paidForTests is static and shared, so the one test that sets it clears it in a finally
 * block.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import cn.beecloud.BCPay;
import replacement.PointsRoutes;

public class WalletTest extends AppTestBase {



    /** The wallet opened from the Me tab, its balance loaded. */
    private static MyWalletDialogActivity wallet(String balance) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_me));
        tap(main.findViewById(R.id.mine_mymoney));
        MyWalletDialogActivity wallet = next(main, MyWalletDialogActivity.class);
        // The text must match exactly, so callers give the two-decimal form, such as "12.50" after
        // a 12.5 top-up.
        waitFor(() -> balance.equals(((TextView) wallet.findViewById(R.id.tv_mymoney)).getText().toString()));
        return wallet;
    }

    private static void topUp(MyWalletDialogActivity wallet, String money) throws Exception {
        tap(wallet.findViewById(R.id.mywallet_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_toplay_num)).setText(money);
        tap(pay.findViewById(R.id.mywallet_toplay_sure));
    }

    private static List<Map<String, Object>> transactions(int userid) {
        return (List<Map<String, Object>>) PointsRoutes.account(String.valueOf(userid)).get("transactions");
    }

    @Test
    public void aTopUpEndsUnpaidWithThePaymentStandIn() throws Exception {
        int userid = logIn("13500000901");
        MyWalletDialogActivity wallet = wallet("0.00");
        topUp(wallet, "20");
        // While paidForTests is false, the BCPay shown answers every payment with FAIL, so the
        // top-up ends in a failure toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals("未支付", transactions(userid).get(0).get("transactionStatus"));
        // assertEquals uses BigDecimal.equals, which also compares scale, so a stored 0.00 would
        // not equal ZERO.
        assertEquals(BigDecimal.ZERO, PointsRoutes.account(String.valueOf(userid)).get("balance"));
    }

    @Test
    public void aTopUpPaidInATestRaisesTheBalance() throws Exception {
        logIn("13500000902");
        MyWalletDialogActivity wallet = wallet("0.00");
        // Set before the tap so that the posted payment callback sees SUCCESS; the finally block
        // clears it even when the wait fails, so later tests still get failed payments.
        BCPay.paidForTests = true;
        try {
            topUp(wallet, "12.5");
            waitFor(() -> "用户支付成功".equals(ShadowToast.getTextOfLatestToast()) && wallet.isFinishing());
        } finally {
            BCPay.paidForTests = false;
        }
        // A fresh wallet must load 12.50, the 12.5 top-up in two decimals, so the balance is read
        // back from the account rather than from the old screen.
        wallet("12.50");
    }

    @Test
    public void aWithdrawalWithinTheBalanceShowsInTheTransactions() throws Exception {
        int userid = logIn("13500000903");
        // The balance is seeded in the account map before the wallet opens, so the screen loads
        // 20.00.
        PointsRoutes.account(String.valueOf(userid)).put("balance", new BigDecimal("20.00"));
        MyWalletDialogActivity wallet = wallet("20.00");
        tap(wallet.findViewById(R.id.mywallet_getcash));
        Dialog cash = ShadowDialog.getLatestDialog();
        TextView balance = cash.findViewById(R.id.tv_mymoney);
        waitFor(() -> balance.getText().toString().equals("20.00"));
        ((EditText) cash.findViewById(R.id.et_tixian_zhanghao)).setText("13500000903");
        tap(cash.findViewById(R.id.rl_tixian1));
        assertEquals(View.VISIBLE, cash.findViewById(R.id.rl_tixian2).getVisibility());
        EditText amount = cash.findViewById(R.id.et_getcash_num);

        // 30 exceeds the 20.00 balance, so the request is refused with a toast and no transaction
        // is recorded.
        amount.setText("30");
        tap(cash.findViewById(R.id.mywallet_getcash_sure));
        assertEquals("提现金额不能大于余额！", ShadowToast.getTextOfLatestToast());
        assertTrue(transactions(userid).isEmpty());

        amount.setText("5.5");
        tap(cash.findViewById(R.id.mywallet_getcash_sure));
        waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()) && !cash.isShowing());
        TextView walletBalance = wallet.findViewById(R.id.tv_mymoney);
        // 20.00 minus the 5.5 withdrawn leaves 14.50 on the wallet screen.
        waitFor(() -> walletBalance.getText().toString().equals("14.50"));

        tap(wallet.findViewById(R.id.tv_pay_history));
        TransactionDetailsActivity details = next(wallet, TransactionDetailsActivity.class);
        waitFor(() -> shownTexts(details).containsAll(List.of("提现", "-5.50元", "提现到13500000903，处理中")));
    }
}
