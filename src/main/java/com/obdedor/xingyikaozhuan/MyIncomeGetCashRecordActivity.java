/*
 * Lists the user's cash-out records. At creation the screen takes MainActivity.cashRecord into its
 * static cashRecord and publishes itself and its RecyclerView through static fields, which
 * onDestroy clears again. Pulling down calls getCashRecord for the logged-in user with two null
 * arguments, passing a Handler and this activity. The adapter's callback then redraws the list.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.adapter.MyIncomeGetCashRecordAdapter;
import com.obdedor.xingyikaozhuan.entity.CashRecordTotal;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MyIncomeGetCashRecordActivity extends AppCompatActivity {

    /**
     * Static, and replaced in onCreate by the object MainActivity.cashRecord refers to.
     */
    public static CashRecordTotal cashRecord = new CashRecordTotal();
    public static RecyclerView recyclerView;
    public static Activity activity;
    public MyIncomeGetCashRecordAdapter myIncomeGetCashRecordAdapter;
    GetHttpsByte getHttpsByte = new GetHttpsByte();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_get_cash_record);
        Tools.setStatusBar(this);
        activity = this;
        recyclerView = findViewById(R.id.getCashRecordRecyclerView);

        ImageButton imageButton35 = findViewById(R.id.imageView35);
        imageButton35.setOnClickListener(v -> {
            finish();
        });

        Handler handler = new Handler();
        cashRecord = MainActivity.cashRecord;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myIncomeGetCashRecordAdapter = new MyIncomeGetCashRecordAdapter();
        recyclerView.setAdapter(myIncomeGetCashRecordAdapter);
        myIncomeGetCashRecordAdapter.setCallBackListener(new MyIncomeGetCashRecordAdapter.CallBackListener() {
            @Override
            public void callBack(CashRecordTotal cashRecord) {
                // The list is redrawn through the adapter the RecyclerView already holds; the new
                // adapter stored in the field is not attached.
                myIncomeGetCashRecordAdapter = new MyIncomeGetCashRecordAdapter();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        //设置 Header 为经典样式
        ClassicsHeader classicsHeader =  new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);
        //设置 Header 高度
        refreshLayout.setHeaderHeight(50);
        //设置 Footer 高度
        refreshLayout.setFooterHeight(100);
        //是否启用越界回弹
        refreshLayout.setEnableOverScrollBounce(true);
        //是否启用越界拖动
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setReboundDuration(500);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新
                getHttpsByte.getCashRecord(MainActivity.accountLogin.getData().getId(),null,null,handler,MyIncomeGetCashRecordActivity.this);
                // finishRefresh is called right after getCashRecord returns, not from the Handler,
                // with a delay of 100.
                refreshlayout.finishRefresh(100);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Statics are cleared only if they still point to this instance, so a newer instance
        // created before this one is destroyed keeps its references.
        if (activity == this) {
            activity = null;
            recyclerView = null;
        }
    }


    /**
     * Starts a background thread that blocks in doLoad; an interrupt ends the wait and is only
     * printed.
     */
    public static void update(){
        new Thread() {
            public void run() {
                try {
                    doLoad();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Waits on recyclerView's monitor until another thread calls notify or notifyAll on it. The
     * synchronized block is required for wait(), and recyclerView must be non-null, so this works
     * only between onCreate and onDestroy.
     */
    public static void doLoad() throws InterruptedException {
        synchronized (recyclerView) {
            recyclerView.wait();
        }
    }
}
