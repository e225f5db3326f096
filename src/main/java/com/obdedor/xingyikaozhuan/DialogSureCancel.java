/*
 * Confirmation dialog whose title and confirm action are both chosen by the "from" intent extra:
 * "1" logs out, "2" deletes a message, "3" deletes the account and "4" offers an app update. The
 * cancel area finishes the dialog. The confirm area runs the action for the current code but does
 * not itself finish the dialog. The network cases pass a Handler and this activity to
 * GetHttpsByte. The actions share state with other screens through static fields on MainActivity
 * and MessageActivity.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.io.IOException;
import java.io.ObjectOutputStream;

//确认/取消对话框
public class DialogSureCancel extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure_cancel);
        Tools.setStatusBar(this);
        TextView txt_title=findViewById(R.id.textView100);
        TextView txt_title_info=findViewById(R.id.txt_title_info);
        TextView txt_sure=findViewById(R.id.textView99);
        ConstraintLayout constraintLayout33=findViewById(R.id.constraintLayout33);
        ConstraintLayout constraintLayout34=findViewById(R.id.constraintLayout34);
        Handler handler=new Handler();
        // The extra is expected to be present. Its value picks both the title below and the
        // confirm branch further down, and an unlisted code leaves the layout's default title.
        final String from=getIntent().getStringExtra("from");
        switch (from){
            case "1":
                txt_title.setText("确定退出吗？");
                break;
            case "2":
                txt_title.setText("删除通知");
                break;
            case "3":
                txt_title.setText("将删除全部数据,确认注销吗？");
                break;
            case "4":
                txt_title.setText("版本有更新");
                txt_title_info.setText("检测到新版本（"+getIntent().getStringExtra("version")+"），是否更新？");
                txt_title_info.setVisibility(View.VISIBLE);
                txt_sure.setText("更新");
                break;
        }

        constraintLayout33.setOnClickListener(view -> {
            // Declining an update clears MainActivity.update before closing; the other codes just
            // close.
            if (from.equals("4")){
                MainActivity.update=false;
            }
            finish();
        });
        constraintLayout34.setOnClickListener(view -> {
            GetHttpsByte getHttpsByte=new GetHttpsByte();
            switch (from){
                case "1":
                    //取消登录用户信息
                    SharedPreferences loginInfo = getSharedPreferences("mypref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = loginInfo.edit();
                    edit.clear();
                    edit.commit();
                    // Clearing the stored preferences and nulling the in-memory account together
                    // log the user out, and needRefresh is set for MainActivity to act on.
                    MainActivity.accountLogin=null;
                    MainActivity.needRefresh=true;
                    Intent intent=new Intent(view.getContext(),MainActivity.class);
                    //更新loginInfo
                    LoginInfo info=new LoginInfo();
                    try {
                        // Replaces whatever was stored in the loginInfo file with a
                        // default-constructed LoginInfo. A write failure is only logged, and
                        // MainActivity is still started afterwards.
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput("loginInfo", Context.MODE_PRIVATE));
                        objectOutputStream.writeObject(info);
                        objectOutputStream.flush();
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    view.getContext().startActivity(intent);
                    break;
                case "2":
                    // Expects MainActivity.accountLogin to be set. The server delete is started,
                    // and the local list entry is removed right away at the position extra
                    // (default 0). That index is left in MessageActivity.position for the message
                    // screen.
                    getHttpsByte.delMessage(getIntent().getStringExtra("id"),MainActivity.accountLogin.getData().getId(),handler,this);
                    int position=getIntent().getIntExtra("position",0);
                    MainActivity.message.getData().remove(position);
                    MessageActivity.position=position;
                    break;
                case "3":
                    // Also expects MainActivity.accountLogin to be set; the account id and phone
                    // number identify the account to delete.
                    getHttpsByte.delAccount(MainActivity.accountLogin.getData().getId(), MainActivity.accountLogin.getData().getTel(),handler,this);
                    //清除账号信息
                    break;
                case "4":
                    // The xianxia extra chooses between opening a direct APK download with
                    // whatever app handles ACTION_VIEW and opening this app's detail page through
                    // Tools.launchAppDetail.
                    if(getIntent().getBooleanExtra("xianxia",false)){
                        Intent download = new Intent();
                        download.setAction("android.intent.action.VIEW");
                        download.setData(Uri.parse("https://download.example/app.apk"));
                        startActivity(download);
                    }else{
                        Tools.launchAppDetail(this,"com.obdedor.xingyikaozhuan","");
                    }
                    break;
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
