/*
 * Tests withdrawal from the income screen. The path runs from MyIncomeActivity through SMS
 * verification on MyIncomePropertyActiviity to MyIncomeCashOutActivity, where a payout account is
 * picked and an amount sent. The submission is then checked on the server's state and on the
 * result screen. A second test checks how the amount field rewrites its input and which amounts
 * the screen refuses before anything is sent.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Withdraw from the income screen, and the amount rules. */
public class WithdrawTest extends AppTestBase {

    /**
     * The "cash" extra is the balance string each of these screens is started with, passed along
     * from screen to screen.
     */
    private static Intent cash(Class<?> target, String cash) {
        return new Intent(context(), target).putExtra("cash", cash);
    }

    @Test
    public void withdrawToAlipay() {
        login();
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class,
                cash(MyIncomeActivity.class, "500.00")).setup().get();
        click(income, R.id.constraintLayout8);
        MyIncomePropertyActiviity property = openNext(income, MyIncomePropertyActiviity.class);
        type(property, R.id.phone, TEL);
        click(property, R.id.constraintLayout11);
        String code = smsCode(TEL);
        // Requesting a code (constraintLayout11) starts a 60-second resend countdown on
        // textView26.
        assertEquals("60s后重发", text(property, R.id.textView26));
        // This picks a code certain to differ from the real one: 111111 if the sent code is
        // 000000, otherwise 000000.
        type(property, R.id.verfication, code.equals("000000") ? "111111" : "000000");
        click(property, R.id.button);
        awaitToast("验证码错误"); // refused by the server, and the account stays logged in
        assertEquals(TEL, MainActivity.accountLogin.getData().getTel());
        type(property, R.id.verfication, code);
        click(property, R.id.button);
        // The right code opens the cash-out screen, carrying the same "cash" extra.
        Intent intent = awaitStarted(property, MyIncomeCashOutActivity.class);
        assertEquals("500.00", intent.getStringExtra("cash"));

        ActivityController<MyIncomeCashOutActivity> controller =
                Robolectric.buildActivity(MyIncomeCashOutActivity.class, intent).setup();
        MyIncomeCashOutActivity cashOut = controller.get();
        // textView33 copies the whole balance into the amount field.
        click(cashOut, R.id.textView33);
        assertEquals("500.00", text(cashOut, R.id.editTextTextPersonName3));
        click(cashOut, R.id.constraintLayout12);
        MyIncomePropertyGetCashAccountActivity account = Robolectric.buildActivity(
                MyIncomePropertyGetCashAccountActivity.class,
                awaitStarted(cashOut, MyIncomePropertyGetCashAccountActivity.class)).setup().get();
        click(account, R.id.constraintLayout36);
        assertTrue(account.isFinishing());
        // Pausing and resuming the cash-out screen after the account screen (constraintLayout36)
        // finishes makes it show the chosen account, Alipay change.
        controller.pause().resume();
        assertEquals("支付宝零钱", text(cashOut, R.id.textView29));

        type(cashOut, R.id.editTextTextPersonName3, "100");
        click(cashOut, R.id.button2);
        Intent result = awaitStarted(cashOut, MyIncomePropertyGetCashResultActivity.class);
        assertEquals("申请提交成功,等待管理员审核", ShadowToast.getTextOfLatestToast());
        // Four withdrawals exist before this request (amountRules asserts the same count), so the
        // new one is the fifth, at index 4. The amount is stored as "100.00", with account type
        // "1" for Alipay. The balance drops from 500.00 to 400.00.
        assertEquals(5, server.state.withdrawals.size());
        assertEquals("100.00", server.state.withdrawals.get(4).money);
        assertEquals("1", server.state.withdrawals.get(4).zhtype);
        assertEquals("400.00", server.state.accounts.get(0).yue);
        assertEquals("1", result.getStringExtra("AccountType"));
        MyIncomePropertyGetCashResultActivity shown = Robolectric.buildActivity(
                MyIncomePropertyGetCashResultActivity.class, result).setup().get();
        // The result screen shows the amount as typed ("100"), not the server's two-decimal form.
        assertEquals("100", text(shown, R.id.textView45));
        assertEquals("支付宝零钱", text(shown, R.id.textView46));
    }

    @Test
    public void amountRules() throws InterruptedException {
        login();
        // The screen's balance (50.00) is below the server's (500.00): only the screen can refuse 100.
        MyIncomeCashOutActivity cashOut = Robolectric.buildActivity(MyIncomeCashOutActivity.class,
                cash(MyIncomeCashOutActivity.class, "50.00")).setup().get();
        int amount = R.id.editTextTextPersonName3;
        type(cashOut, amount, "12.345");
        // The field keeps at most two decimals: "12.345" becomes "12.34". A lone "." becomes "0.",
        // and "05" becomes "0".
        assertEquals("12.34", text(cashOut, amount));
        type(cashOut, amount, ".");
        assertEquals("0.", text(cashOut, amount));
        type(cashOut, amount, "05");
        assertEquals("0", text(cashOut, amount));
        type(cashOut, amount, "");
        click(cashOut, R.id.button2);
        // An empty field is refused on the screen with a toast.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(cashOut, amount, "50.5");
        click(cashOut, R.id.button2);
        // Both 50.5 and 100 exceed the screen's balance of 50.00. They are refused with the same
        // toast, although the server would accept 100.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        type(cashOut, amount, "100");
        click(cashOut, R.id.button2);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that had been sent time to reach the server. The count
        // staying at 4 shows that none was sent.
        Thread.sleep(500);
        assertEquals(4, server.state.withdrawals.size());
    }
}
