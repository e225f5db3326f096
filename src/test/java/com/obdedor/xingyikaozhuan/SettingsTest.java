/*
 * Checks the settings screen after login. Opening it refetches the account into
 * `MainActivity.accountLogin`, and closing it reloads the home lists from the server. Closing must
 * still complete when the saved login file is gone. Each row must start its own screen.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void refreshesProfileAndReloadsHomeDataOnClose() {
        login();
        // The name is changed on the server before the screen opens, so the wait below only passes
        // if settings fetched the profile again.
        server.state.accounts.get(0).name = "李老师";
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        await("profile", () -> "李老师".equals(MainActivity.accountLogin.getData().getName()));

        // One order is removed from the server before closing, so four orders afterwards show the
        // lists were fetched anew at destroy.
        server.state.orders.remove(0);
        settings.pause().stop().destroy();
        await("home data", () -> MainActivity.orderList != null && MainActivity.testReport != null
                && MainActivity.incomeList != null);
        assertEquals(4, MainActivity.orderList.getData().size());
        // Reports and income entries are untouched on the server, so they keep their counts of
        // three each.
        assertEquals(3, MainActivity.testReport.getData().size());
        assertEquals(3, MainActivity.incomeList.getData().getList().size());
    }

    @Test
    public void closesWithoutSavedLogin() {
        login();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The saved login file is deleted before destroy. The test passes if destroy completes
        // without throwing; it has no assertions.
        context().deleteFile("loginInfo");
        settings.pause().stop().destroy();
    }

    @Test
    public void rowsOpenTheirScreens() {
        login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // `rows` and `screens` are parallel. `getNextStartedActivity` consumes each intent, so
        // every check sees only the screen started by the latest click.
        int[] rows = {R.id.constraintLayout6, R.id.constrainlayout6, R.id.constrainlayout7, R.id.constraintLayout8,
                R.id.constraintLayout40, R.id.constrainlayout9, R.id.constrainlayout10, R.id.serviceCons};
        Class<?>[] screens = {UserSettingPersonalInfoActivity.class, UserSettingAccountBindActivity.class,
                UserSettingChangePasswordActivity.class, UserSettingFeedBackOpinionActivity.class,
                UserPrivacyActivity.class, UserSettingUpadteActivity.class, UserAgreementActivity.class,
                ConnectServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
