/*
 * Checks the day token the test server requires on checked requests, and the hashed id the report
 * page is served under. The app's `GetHttpsByte` fetches reports with its own token and gets all
 * three. Raw OkHttp posts then send a wrong token for today and a hash-built token for yesterday;
 * the server refuses both with the same message and no data. The second test loads the URL the
 * detail screen built and expects a page carrying that report's title.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.tools.Hash;
import com.obdedor.xingyikaozhuan.tools.datepicker.CurrentTime;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The day token of checked requests, and the hashed report id of the report page. */
public class TokenRuleTest extends AppTestBase {
    /**
     * The endpoint that is checked. It is also part of the token input, together with
     * `GetHttpsByte.token`.
     */
    private static final String PATH = "/api/teacherc/zhuanexamlog";
    private final OkHttpClient http = new OkHttpClient();

    /**
     * Posts id=1 with the given token and day as a form and parses the JSON reply.
     * try-with-resources closes the response after reading.
     */
    private JsonObject post(String day, String token) throws Exception {
        FormBody body = new FormBody.Builder().add("id", "1").add("token", token).add("tokenday", day).build();
        try (Response r = http.newCall(new Request.Builder().url(server.url() + PATH).post(body).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void onlyTodaysTokenIsAccepted() throws Exception {
        // The report fetch takes an id, a main-looper Handler and an activity built here only to
        // be passed in. Its result lands in the static `MainActivity.testReport`.
        new GetHttpsByte().getTestReport("1", new Handler(Looper.getMainLooper()),
                Robolectric.buildActivity(UserSettingFeedBackOpinionActivity.class).setup().get());
        await("reports", () -> MainActivity.testReport != null);
        assertEquals(3, MainActivity.testReport.getData().size());

        // Today's day with a fixed 32-hex-digit token not derived from the day, so the token check
        // itself rejects it.
        JsonObject wrong = post(CurrentTime.getTimeTokenDay(), "0123456789abcdef0123456789abcdef");
        // Yesterday is now minus 86,400,000 ms, formatted as yyyyMMdd. Its token is built with
        // `Hash.getToken` over that day and `GetHttpsByte.token + PATH`, so this refusal tests the
        // day rule.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 86400000L));
        JsonObject old = post(yesterday, Hash.getToken(yesterday, GetHttpsByte.token + PATH));
        for (JsonObject refused : new JsonObject[]{wrong, old}) {
            assertEquals("token无效，请求被拒绝", refused.get("msg").getAsString());
            // A refused request carries no data member at all.
            assertNull(refused.get("data"));
        }
    }

    @Test
    public void reportPageAnswersHashedId() throws Exception {
        Intent intent = new Intent(context(), UserTestReportDetailActivity.class).putExtra("id", "101").putExtra("name", "r");
        UserTestReportDetailActivity detail = Robolectric.buildActivity(UserTestReportDetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.webview2)).getLastLoadedUrl();
        // The URL is the server prefix, the summary path and the MD5 form of id "101" from
        // `Hash.getIdMD5` with 0.
        assertEquals(server.url() + "/index/logine/summary_phone?c_student_exam_id=" + Hash.getIdMD5("101", 0), url);
        try (Response page = http.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            // The expected title is looked up in server state by c_student_exam_id. `get()` throws
            // if report 101 is missing.
            String title = server.state.reports.stream().filter(r -> "101".equals(r.c_student_exam_id)).findFirst().get().title;
            assertTrue(page.body().string().contains("<h1>" + title + "</h1>"));
        }
    }
}
