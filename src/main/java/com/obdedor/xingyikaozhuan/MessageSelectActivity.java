/*
 * Lets the user pick which notices the message list shows, and pushes that choice into
 * MessageActivity's static fields. The current filter, MessageActivity.status (0 all, 1 read, 2
 * unread), decides which of three labels is drawn dark. Each filter option sets status,
 * messageType, pageEnd and pageMessage, then calls setMessage to request page "1" and closes this
 * screen. setMessage reads status, so status has to be written first. Results are sent to
 * MessageActivity.activity, the screen that stays open after this one finishes.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.security.NoSuchAlgorithmException;

public class MessageSelectActivity extends Activity {
    public GetHttpsByte getHttpsByte = new GetHttpsByte();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_select);
        Tools.setStatusBar(this);

        ConstraintLayout layout28 = findViewById(R.id.contraintLayout28);
        ConstraintLayout constrainLayout27 = findViewById(R.id.constrainLayout27);
        ConstraintLayout constraintLayout26 = findViewById(R.id.contraintLayout26);
        ConstraintLayout moreLayout = findViewById(R.id.moreLayout);
        ConstraintLayout constraintLayout16 = findViewById(R.id.constraintLayout16);
        ConstraintLayout constraintLayout17 = findViewById(R.id.constraintLayout17);
        ConstraintLayout constraintLayout18 = findViewById(R.id.constraintLayout18);

        TextView tv0 = findViewById(R.id.textView65);
        TextView tv1 = findViewById(R.id.textView66);
        TextView tv2 = findViewById(R.id.textView67);

        // Only the label matching the current status is black. For example, status 1 makes
        // textView66 black and the other two gray. A status outside 0 to 2 leaves the colors the
        // layout set.
        if (MessageActivity.status == 0) {
            tv0.setTextColor(getColor(R.color.black_100));
            tv1.setTextColor(getColor(R.color.gray));
            tv2.setTextColor(getColor(R.color.gray));
        } else if (1 == MessageActivity.status) {
            tv0.setTextColor(getColor(R.color.gray));
            tv1.setTextColor(getColor(R.color.black_100));
            tv2.setTextColor(getColor(R.color.gray));
        } else if (2 == MessageActivity.status) {
            tv0.setTextColor(getColor(R.color.gray));
            tv1.setTextColor(getColor(R.color.gray));
            tv2.setTextColor(getColor(R.color.black_100));
        }
        //查看已读
        constraintLayout17.setOnClickListener(v -> {
            MessageActivity.status = 1;
            MessageActivity.messageType = "已读通知";
            // Resetting pageMessage to 1 and pageEnd to false restarts paging, so the list loads
            // from the first page under the new filter.
            MessageActivity.pageEnd = false;
            MessageActivity.pageMessage = 1;
            setMessage(false,null,"1","1");
            finish();
        });
        //查看未读
        constraintLayout18.setOnClickListener(v -> {
            MessageActivity.status = 2;
            MessageActivity.messageType = "未读通知";
            MessageActivity.pageEnd = false;
            MessageActivity.pageMessage = 1;
            setMessage(false,null,"0","1");
            finish();
        });
        //查看所有
        constraintLayout16.setOnClickListener(v -> {
            MessageActivity.messageType = "全部通知";
            MessageActivity.status = 0;
            MessageActivity.pageMessage = 1;
            MessageActivity.pageEnd = false;
            setMessage(false,null,null,"1");
            finish();
        });

        // Opens MainActivity without calling finish(), so this screen stays on the back stack.
        layout28.setOnClickListener(v->{
            //返回首页
            Intent intent = new Intent(v.getContext(),MainActivity.class);
            startActivity(intent);
        });

        constraintLayout26.setOnClickListener(v->{
            //返回我的消息栏
            finish();
        });

        constrainLayout27.setOnClickListener(v->{
            //返回
            finish();
        });

    }
    /**
     * Derives the read flag from MessageActivity.status rather than from the isRead argument: 0
     * gives null (no filter), 1 gives "1" and 2 gives "0"; any other status keeps the argument.
     * The logged-in user id from MainActivity.accountLogin is sent along, so a login must exist. A
     * NoSuchAlgorithmException from the request is only printed.
     */
    public void setMessage(boolean isLoad,String msgid,String isRead,String page){
        Handler handler = new Handler(getMainLooper());
        switch (MessageActivity.status) {
            case 0:isRead = null;break;
            case 1:isRead = "1";break;
            case 2:isRead = "0";break;
        }
        try {
            getHttpsByte.getMessage(isLoad,msgid,isRead,MainActivity.accountLogin.getData().getId(),page,handler,MessageActivity.activity);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any toast still showing once the screen stops, pauses or is destroyed.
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
