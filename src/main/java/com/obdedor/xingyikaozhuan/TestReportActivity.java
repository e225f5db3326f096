/*
 * Lists the logged-in user's test reports in a RecyclerView backed by TestReportAdapter, inside a
 * pull-to-refresh layout with a classic header. A pull calls GetHttpsByte.getTestReport with the
 * user id, a main-looper Handler and this activity. The static activity field exposes the current
 * instance to code outside this class.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.adapter.TestReportAdapter;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class TestReportActivity extends AppCompatActivity {

    public Handler handler;

    public GetHttpsByte getHttpsByte = new GetHttpsByte();

    /**
     * Set in onCreate and not cleared when the screen is destroyed, so it refers to the last
     * instance created.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_record);
        Tools.setStatusBar(this);
        activity = this;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageView35);
        imageButton.setOnClickListener(view -> {
            finish();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TestReportAdapter());

        // The Handler is bound to the main looper, so anything getTestReport posts through it runs
        // on the UI thread.
        handler = new Handler(getMainLooper());

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);

        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(100);

        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);

        refreshLayout.setReboundDuration(500);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The id comes from MainActivity.accountLogin. The logout button in
                // UserSettingActivity sets that field to null, so a refresh needs a logged-in
                // account.
                getHttpsByte.getTestReport(MainActivity.accountLogin.getData().getId(), handler, TestReportActivity.this);
                // The header closes 100 ms after the request starts; this method does not wait for
                // the request's result.
                refreshlayout.finishRefresh(100);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtils.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
    }

}
