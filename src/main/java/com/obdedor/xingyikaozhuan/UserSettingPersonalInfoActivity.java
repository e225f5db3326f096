/*
 * Shows and saves the user's profile through the shared static MainActivity.parentInfo. onCreate
 * replaces parentInfo with a fresh copy of the logged-in account data and fills the views, and
 * each row opens a child screen. The name, intro and school screens write into parentInfo and set
 * needRefresh, which makes onResume redraw from parentInfo; the sex picker writes into it
 * directly. Save sends parentInfo through GetHttpsByte.updateParentInfo. If
 * MainActivity.temPicPath holds a local avatar file, that file is uploaded first, and the update
 * runs only after the server reports success.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.obdedor.xingyikaozhuan.entity.BackImageUrl;
import com.obdedor.xingyikaozhuan.entity.ParentInfo;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserSettingPersonalInfoActivity extends AppCompatActivity {

    /**
     * Set to true by the edit screens after they change parentInfo. onResume checks it to decide
     * whether to redraw the text fields and avatar.
     */
    public static boolean needRefresh;
    /**
     * Avatar bytes that onResume decodes when refreshing. onCreate copies MainActivity.titlePic
     * into it when account data is present.
     */
    public static byte[] tempPic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_personal_info);
        Tools.setStatusBar(this);
        Button button = findViewById(R.id.button2);
        ConstraintLayout avatarItem =findViewById(R.id.constraintLayout18);
        ConstraintLayout nameItem =findViewById(R.id.constraintLayout19);
        ConstraintLayout introItem =findViewById(R.id.constraintLayout20);
        ConstraintLayout schoolItem=findViewById(R.id.constraintLayout21);
        ConstraintLayout sexItem =findViewById(R.id.constraintLayout14);
        CircleImageView img = findViewById(R.id.imageView24);
        TextView name = findViewById(R.id.textView42);
        TextView tel = findViewById(R.id.textView97);
        TextView intro=findViewById(R.id.textView88);
        ImageView breakImg = findViewById(R.id.imageView35);
        TextView school = findViewById(R.id.textView43);
        Handler handler=new Handler();
        // Each time the screen is created, the shared object starts empty and is then filled from
        // accountLogin below. Child screens then change single fields of this object.
        MainActivity.parentInfo =new ParentInfo();
        breakImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存按钮
        button.setOnClickListener(new View.OnClickListener() {
            /**
             * 若选了本地头像，先调用上传接口，上传成功后再更新个人信息；否则直接更新个人信息
             * */
            @Override
            public void onClick(View v) {
                if(MainActivity.parentInfo!=null){
                    GetHttpsByte getHttpsByte =new GetHttpsByte();
                    // A non-null temPicPath means a local avatar was chosen, so the upload must
                    // come first and the update is chained inside its response callback.
                    if(MainActivity.temPicPath!=null){
                        File imgFile = new File(MainActivity.temPicPath);
                        RequestBody imageBody = RequestBody.create(imgFile, MediaType.parse("image/*"));
                        MultipartBody multipartBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", imgFile.getName(), imageBody)
                                .build();
                        //构建创建OkHttpClient请求
                        OkHttpClient okHttpClient = new OkHttpClient();
                        String url=GetHttpsByte.prefix+"/api/common/upload";
                        Request request = new Request.Builder()
                                .url(url)
                                .post(multipartBody)
                                .build();
                        //发起请求
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            // On a network failure the info is not updated; a message says so, and
                            // Save can be pressed again.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.post(() -> ToastUtils.showShort(UserSettingPersonalInfoActivity.this, "上传失败"));
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                //解析返回结果
                                Gson gson = new Gson();
                                // Success is recognised only when msg equals "上传成功" ("upload
                                // succeeded"). Any other message ends the callback without
                                // updating anything or showing a message.
                                BackImageUrl temp = gson.fromJson(response.body().string(), BackImageUrl.class);
                                Log.d("TAG", "onResponse: "+temp.toString());
                                if("上传成功".equals(temp.getMsg())){
                                    // The returned URL goes into parentInfo, which is sent below,
                                    // and into the cached login data, which the info fields are
                                    // read from the next time this screen is created.
                                    MainActivity.parentInfo.setNick_img(temp.getData().getUrl());
                                    MainActivity.accountLogin.getData().setNick_img(temp.getData().getUrl());
                                    // The uploaded file's bytes become MainActivity.titlePic, the
                                    // cached avatar that onCreate decodes to show the picture.
                                    FileInputStream stream = new FileInputStream(imgFile);
                                    MainActivity.titlePic = new byte[stream.available()];
                                    stream.read(MainActivity.titlePic);
                                    stream.close();
                                    // Sex and name are copied into the cached login data before
                                    // the update is sent, so a later onCreate shows the edited
                                    // values.
                                    MainActivity.accountLogin.getData().setSex(MainActivity.parentInfo.getSex());
                                    MainActivity.accountLogin.getData().setName(MainActivity.parentInfo.getName());
                                    getHttpsByte.updateParentInfo(MainActivity.parentInfo,handler,UserSettingPersonalInfoActivity.this);
                                }
                            }

                        });
                    }else{
                        // Without a local avatar, parentInfo is sent as it is, with the nick_img
                        // copied from the login data.
                        getHttpsByte.updateParentInfo(MainActivity.parentInfo,handler,UserSettingPersonalInfoActivity.this);
                    }

                }
            }
        });
        //页面初始化头像
        if(MainActivity.titlePic !=null){
            img.setImageBitmap(BitmapFactory.decodeByteArray(MainActivity.titlePic,0, MainActivity.titlePic.length));
        }

        //页面初始化信息
        if(MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            MainActivity.parentInfo.setTel(MainActivity.accountLogin.getData().getTel());
            MainActivity.parentInfo.setSex(MainActivity.accountLogin.getData().getSex());
            MainActivity.parentInfo.setNick_img(MainActivity.accountLogin.getData().getNick_img());
            MainActivity.parentInfo.setEmail(MainActivity.accountLogin.getData().getEmail());
            MainActivity.parentInfo.setId(MainActivity.accountLogin.getData().getId());
            MainActivity.parentInfo.setName(MainActivity.accountLogin.getData().getName());
            MainActivity.parentInfo.setContent2(MainActivity.accountLogin.getData().getContent2());
            MainActivity.parentInfo.setSchool(MainActivity.accountLogin.getData().getSchool());
            tempPic= MainActivity.titlePic;
            // A null name shows "未定义" ("undefined"). For school and intro, TextUtils.isEmpty
            // treats null and "" alike and shows "未填写" ("not filled").
            if(MainActivity.accountLogin.getData().getName()==null){
                name.setText("未定义");
            }else{
                Log.d("TAG", "onCreate: "+ MainActivity.accountLogin.getData().getName());
                name.setText(MainActivity.accountLogin.getData().getName());
            }
            String schoolText = MainActivity.accountLogin.getData().getSchool();
            if(TextUtils.isEmpty(schoolText)){
                school.setText("未填写");
            }
            else{
                school.setText(schoolText);
            }
            tel.setText(MainActivity.accountLogin.getData().getTel());
            String introText = MainActivity.accountLogin.getData().getContent2();
            if(TextUtils.isEmpty(introText)){
                intro.setText("未填写");
            }
            else{
                intro.setText(introText);
            }
        }
        //性别
        sexItem.setOnClickListener(v -> {
            Intent intent = new Intent(UserSettingPersonalInfoActivity.this, UserSettingPersonalChooseSexActivity.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        });
        //四个item
        avatarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingPersonalInfoActivity.this, UserSettingPhotoChooseDialog.class);
                startActivity(intent);
            }
        });

        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingPersonalInfoActivity.this, UserSettingPersonalInfoEditName.class);
                startActivity(intent);
            }

        });
        introItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingPersonalInfoActivity.this, UserSettingPersonalInfoEditIntro.class);
                startActivity(intent);
            }

        });
        schoolItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingPersonalInfoActivity.this, UserSettingPersonalInfoEditSchool.class);
                startActivity(intent);
            }

        });

    }
    /**
     * Runs each time the screen returns to the foreground, including right after onCreate. The
     * views are looked up again because onCreate held them only in local variables. Unlike
     * onCreate, empty values are shown as they are, with no placeholder text.
     */
    protected void onResume() {
        super.onResume();
        if (true == needRefresh) {
            CircleImageView img = findViewById(R.id.imageView24);
            TextView name = findViewById(R.id.textView42);
            TextView tel = findViewById(R.id.textView97);
            TextView intro = findViewById(R.id.textView88);
            TextView school = findViewById(R.id.textView43);
            name.setText(MainActivity.parentInfo.getName());
            tel.setText(MainActivity.parentInfo.getTel());
            intro.setText(MainActivity.parentInfo.getContent2());
            school.setText(MainActivity.parentInfo.getSchool());
            if(tempPic!=null){
                img.setImageBitmap(BitmapFactory.decodeByteArray(tempPic,0, tempPic.length));
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // ToastUtils.cancel is called in each of onStop, onPause and onDestroy.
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
