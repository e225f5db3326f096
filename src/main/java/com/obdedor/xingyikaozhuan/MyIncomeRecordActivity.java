/*
 * Shows the income-record list in a RecyclerView backed by MyIncomeRecordAdapter. Pull-to-refresh
 * asks GetHttpsByte.getMyIncomeList for the logged-in account and passes it the main-looper
 * handler and this activity. The static activity field exposes the latest instance to other code.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.adapter.MyIncomeRecordAdapter;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

// 我的页面  收益记录
public class MyIncomeRecordActivity extends AppCompatActivity {
    public GetHttpsByte getHttpsByte = new GetHttpsByte();
    /**
     * Points to the most recently created instance and is set again on each onCreate.
     */
    public static Activity activity;
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_record);
        Tools.setStatusBar(this);
        activity = this;
        RecyclerView recyclerView = findViewById(R.id.incomeRecordRecyclerView);// 记录列表
        ImageButton button = findViewById(R.id.imageView35);                                // 返回按钮
        button.setOnClickListener(view -> finish());

        // Bound to the main looper so that work posted by the request can update views.
        handler = new Handler(getMainLooper());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with no arguments, so the rows are not supplied here.
        recyclerView.setAdapter(new MyIncomeRecordAdapter());

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // 设置头部高度
        refreshLayout.setHeaderHeight(50);
        // 设置尾部高度
        refreshLayout.setFooterHeight(100);
        // 设置回弹效果

        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);

        // 设置回弹动画时长
        refreshLayout.setReboundDuration(500);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The account id is read at refresh time, so MainActivity.accountLogin must
                // already hold a logged-in account.
                getHttpsByte.getMyIncomeList(MainActivity.accountLogin.getData().getId(), handler, MyIncomeRecordActivity.this);
                // Closes the refresh header after 100 ms, whether or not the request has finished.
                refreshlayout.finishRefresh(100); //延迟刷新结束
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
