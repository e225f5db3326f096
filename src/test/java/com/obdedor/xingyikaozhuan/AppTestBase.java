package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.adapter.MyIncomeGetCashRecordAdapter;
import com.obdedor.xingyikaozhuan.entity.CashRecordTotal;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.wxapi.WXEntryActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server on a free loopback port for each test, points the app at it and
 * resets the app's static state; helpers to wait for replies and to read the sent SMS codes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String TEL = "13800138000";
    protected static final String PASSWORD = "123456";

    protected ApiServer server;
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    @Before
    public void startServer() {
        server = new ApiServer("stubs/server/data.json", new PrintStream(sms, true, StandardCharsets.UTF_8));
        server.start(0);
        GetHttpsByte.prefix = server.url();
        WXEntryActivity.oauthPrefix = server.url();
        MainActivity.accountLogin = null;
        MainActivity.shenhe = true;
        MainActivity.update = true;
        MainActivity.needRefresh = false;
        MainActivity.message = null;
        MainActivity.orderList = null;
        MainActivity.testReport = null;
        MainActivity.itemCount = null;
        MainActivity.incomeList = null;
        MainActivity.cashRecord = null;
        MainActivity.titlePic = null;
        MainActivity.temPicPath = null;
        MainActivity.newMessageCount = null;
        MainActivity.weatherType = null;
        MainActivity.weatherTempure = null;
        MainActivity.parentInfo = null;
        MainActivity.diming = "秦皇岛";
        MainActivity.city = "秦皇岛市";
        MessageActivity.status = 0;
        MessageActivity.pageMessage = 1;
        MessageActivity.pageEnd = false;
        MessageActivity.messageType = "全部通知";
        MyIncomeCashOutActivity.type = 0;
        ConnectServiceActivity.payPic = null;
        ConnectServiceActivity.payUrl = null;
        LoginRegistActivity.activity = null;
        SettingActivity.accountLogin = null;
        UserSettingPersonalInfoActivity.needRefresh = false;
        UserSettingPersonalInfoActivity.tempPic = null;
        MyIncomeGetCashRecordAdapter.cashRecord = new CashRecordTotal();
        MyOrderActivity.inPage = 0;
        MyOrderActivity.recyclerView = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds (replies come on OkHttp's threads), at most 10 s. */
    protected static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last code the server "sent by SMS" to tel, waiting for it. */
    protected String smsCode(String tel) {
        Pattern pattern = Pattern.compile("code for " + tel + ": (\\d{6})");
        String[] code = new String[1];
        await("SMS code for " + tel, () -> {
            Matcher m = pattern.matcher(sms.toString(StandardCharsets.UTF_8));
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Waits for the toast text. */
    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until activity starts an activity of the given class, and returns that intent. */
    protected static Intent awaitStarted(Activity activity, Class<?> target) {
        Intent[] found = new Intent[1];
        await("start of " + target.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds, from its intent, the screen of class target that activity has started. */
    protected static <T extends Activity> T openNext(Activity activity, Class<T> target) {
        return Robolectric.buildActivity(target, awaitStarted(activity, target)).setup().get();
    }

    /** Logs in, opens the home screen once loaded holds, taps its tile and opens the screen it starts. */
    protected <T extends Activity> T openFromHome(int tile, Class<T> target, BooleanSupplier loaded) {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home data", loaded);
        layout(main.findViewById(R.id.mainRecyclerView));
        click(main, tile);
        return openNext(main, target);
    }

    /**
     * Pulls activity's list to refresh and waits for the reply to notify list's adapter (the reply
     * replaces the data on OkHttp's thread and then notifies: lay the list out only after that).
     */
    protected static void refreshAndAwaitNotify(Activity activity, RecyclerView list) {
        boolean[] notified = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified[0] = true;
            }
        });
        ((RefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("list notified", () -> notified[0]);
    }

    /** Logs the seed account in through the password login, as its screen does. */
    protected void login() {
        LoginPhoneLogInActivity activity = Robolectric.buildActivity(LoginPhoneLogInActivity.class).setup().get();
        new GetHttpsByte().AccountLogin(TEL, PASSWORD, new Handler(Looper.getMainLooper()), activity);
        awaitStarted(activity, MainActivity.class);
    }

    /** Measures and lays out a list so that its rows are bound, as a screen of 1080 x 4000 would. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Row i of a list, laid out again first (the window's own layout passes shrink it to the screen). */
    protected static View row(RecyclerView list, int i) {
        layout(list);
        return list.getChildAt(i);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
