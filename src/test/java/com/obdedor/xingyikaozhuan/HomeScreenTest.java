package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: the home screen. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void showsAccountAndCounts() {
        login();
        MainActivity.accountLogin = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home data", () -> MainActivity.itemCount != null && MainActivity.weatherType != null
                && MainActivity.newMessageCount != null);
        RecyclerView list = main.findViewById(R.id.mainRecyclerView);
        layout(list);
        assertEquals("Hi  张老师", text(main, R.id.textView));
        assertEquals("500.00", text(main, R.id.textView14));
        assertEquals("5", text(main, R.id.textView12));
        assertEquals("4", text(main, R.id.textView15));
    }
}
