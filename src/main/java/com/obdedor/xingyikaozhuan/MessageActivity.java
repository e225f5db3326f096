/*
 * Shows the paged list of notices, with filter and paging state kept in public static fields that
 * other screens can reach. setMessage turns status into an isRead filter and asks GetHttpsByte for
 * one page, using the logged-in id from MainActivity and a main-thread Handler. Pull-down starts
 * again at page 1, and pull-up asks for the next page until pageEnd is set. onResume shows the
 * current type name and redraws the list from whatever the adapter holds.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.adapter.MessageAdapter;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.security.NoSuchAlgorithmException;

public class MessageActivity extends AppCompatActivity {

    public static boolean needRefresh;
    /**
     * Once true, load-more stops asking for pages; it is set back to false when the screen is
     * created and on pull-down.
     */
    public static boolean pageEnd;
    public static Activity activity;
    public ImageButton down;
    /**
     * setMessage turns 0 into no isRead filter, 1 into "1" and 2 into "0"; any other value leaves
     * the isRead that was passed in.
     */
    public static int status;//0显示全部 1已读 2未读消息
    public static String messageType = "全部通知";
    /**
     * Page numbers start at 1 and are sent as text; load-more adds one before asking, so the first
     * pull-up requests page 2.
     */
    public static int pageMessage = 1;//显示的页码
    public static int position;
    public TextView messageTypeView;
    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener onScrollListener;
    public boolean isSlidingUpward = true;
    /**
     * Lets the first onResume after creation skip resetting the arrow icon; every later resume,
     * such as coming back from the type picker, sets it back.
     */
    public boolean first = true;
    public GetHttpsByte getHttpsByte = new GetHttpsByte();
    /**
     * Both are passed with every request, and pull-down sets both back to null.
     */
    public String id = null;
    public String isRead = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Tools.setStatusBar(this);

        activity = this;

        recyclerView = findViewById(R.id.recyclerView);
        ImageButton back = findViewById(R.id.imageView35);
        ConstraintLayout constraintLayout29 = findViewById(R.id.constraintLayout29);
        ConstraintLayout moreLayout = findViewById(R.id.moreLayout);
        messageTypeView = findViewById(R.id.textView48);
        down = findViewById(R.id.imageButton6);
        // These fields are static and may still hold values from an earlier visit, so they are
        // reset before the first request.
        pageMessage = 1;
        pageEnd = false;
        needRefresh = true;
        setMessage(false, id, isRead, String.valueOf(pageMessage));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MessageAdapter());

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(50);
        //override可滑动
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setReboundDuration(100);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageMessage = 1;
                id = null;
                isRead = null;
                pageEnd = false;
                MessageActivity.this.setMessage(false, id, isRead, String.valueOf(pageMessage));
                refreshlayout.finishRefresh(100);
                needRefresh = false;
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // At the last page the counter is not moved, so repeated pulls do not skip page
                // numbers; the footer is closed either way.
                if (!pageEnd) {
                    pageMessage++;
                    MessageActivity.this.setMessage(true, id, isRead, String.valueOf(pageMessage));
                }
                refreshLayout.finishLoadMore();
            }
        });

        // Opens the type picker and turns the arrow up; onResume turns it back when this screen
        // returns.
        constraintLayout29.setOnClickListener(view -> {
            Intent intent =
                    new Intent(view.getContext(), MessageSelectActivity.class);
            view.getContext().startActivity(intent);
            down.setImageResource(R.drawable.up);
        });

        moreLayout.setOnClickListener(view -> {
            Intent intent =
                    new Intent(view.getContext(), MessageSetStatusActivity.class);
            view.getContext().startActivity(intent);
        });

        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type name may have been changed while another screen was on top, so it is shown
        // again and the list is redrawn from the adapter's current data.
        messageTypeView.setText(messageType);
        if (!first) {
            down.setImageResource(R.drawable.cashlist);
        } else {
            first = false;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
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

    /**
     * The id and isRead parameters hide the fields of the same name, so the switch changes only
     * the local isRead sent with this request.
     */
    public void setMessage(boolean loadMore, String id, String isRead, String page) {
        Handler handler = new Handler(getMainLooper());
        switch (status) {
            case 0:
                isRead = null;
                break;
            case 1:
                isRead = "1";
                break;
            case 2:
                isRead = "0";
                break;
        }
        try {
            getHttpsByte.getMessage(loadMore, id, isRead, MainActivity.accountLogin.getData().getId(), page, handler, this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


}
