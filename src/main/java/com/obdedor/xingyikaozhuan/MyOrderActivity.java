/*
 * Shows the user's orders in a RecyclerView backed by MyOrderActivityAdapter. Pull-to-refresh
 * calls getOrderList for the logged-in account with an empty second argument. The static activity
 * and recyclerView fields expose the latest instance and list to other code. inPage is 1 from
 * onCreate until onDestroy sets it back to 0.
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

import com.obdedor.xingyikaozhuan.adapter.MyOrderActivityAdapter;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.security.NoSuchAlgorithmException;

// 我的 我的订单
public class MyOrderActivity extends AppCompatActivity {
    public GetHttpsByte getHttpsByte = new GetHttpsByte();
    public static Activity activity;
    /**
     * Static and replaced on each onCreate, so other code can reach the current list.
     */
    public static RecyclerView recyclerView;
    /**
     * Set to 1 in onCreate and to 0 in onDestroy.
     */
    public static int inPage;//用于判断是否在此页面上

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        Tools.setStatusBar(this);
        activity = this;
        inPage = 1;

        recyclerView = findViewById(R.id.myOrderRecyclerView);// 我的订单列表
        ImageButton button = findViewById(R.id.imageView35);        // 返回按钮

        // Built on the main looper and captured by the refresh listener below.
        Handler handler = new Handler(getMainLooper());

        button.setOnClickListener(view -> finish());


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyOrderActivityAdapter());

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
                try {
                    // getOrderList declares NoSuchAlgorithmException. Here it is only printed, and
                    // the refresh still finishes.
                    getHttpsByte.getOrderList(MainActivity.accountLogin.getData().getId(), "", handler, MyOrderActivity.this);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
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
        // Cleared before the toast cancel so that other code stops treating the screen as open.
        inPage = 0;
        ToastUtils.cancel();
    }
}
