/*
 * Drives MainActivity, the home screen, whose first RecyclerView row carries the greeting, avatar,
 * counts, weather, date and unread marker. The screen keeps account, counts and flags in static
 * fields, so the cold-start test clears them and splits the lifecycle to wait for the pay switch
 * between create and resume. It then changes server data and pulls to refresh. Further tests cover
 * recreation, binding replies whose data is missing, and redirecting to login when nothing is
 * saved.
 */
package com.obdedor.xingyikaozhuan;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.obdedor.xingyikaozhuan.entity.AccountLogin;
import com.obdedor.xingyikaozhuan.entity.ItemCount;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home screen. */
@Config(shadows = HomeScreenTest.BeijingGeocoder.class)
public class HomeScreenTest extends AppTestBase {

    /** Every Geocoder (the location code makes a new one per call) places the device in 北京市. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Ignores the coordinates and max and always returns one address, so the city label is
         * fixed for the test.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return List.of(address);
        }
    }

    @Test
    public void coldStartShowsAccountWeatherAndCountsThenRefreshes() {
        login();
        // Clearing these statics stops the screen reusing state left by an earlier run, so it must
        // fetch account and counts again.
        MainActivity.accountLogin = null;
        MainActivity.needRefresh = false;
        MainActivity.titlePic = null;
        // Removing the push alias first lets the later alias check show that the screen set it
        // itself.
        JPushInterface.deleteAlias(context(), 1);
        // Granting location and giving GPS a last known fix lets the screen look up a city, which
        // the geocoder shadow reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = context().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // Only created, not resumed, so the wait below falls between create and resume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        await("pay switch", () -> !MainActivity.shenhe); // so that the rows bound on resume see it
        MainActivity main = home.start().postCreate(null).resume().visible().get();
        View list = main.findViewById(R.id.mainRecyclerView);
        // Rows bind only after layout, so the poll lays the list out again on every try until all
        // three counts and the income tile show.
        await("home data", () -> {
            layout(list);
            return "4".equals(text(main, R.id.textView15)) && "5".equals(text(main, R.id.textView12))
                    && "8".equals(text(main, R.id.textView2))
                    && main.findViewById(R.id.constraintLayout5).getVisibility() == View.VISIBLE;
        });
        assertEquals("Hi  张老师", text(main, R.id.textView));
        assertTrue(((ImageView) main.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        assertEquals("500.00", text(main, R.id.textView14));
        assertEquals("3", text(main, R.id.textView13));
        assertEquals(R.drawable.w01, shadowOf(((ImageView) main.findViewById(R.id.imageView4)).getDrawable()).getCreatedFromResId());
        assertEquals("北京市", text(main, R.id.textView4));
        Date now = new Date();
        // Both labels use the default locale and today's date, matching the screen's own
        // formatting.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(now), text(main, R.id.textView3));
        assertEquals(new SimpleDateFormat("EEEE").format(now), text(main, R.id.textView62));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView34).getVisibility());
        assertEquals("xingyikao_zhuanjia_1", JPushInterface.getAlias());

        // One fewer order and every message read on the server should change both counts after a
        // refresh and hide the unread marker imageView34.
        server.state.orders.remove(0);
        server.state.messages.forEach(m -> m.look = "1");
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Three seconds of main-looper time let the refresh layout finish and fire its callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("refreshed counts", () -> {
            layout(list);
            return "0".equals(text(main, R.id.textView15)) && "4".equals(text(main, R.id.textView12));
        });
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView34).getVisibility());
    }

    @Test
    public void rotationRecreatesTheScreen() {
        login();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity, and the greeting must come back in the new
        // instance.
        home.recreate();
        View list = home.get().findViewById(R.id.mainRecyclerView);
        await("greeting", () -> {
            layout(list);
            return "Hi  张老师".equals(text(home.get(), R.id.textView));
        });
    }

    @Test
    public void bindsRepliesWithoutDataAndRebindsInPlace() {
        MainActivity.accountLogin = new AccountLogin(); // replies without data, e.g. a refused login's
        MainActivity.itemCount = new ItemCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get(); // resume needs the id
        RecyclerView list = main.findViewById(R.id.mainRecyclerView);
        layout(list);
        // Rebinding after notifyDataSetChanged must update the existing row in place: one child in
        // the first row, and the new order_num in textView12.
        MainActivity.itemCount = new Gson().fromJson("{\"data\":{\"order_num\":\"5\"}}", ItemCount.class);
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
        assertEquals("5", text(main, R.id.textView12));
        assertFalse(main.findViewById(R.id.constraintLayout5).performClick()); // income needs the balance
    }

    @Test
    public void withoutSavedLoginSendsToLogin() {
        // With no saved login the home screen sends the user to LoginRegistActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStarted(main, LoginRegistActivity.class);
    }
}
