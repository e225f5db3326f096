/*
 * Robolectric tests that each agreement link opens the matching page. The first covers the two
 * links in the welcome dialog's text; the second covers the dialog behind LoginRegistActivity and
 * five login screens. Each link is followed to the screen it starts, and on the welcome path the
 * page is also built to check the URL it loads and that back closes it.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The 用户协议 / 隐私 links open their pages, which load and close on back. */
public class AgreementPagesTest extends AppTestBase {

    /** Taps link i (0 用户协议, 1 隐私政策) of the latest dialog's agreement text. */
    private static void clickLink(int i) {
        // Reads the most recent dialog, so the caller must have just caused the agreement dialog
        // to appear.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree_content);
        Spanned s = (Spanned) text.getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[i].onClick(text);
    }

    @Test
    public void dialogLinksOpenPagesThatLoadAndCloseOnBack() {
        // setup runs the activity through create, start and resume, which shows the welcome dialog
        // that clickLink reads.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        List<Class<? extends Activity>> pages = List.of(UserAgreementActivity.class, UserPrivacyActivity.class);
        for (int i = 0; i < 2; i++) {
            clickLink(i);
            // Building the page from the captured intent gives it the same extras the real start
            // would pass.
            Activity page = Robolectric.buildActivity(pages.get(i), awaitStarted(welcome, pages.get(i))).setup().get();
            WebView web = page.findViewById(R.id.webview2);
            // i + 1 maps the user agreement to agreement1.html and the privacy page to
            // agreement2.html.
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("/index/logine/agreement" + (i + 1) + ".html"));
            click(page, R.id.imageView35);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void loginScreenLinksOpenPages() {
        LoginRegistActivity regist = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        // This tap shows the dialog with the two links; clickLink depends on it being the latest
        // dialog.
        click(regist, R.id.constraintLayout15);
        clickLink(0);
        awaitStarted(regist, UserAgreementActivity.class);
        clickLink(1);
        awaitStarted(regist, UserPrivacyActivity.class);

        for (Class<? extends Activity> screen : List.of(LoginVerficationLoginInActivity.class,
                LoginPhoneLogInActivity.class, LoginForgetPasswordActivity.class,
                WxFirstLoginVerficationActivity.class, ForceAgreementActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            boolean force = a instanceof ForceAgreementActivity;
            // ForceAgreementActivity uses the ids txtXie and txtYin; the other four screens share
            // txt_xieyi and txt_yinsi.
            click(a, force ? R.id.txtXie : R.id.txt_xieyi);
            // awaitStarted drains the recorded starts, so the next wait sees only the privacy
            // page's start.
            awaitStarted(a, UserAgreementActivity.class);
            click(a, force ? R.id.txtYin : R.id.txt_yinsi);
            awaitStarted(a, UserPrivacyActivity.class);
        }
    }
}
