/*
 * Sends the app's requests to one HTTPS API and turns the replies into shared state and screen
 * changes. Each method builds a form POST, or a GET in getVersion, checkShenHe and the image
 * downloads, against prefix plus an endpoint path, enqueues it, parses the JSON with Gson or
 * org.json, and posts UI work to the given Handler. No method returns a result. Replies land in
 * static fields of MainActivity and other screens and adapters, written from OkHttp threads. Some
 * calls are signed with a token from Hash.getToken plus a tokenday value. The login flows store
 * the session, persist it, then open MainActivity.
 */
package com.obdedor.xingyikaozhuan.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdedor.xingyikaozhuan.ConnectServiceActivity;
import com.obdedor.xingyikaozhuan.DialogSureCancel;
import com.obdedor.xingyikaozhuan.LoginRegistActivity;
import com.obdedor.xingyikaozhuan.MainActivity;
import com.obdedor.xingyikaozhuan.MessageActivity;
import com.obdedor.xingyikaozhuan.MyIncomeCashOutActivity;
import com.obdedor.xingyikaozhuan.MyIncomeGetCashRecordActivity;
import com.obdedor.xingyikaozhuan.MyIncomePropertyGetCashResultActivity;
import com.obdedor.xingyikaozhuan.MyIncomeRecordActivity;
import com.obdedor.xingyikaozhuan.MyOrderActivity;
import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.SettingActivity;
import com.obdedor.xingyikaozhuan.TestReportActivity;
import com.obdedor.xingyikaozhuan.WxFirstLoginVerficationActivity;
import com.obdedor.xingyikaozhuan.adapter.MainRecyclerViewAdapter;
import com.obdedor.xingyikaozhuan.adapter.MessageAdapter;
import com.obdedor.xingyikaozhuan.adapter.MyIncomeGetCashRecordAdapter;
import com.obdedor.xingyikaozhuan.adapter.MyOrderActivityAdapter;
import com.obdedor.xingyikaozhuan.entity.AccountLogin;
import com.obdedor.xingyikaozhuan.entity.BaseDataEntity;
import com.obdedor.xingyikaozhuan.entity.BaseDataString;
import com.obdedor.xingyikaozhuan.entity.CashRecord;
import com.obdedor.xingyikaozhuan.entity.CashRecordSorted;
import com.obdedor.xingyikaozhuan.entity.CashRecordSortedData;
import com.obdedor.xingyikaozhuan.entity.CashRecordTotal;
import com.obdedor.xingyikaozhuan.entity.IncomeList;
import com.obdedor.xingyikaozhuan.entity.ItemCount;
import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.entity.Message;
import com.obdedor.xingyikaozhuan.entity.MessageData;
import com.obdedor.xingyikaozhuan.entity.OrderList;
import com.obdedor.xingyikaozhuan.entity.ParentInfo;
import com.obdedor.xingyikaozhuan.entity.TestReport;
import com.obdedor.xingyikaozhuan.entity.VersionInfo;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Hash;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.obdedor.xingyikaozhuan.tools.datepicker.CurrentTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Gson and one OkHttpClient per instance serve most methods. The avatar and pay-code downloads
 * and checkShenHe build their own clients. The instance also holds a few reply fields that
 * callbacks write and posted Runnables read, so a single instance carries state between its own
 * network and handler steps.
 */
public class GetHttpsByte {

    /**
     * Base URL joined in front of every endpoint path. It is public, static and not final, so
     * assigning it changes the target of every later request from any instance.
     */
    public static String prefix = "https://www.api-host.example";

    /**
     * Host text that each signed method joins with the same endpoint path literal it uses in the
     * URL. The result is the second argument to Hash.getToken, so the token is tied to the
     * endpoint being called.
     */
    public static String token = "www.api-host.example";


    /**
     * The pattern only matters for Date fields of the reply entities. 'T' and 'Z' are quoted, so
     * they are matched as literal characters and not read as a zone designator.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();


    /**
     * Callbacks of enqueue run on OkHttp dispatcher threads, not on the thread that called the
     * method. That is why view updates below go through handler.post or runOnUiThread.
     */
    OkHttpClient okHttpClient = new OkHttpClient();


    // 用账号密码登录
    public void AccountLogin(String tel, String password, Handler handler, Activity activity) {
        // Password login sends tel and password as a url-encoded form with no token. Success is
        // recognised by the reply text "登录成功", which differs from the text the code-based logins
        // expect.
        FormBody requestBody = new FormBody
                .Builder()
                .add("tel", tel)
                .add("password", password)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/pwdlogin_z")
                .post(requestBody)
                .build();

        // enqueue returns at once. Everything after this point happens later on an OkHttp thread,
        // and the caller sees only the static fields and screen changes that follow.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The reply is stored straight into the static session before any success check,
                // so a failed login also replaces whatever session was there. Gson yields null for
                // an empty body, and the next check stops on that.
                MainActivity.accountLogin = gson.fromJson(response.body().string(), AccountLogin.class);
                Log.d("Constraints", "onResponse: " + MainActivity.accountLogin);
                if (MainActivity.accountLogin == null) {
                    Log.d("Constraints", "ok");
                    return;
                }
                try {
                    // Only the exact text "登录成功" counts as success. URLUtil.guessFileName derives
                    // a file name from the avatar URL, and that name becomes titlePicPath.
                    if ("登录成功".equals(MainActivity.accountLogin.getMsg())) {
                        MainActivity.titlePicPath = URLUtil.guessFileName(
                                MainActivity.accountLogin.getData().getNick_img(),
                                null,
                                null
                        );
                        // The download is skipped when nick_img is null or empty. execute() blocks
                        // this callback thread until the bytes arrive, so titlePic is already set
                        // when the posted Runnable builds LoginInfo.
                        if (MainActivity.accountLogin.getData().getNick_img() != null
                                && !"".equals(MainActivity.accountLogin.getData().getNick_img())) {
                            Response avatarResponse = new OkHttpClient().newCall(
                                    new Request.Builder()
                                            .url(MainActivity.accountLogin.getData().getNick_img())
                                            .build()
                            ).execute();
                            MainActivity.titlePic = avatarResponse.body().bytes();
                            // The avatar bytes are also written to the app cache directory under
                            // the guessed name, so titlePicPath names this cached file.
                            File titlePicFile = new File(activity.getCacheDir() + "/" + MainActivity.titlePicPath);
                            Log.d("Constraints", "Saved titlePicPath: " + titlePicFile.getAbsolutePath());
                            FileOutputStream fileOutputStream = new FileOutputStream(titlePicFile);
                            fileOutputStream.write(MainActivity.titlePic);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    }
                } catch (IOException e) {
                    // An IOException from the download or the file write only loses the avatar.
                    // Control still reaches handler.post, so the login itself goes ahead.
                    e.printStackTrace();
                }

                // Navigation and persistence run on the handler's thread. The message is tested
                // again here because this Runnable alone decides between entering the app and
                // showing the server's text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("登录成功".equals(MainActivity.accountLogin.getMsg())) {
                            // 在SharedPreferences中记录登录状态
                            SharedPreferences mypref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mypref.edit();
                            // The value stored under "my_id" is the literal string "id", not the
                            // account id, so the key only marks that someone is logged in.
                            editor.putString("my_id", "id");
                            // commit() writes synchronously, so the marker is on disk before
                            // MainActivity is started below.
                            editor.commit();
                            // 将用户信息存储到本地
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setAccountLogin(MainActivity.accountLogin);
                            loginInfo.setNeedRefresh(true);
                            loginInfo.setTitlePic(MainActivity.titlePic);
                            try {
                                // LoginInfo is written with Java serialization to the private file
                                // "loginInfo", replacing any earlier content. writeObject needs
                                // LoginInfo and everything it holds to be Serializable, or it
                                // throws an IOException that the catch below absorbs.
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(activity.openFileOutput("loginInfo", Context.MODE_PRIVATE));
                                objectOutputStream.writeObject(loginInfo);
                                objectOutputStream.flush();
                                objectOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.d("Constraints", "run: " + MainActivity.accountLogin.getMsg());
                            Intent intent = new Intent(activity, MainActivity.class);
                            ToastUtils.showShort(activity,"登录成功");
                            // needRefresh is raised before the new MainActivity starts, so that
                            // screen can see it is showing a fresh login.
                            MainActivity.needRefresh=true;
                            activity.startActivity(intent);
                            // finish() removes the login screen, so Back from MainActivity does
                            // not lead back to it.
                            activity.finish();
                        } else {
                            // Any other reply text is shown exactly as the server sent it, and the
                            // login screen stays open.
                            ToastUtils.showShort(activity,MainActivity.accountLogin.getMsg());
                        }
                    }
                });
            }
        });
    }


    /**
     * Reply holder for changePassword, kept as a field so the lambda posted to the handler can
     * read what the callback parsed.
     */
    BaseDataEntity changePasswordBaseDataEntity;

    // 使用验证码修改密码
    public void changePassword(String tel, String number, String newPassword, Handler handler, Activity activity) {
        // The verification code goes in "number" and the new password in "password". The endpoint
        // takes the phone number to identify the account.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("tel", tel)
                .add("number", number)
                .add("password", newPassword)
                .build();
        Request request = new Request
                .Builder()
                .url(prefix + "/api/loginc/password_z")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                changePasswordBaseDataEntity = gson.fromJson(response.body().string(), BaseDataEntity.class);
                handler.post(()->{
                    // Success is recognised only by the exact text "密码修改成功". The screen then
                    // closes. Any other text is shown and the screen stays open for another try.
                    if ("密码修改成功".equals(changePasswordBaseDataEntity.getMsg())) {
                        ToastUtils.showShort(activity, changePasswordBaseDataEntity.getMsg());
                        activity.finish();
                    } else {
                        ToastUtils.showShort(activity, changePasswordBaseDataEntity.getMsg());
                    }
                });
            }
        });
    }


    /**
     * Result fields of delAccount, written by its callback and read by its posted lambdas. The
     * callback resets them first, so each reply starts from code null and msg empty.
     */
    String code;
    String msg;

    /**
     * Deletes the expert account named by expertId and tel with a signed request. On success it
     * clears every local trace of the session and sends the user to LoginRegistActivity. On
     * failure it shows the message and closes the screen.
     */
    public void delAccount(String expertId, String tel, Handler handler, Activity activity) {
        FormBody requestBody = null;

        // The day string is computed once and used both for hashing and as the tokenday field, so
        // the token and the day sent beside it always come from the same value.
        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = null;
        try {
            myToken = Hash.getToken(tokenDayString, (token+"/api/studentc/expertDel"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        requestBody = new FormBody
                .Builder()
                .add("expertId", expertId)
                .add("tel", tel)
                .add("token", myToken)
                .add("tokenday", tokenDayString)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/studentc/expertDel")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseString = response.body().string();
                Log.d("Constraints", "onResponse: " + responseString);

                // Resetting here keeps a code or msg from an earlier reply on this instance from
                // deciding the outcome of this one.
                code = null;
                msg = "";
                // parse json
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseString);
                    // getString throws JSONException for a missing key. code is read first, so a
                    // reply with code but no msg keeps msg as the empty string, and a reply
                    // without code leaves code null.
                    code = responseJson.getString("code");
                    msg = responseJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                handler.post(()->{
                    // Only the text "1" counts as success. A numeric 1 also passes, because
                    // JSONObject.getString converts numbers to their string form.
                    if ("1".equals(code)) {
                        ToastUtils.showShort(activity, msg);
                        // The session is cleared in three places: the static object, every key of
                        // "mypref" through clear().commit(), and the "loginInfo" file, which is
                        // overwritten with an empty LoginInfo.
                        MainActivity.accountLogin = null;
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear().commit();
                        MainActivity.needRefresh = true;
                        LoginInfo loginInfo = new LoginInfo();
                        try {
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(activity.openFileOutput("loginInfo", Context.MODE_PRIVATE));
                            objectOutputStream.writeObject(loginInfo);
                            objectOutputStream.flush();
                            objectOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // LoginRegistActivity is started and this screen finished, so the deleted
                        // account's screens are no longer on top.
                        Intent intent = new Intent(activity, LoginRegistActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // The failure branch posts one more Runnable, so its toast and finish run
                        // after anything already queued on the handler. msg is never null at this
                        // point, being either the server text or the empty string, so a failed
                        // delete always closes the screen.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (msg != null) {
                                    ToastUtils.showShort(activity,msg);
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Refreshes the profile of the logged-in account. It copies selected fields into the existing
     * MainActivity.accountLogin instead of replacing it, so fields the refresh does not copy keep
     * their login values. MainActivity.accountLogin and its data must already be set.
     */
    public void getExpertInfo(String id, Handler handler, Activity activity) {
        FormBody requestBody = null;

        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = null;
        try {
            // The signing step follows the same pattern as delAccount, using the info_z path for
            // both the token and the URL.
            myToken = Hash.getToken(tokenDayString, (token+"/api/loginc/info_z"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        requestBody = new FormBody
                .Builder()
                .add("id", id)
                .add("token", myToken)
                .add("tokenday", tokenDayString)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/info_z")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Parsed into a temporary object. Only a reply whose msg is "获取成功" and whose data
                // is present changes the session.
                AccountLogin accountLoginTemp = gson.fromJson(response.body().string(), AccountLogin.class);
                if (accountLoginTemp != null) {
                    if (accountLoginTemp.getMsg() != null && accountLoginTemp.getMsg().equals("获取成功")) {
                        if (accountLoginTemp.getData() != null) {
                            // Seven fields are copied one by one: sex, tel, nick_img, name, yue,
                            // content2 and school.
                            MainActivity.accountLogin.getData().setSex(accountLoginTemp.getData().getSex());
                            MainActivity.accountLogin.getData().setTel(accountLoginTemp.getData().getTel());
                            MainActivity.accountLogin.getData().setNick_img(accountLoginTemp.getData().getNick_img());
                            MainActivity.accountLogin.getData().setName(accountLoginTemp.getData().getName());
                            MainActivity.accountLogin.getData().setYue(accountLoginTemp.getData().getYue());
                            MainActivity.accountLogin.getData().setContent2(accountLoginTemp.getData().getContent2());
                            MainActivity.accountLogin.getData().setSchool(accountLoginTemp.getData().getSchool());

                            if (accountLoginTemp.getData().getNick_img() != null) {
                                // The avatar request is enqueued instead of executed, so titlePic
                                // may change after this callback has returned, and nothing here
                                // redraws a screen when it does.
                                okHttpClient.newCall(
                                        new Request.Builder()
                                                .url(accountLoginTemp.getData().getNick_img())
                                                .build()
                                ).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                                    }

                                    @Override
                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                        byte[] picTitle = response.body().bytes();
                                        // 检测请求到的头像是否正确，如果不超过1000个字节就视为不正确
                                        if (1000<picTitle.length) {
                                            MainActivity.titlePic = picTitle;
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // A failed refresh shows the server's message when there is one. A reply
                        // with no msg ends silently.
                        if (accountLoginTemp.getMsg() != null) {
                            ToastUtils.showShort(activity,accountLoginTemp.getMsg());
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches the URL of the admin payment QR code and loads it into imageView61. The URL goes to
     * ConnectServiceActivity.payUrl and the image bytes to ConnectServiceActivity.payPic.
     */
    public void getAdminPayCodePic(Handler handler, Activity activity) {
        // The form is empty, but building it keeps the request a POST, as the endpoint is called
        // elsewhere in this class.
        RequestBody requestBody = new FormBody
                .Builder()
                .build();
        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/erweima")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                BaseDataString payCodeTemp = gson.fromJson(response.body().string(), BaseDataString.class);
                // The view is only looked up on this OkHttp thread. The image is loaded into it
                // inside the posted Runnable.
                ImageView pic = activity.findViewById(R.id.imageView61);
                if (payCodeTemp!=null && payCodeTemp.getData()!=null) {
                    ConnectServiceActivity.payUrl = payCodeTemp.getData();
                    // A separate client downloads the image with execute(), which blocks this
                    // callback until payPic holds the bytes or the IOException is printed.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request
                            .Builder()
                            .url(payCodeTemp.getData())
                            .build();
                    try {
                        Response payPicResponse = okHttpClient.newCall(request).execute();
                        ConnectServiceActivity.payPic = payPicResponse.body().bytes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Glide is given the URL, not payPic, so it fetches the image through its own
                // loader. When the reply had no data, payUrl keeps whatever value it held before.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(activity).load(ConnectServiceActivity.payUrl).into(pic);
                    }
                });


            }
        });
    }


    /**
     * Unlike delAccount or getTestReport, this method lets NoSuchAlgorithmException reach the
     * caller, so a hashing failure stops it before any request is built.
     */
    public void getOrderList(String zhuan_id, String page, Handler handler, Activity activity) throws NoSuchAlgorithmException {
        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = Hash.getToken(tokenDayString, (token+"/api/teacherc/zhuanorder"));

        final RequestBody requestBody = new FormBody
                .Builder()
                .add("id", zhuan_id)
                .add("page", page)
                .add("token", myToken)
                .add("tokenday", tokenDayString)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix+"/api/teacherc/zhuanorder")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // Each reply replaces MainActivity.orderList as a whole. Pages are not merged
                // here, so the stored list always holds the most recent page that arrived.
                MainActivity.orderList = gson.fromJson(response.body().string(), OrderList.class);
                // The list is redrawn only while MyOrderActivity.inPage is 1. For any other value
                // the new data is stored without touching the view.
                if (1 == MyOrderActivity.inPage) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MyOrderActivity.recyclerView!=null) {
                                // If the caller is the activity MyOrderActivity currently tracks,
                                // its adapter is told to redraw. Otherwise a new
                                // MyOrderActivityAdapter is placed on the static recyclerView.
                                if (activity==MyOrderActivity.activity) {
                                    MyOrderActivity.recyclerView.getAdapter().notifyDataSetChanged();
                                } else {
                                    MyOrderActivity.recyclerView.setAdapter(new MyOrderActivityAdapter());
                                }
                            }
                        }
                    });
                }


            }
        });


    }


    public void getTestReport(String id, Handler handler, Activity activity) {
        FormBody requestBody = null;

        // Token creation and form building share one try block, so the form is built only when the
        // token was computed.
        try {
            String tokenDayString = CurrentTime.getTimeTokenDay();
            String myToken = Hash.getToken(tokenDayString, (token+"/api/teacherc/zhuanexamlog"));
            requestBody = new FormBody
                    .Builder()
                    .add("id", id)
                    .add("token", myToken)
                    .add("tokenday", tokenDayString)
                    .build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuanexamlog")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The reply replaces MainActivity.testReport before the redraw is posted, so the
                // adapter sees the new report when it rebinds.
                MainActivity.testReport = gson.fromJson(response.body().string(), TestReport.class);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The redraw happens only if the caller is still the activity
                        // TestReportActivity tracks. A reply that arrives after that screen has
                        // been replaced only updates the static report.
                        if (activity==TestReportActivity.activity) {
                            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
                            if (recyclerView!=null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Loads the income list for zhuan_id without a token and stores it in MainActivity.incomeList.
     * The redraw follows the same rule as getTestReport, using MyIncomeRecordActivity.
     */
    public void getMyIncomeList(String zhuan_id, Handler handler, Activity activity) {
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("id", zhuan_id)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuanshouyi")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                MainActivity.incomeList = gson.fromJson(response.body().string(), IncomeList.class);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // incomeRecordRecyclerView is looked up in the caller's layout. A missing
                        // view skips the redraw but keeps the stored data.
                        if (activity==MyIncomeRecordActivity.activity) {
                            RecyclerView recyclerView = activity.findViewById(R.id.incomeRecordRecyclerView);
                            if (recyclerView!=null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Loads the withdrawal records of id with a signed request. It regroups them into month
     * headers, each holding its detail rows and a month total, then publishes the grouped list and
     * redraws the record screen.
     */
    public void getCashRecord(String id, String time_start, String time_end, Handler handler, Activity activity) {
        FormBody requestBody = null;
        try {
            String tokenDayString = CurrentTime.getTimeTokenDay();
            String myToken = Hash.getToken(tokenDayString, (token+"/api/teacherc/zhuantixian_log"));
            requestBody = new FormBody
                    .Builder()
                    .add("id", id).
                            add("token", myToken)
                    .add("tokenday", tokenDayString)
                    .build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuantixian_log")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                CashRecord cashRecordTemp = gson.fromJson(response.body().string(), CashRecord.class);
                // A new CashRecordTotal is created on every reply, so groups from an earlier load
                // are never mixed into this one.
                MainActivity.cashRecord = new CashRecordTotal();
                List<CashRecordSorted> mainList = new ArrayList<>();
                // Header labels use this pattern. shop_time is read as a count of seconds and
                // multiplied by 1000, because format() takes milliseconds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年-MM月");
                ArrayList<String> dateInfo = new ArrayList();
                // For each record i, a full header is built by scanning every record again, so the
                // work grows with the square of the record count. Repeated months are dropped
                // after the scan.
                for (int i = 0;i < cashRecordTemp.getData().size();i++) {
                    CashRecordSorted cashRecordSortedTemp = new CashRecordSorted();
                    List<CashRecordSortedData> cashRecordSortedDataListTemp = new ArrayList<>();
                    String dateTemp = simpleDateFormat.format(Long.parseLong(cashRecordTemp.getData().get(i).getShop_time())*1000);
                    Log.d("Constraints", "date: " + dateTemp);

                    // Rows are grouped by the first three characters of getTime(), while the
                    // header label comes from shop_time. A row joins record i's header only when
                    // those three-character prefixes are equal.
                    String date = cashRecordTemp.getData().get(i).getTime().substring(0, 3);
                    Log.d("Constraints", "date: " + date);
                    // moneyS cannot stay empty after the scan, because record i always matches its
                    // own prefix when j reaches i.
                    String moneyS = "";
                    // One running total per header: its own record plus every other record of its
                    // month.
                    BigDecimal moneyTem = new BigDecimal(cashRecordTemp.getData().get(i).getMoney());

                    for (int j = 0;j < cashRecordTemp.getData().size();j++) {
                        // Each matching record, including record i itself, becomes one detail row
                        // holding its money, zhtype and shop_time.
                        if (cashRecordTemp.getData().get(j).getTime().substring(0, 3).equals(date)) {
                            // 详情
                            CashRecordSortedData recordSortedDataTemp = new CashRecordSortedData();
                            recordSortedDataTemp.setMoney(cashRecordTemp.getData().get(j).getMoney());
                            recordSortedDataTemp.setZhtype(cashRecordTemp.getData().get(j).getZhtype());
                            recordSortedDataTemp.setTime(cashRecordTemp.getData().get(j).getShop_time());
                            cashRecordSortedDataListTemp.add(recordSortedDataTemp);
                            // 每个月总额
                            // BigDecimal parses the money strings exactly, so "0.1" plus "0.2"
                            // gives "0.3" with no binary rounding. The strings must be plain
                            // decimal numbers, or the constructor throws NumberFormatException.
                            BigDecimal moneyNext = new BigDecimal(cashRecordTemp.getData().get(j).getMoney());
                            String id1 = cashRecordTemp.getData().get(i).getId();
                            String id2 = cashRecordTemp.getData().get(j).getId();
                            // Record i's amount is already the starting value, so the id
                            // comparison keeps it from being added a second time.
                            if (!id1.equals(id2)) {
                                moneyTem = moneyTem.add(moneyNext);
                            }
                            moneyS = moneyTem.toString();
                            Log.d("Constraints", "Main cashrecord: " + moneyS);
                        }
                        // Label and total are reassigned on every inner pass, so the header keeps
                        // the values from the final pass, which already hold the full month total.
                        cashRecordSortedTemp.setTime(dateTemp);
                        cashRecordSortedTemp.setMoney(moneyS);

                    }
                    cashRecordSortedTemp.setData(cashRecordSortedDataListTemp);
                    // 每个rv_topitem只初始化一次
                    if (!dateInfo.contains(dateTemp)) {
                        // The label is formatted again from shop_time, which produces the same
                        // string as dateTemp.
                        dateInfo.add(simpleDateFormat.format(Long.parseLong(cashRecordTemp.getData().get(i).getShop_time())*1000));
                        mainList.add(cashRecordSortedTemp);
                    }

                }
                // After the check above every label is unique, so the order is fully set by the
                // comparator below.
                Collections.sort(mainList, new Comparator<CashRecordSorted>() {
                    @Override
                    public int compare(CashRecordSorted o1, CashRecordSorted o2) {
                        // "yyyy年-MM月" labels have fixed widths, so their text order is their date
                        // order. Groups are ordered newest month first, year included.
                        return o2.getTime().compareTo(o1.getTime());
                    }
                });
                // The same list object goes to the adapter's static holder and to
                // MainActivity.cashRecord, so a change made through either one shows through the
                // other.
                MyIncomeGetCashRecordAdapter.cashRecord.setCashRecordSorted(mainList);
                MainActivity.cashRecord.setCashRecordSorted(mainList);

                // The activity check runs on the OkHttp thread against the static reference. Only
                // the redraw itself is posted to the handler.
                if (activity==MyIncomeGetCashRecordActivity.activity) {
                    handler.post(() -> {
                        RecyclerView recyclerView = activity.findViewById(R.id.getCashRecordRecyclerView);
                        if (recyclerView !=null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });

                }



            }
        });


    }


    /**
     * Sends id to the zhuantixian_chx endpoint without a token. The caller receives nothing back
     * from this request.
     */
    public void getCashCheck(String id, Handler handler, Activity activity) {
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("id", id)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuantixian_chx")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is never read, so closing the response is what releases its connection
                // back to the client.
                response.close();
            }
        });


    }


    /**
     * Reuses the verification-code login endpoint to confirm a withdrawal. Only a reply with
     * "专家端登录成功" replaces MainActivity.accountLogin and opens MyIncomeCashOutActivity, with the
     * balance the confirming screen was given.
     */
    public void confirmGetCash(String tel, String number, Handler handler, Activity activity) {
        // Sends the same fields as VerficationLogin, tel and the code as "number", to the same
        // login_z endpoint.
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("tel", tel)
                .add("number", number)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/loginc/login_z")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The reply goes into a local first, so a failed confirmation leaves the current
                // session as it was. Only the success branch replaces it.
                AccountLogin reply = gson.fromJson(response.body().string(), AccountLogin.class);
                if (reply!=null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ("专家端登录成功".equals(reply.getMsg())) {
                                MainActivity.accountLogin = reply;
                                Log.d("Constraints", "onResponse: " + MainActivity.accountLogin.getMsg());
                                Intent intent = new Intent(activity, MyIncomeCashOutActivity.class);
                                // The "cash" extra is copied unchanged from the Intent that opened
                                // the confirming screen. It is null if that screen was opened
                                // without it.
                                intent.putExtra("cash", activity.getIntent().getStringExtra("cash"));
                                activity.startActivity(intent);
                            } else {
                                ToastUtils.showShort(activity,reply.getMsg());
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Reply holder for requestGetCash, kept as a field so the posted Runnable reads what the
     * callback parsed.
     */
    BaseDataString requestGetCash;

    /**
     * Submits a withdrawal of money to the account type zhtype for the user id and tel. Success is
     * recognised only by the exact reply text.
     */
    public void requestGetCash(String id, String tel, String money, String zhtype, Handler handler, Activity activity) {
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("id", id)
                .add("tel", tel)
                .add("money", money)
                .add("zhtype", zhtype)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuantixian")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                requestGetCash = gson.fromJson(response.body().string(), BaseDataString.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("申请提交成功,等待管理员审核".equals(requestGetCash.getMsg())) {
                            ToastUtils.showShort(activity,requestGetCash.getMsg());
                            Intent intent = new Intent(activity, MyIncomePropertyGetCashResultActivity.class);
                            // The amount and account type are passed on as the "cash" and
                            // "AccountType" extras for the result screen.
                            intent.putExtra("cash", money);
                            intent.putExtra("AccountType",zhtype);
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.showShort(activity,requestGetCash.getMsg());
                        }
                    }
                });
            }
        });


    }


    /**
     * Fetches the unread message count for zhuan_id. It stores the reply's data string in
     * MainActivity.newMessageCount and rebuilds the main list so the new value is bound.
     */
    public void newMessageCount(String zhuan_id, Handler handler, Activity activity) {
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("zhuan_id", zhuan_id)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/message_num")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The count is kept as the reply's data string and is not converted to a number
                // here.
                MainActivity.newMessageCount = gson.fromJson(response.body().string(), BaseDataString.class).getData();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.needRefresh = true;
                        RecyclerView recyclerView = activity.findViewById(R.id.mainRecyclerView);
                        // A new adapter is installed instead of calling notifyDataSetChanged.
                        // mainRecyclerView must exist in the caller's layout, since the result of
                        // findViewById is used without a null check.
                        recyclerView.setAdapter(new MainRecyclerViewAdapter());
                    }
                });

            }
        });


    }


    /**
     * Loads one page of messages with a signed request. A null id or is_read leaves that field out
     * of the form. Page "1" replaces the stored list and later pages extend it.
     */
    public void getMessage(boolean reflesh, String id, String is_read, String zhuan_id, String page, Handler handler, Activity activity) throws NoSuchAlgorithmException {
        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = Hash.getToken(tokenDayString, (token+"/api/teacherc/message"));

        FormBody requestBody = null;
        // Four form variants cover id and is_read each being present or absent. All of them send
        // zhuan_id, page and the token pair.
        if (id==null) {
            if (is_read==null) {
                requestBody = new FormBody
                        .Builder()
                        .add("zhuan_id", zhuan_id)
                        .add("page", page)
                        .add("token", myToken)
                        .add("tokenday", tokenDayString)
                        .build();
            } else {
                requestBody = new FormBody
                        .Builder()
                        .add("is_read", is_read)
                        .add("zhuan_id", zhuan_id)
                        .add("page", page)
                        .add("token", myToken)
                        .add("tokenday", tokenDayString)
                        .build();
            }
        } else {
            if (is_read==null) {
                requestBody = new FormBody
                        .Builder()
                        .add("id", id)
                        .add("zhuan_id", zhuan_id)
                        .add("page", page)
                        .add("token", myToken)
                        .add("tokenday", tokenDayString)
                        .build();
            } else {
                requestBody = new FormBody
                        .Builder()
                        .add("id", id)
                        .add("is_read", is_read)
                        .add("zhuan_id", zhuan_id)
                        .add("page", page)
                        .add("token", myToken)
                        .add("tokenday", tokenDayString)
                        .build();
            }
        }

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/message")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The merge into MainActivity.message happens inside the posted Runnable, not on
                // this OkHttp thread.
                Message messageTemp = gson.fromJson(response.body().string(), Message.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView tvRecyclerView = activity.findViewById(R.id.recyclerView);
                        // If the caller's layout has no recyclerView, the reply is dropped
                        // entirely, unlike getOrderList or getTestReport, which store data before
                        // deciding whether to redraw.
                        if (tvRecyclerView!=null) {
                            // A first page replaces the stored messages and gets a new adapter. An
                            // empty first page sets MessageActivity.pageEnd.
                            if (page.equals("1")) {// 第一页
                                MainActivity.message = messageTemp;
                                if (MainActivity.message.getData().size()==0) {
                                    MessageActivity.pageEnd=true;
                                }
                                tvRecyclerView.setAdapter(new MessageAdapter());
                            } else {//非第一页，添加
                                if (messageTemp.getData().size()>0) {
                                    for (MessageData messageDataTemp : messageTemp.getData()) {
                                        MainActivity.message.getData().add(messageDataTemp);
                                    }
                                } else {
                                    MessageActivity.pageEnd=true;
                                }
                                tvRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });

    }

    // 设置消息状态 读取全部 与 删除已读
    public void setMessageStatus(String opertaion, String zhuan_id, Handler handler, Activity activity) throws NoSuchAlgorithmException {
        // opertaion is sent as the "type" field. The callback knows two values: "du" marks all
        // messages read and "del" removes the read ones.
        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = Hash.getToken(tokenDayString, (token+"/api/teacherc/message_do"));


        final RequestBody requestBody = new FormBody
                .Builder()
                .add("type", opertaion)
                .add("zhuan_id", zhuan_id)
                .add("token", myToken)
                .add("tokenday", tokenDayString)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/message_do")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                BaseDataString baseDataString = gson.fromJson(response.body().string(), BaseDataString.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On "操作成功" the local list is changed to match the server. "du" sets look
                        // to "1" on every stored message. "del" removes those whose look is
                        // already "1". Both then close the screen.
                        if ("操作成功".equals(baseDataString.getMsg())) {
                            ToastUtils.showShort(activity, baseDataString.getMsg());
                            if ("du".equals(opertaion)) {
                                for (MessageData messageDataTemp : MainActivity.message.getData()) {
                                    messageDataTemp.setLook("1");
                                }
                                activity.finish();
                            } else if ("del".equals(opertaion)) {
                                // An explicit Iterator is used because removing from a list inside
                                // a for-each loop throws ConcurrentModificationException.
                                for (Iterator<MessageData> iterator = MainActivity.message.getData().iterator();iterator.hasNext();) {
                                    MessageData messageDataTemp = iterator.next();
                                    if ("1".equals(messageDataTemp.getLook())) {
                                        iterator.remove();
                                    }
                                }
                                activity.finish();
                            }
                        } else if ("没有未读消息了哟".equals(baseDataString.getMsg())) {
                            ToastUtils.showShort(activity, baseDataString.getMsg());
                            activity.finish();
                        } else {
                            ToastUtils.showShort(activity, baseDataString.getMsg());
                        }
                    }
                });

            }
        });

    }


    // 删除某条消息
    public void delMessage(String id, String zhuan_id, Handler handler, Activity activity) {
        // Deletes the single message id that belongs to zhuan_id. This call sends no token.
        FormBody requestBody = new FormBody
                .Builder()
                .add("id", id)
                .add("zhuan_id", zhuan_id)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix+"/api/teacherc/message_del")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                BaseDataString baseDataString = gson.fromJson(response.body().string(), BaseDataString.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("操作成功".equals(baseDataString.getMsg())) {
                            // MessageActivity.needRefresh is set instead of editing
                            // MainActivity.message, so the stored list keeps the deleted row until
                            // it is reloaded.
                            MessageActivity.needRefresh=true;
                            ToastUtils.showShort(activity, baseDataString.getMsg());
                            activity.finish();
                        } else {
                            ToastUtils.showShort(activity, baseDataString.getMsg());
                        }
                    }
                });

            }
        });

    }

    // 提交反馈意见
    public void sendFeedback(String id, String content, Handler handler, Activity activity) {
        // Sends the feedback text for user id with no token.
        FormBody requestBody = new FormBody
                .Builder()
                .add("id", id)
                .add("content", content)
                .build();

        Request request = new Request
                .Builder()
                .url(prefix+"/api/teacherc/feedback")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                BaseDataString baseDataString = gson.fromJson(response.body().string(), BaseDataString.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is shown for every reply, and the screen closes
                        // only on "提交成功".
                        ToastUtils.showShort(activity, baseDataString.getMsg());
                        if ("提交成功".equals(baseDataString.getMsg())) {
                            activity.finish();
                        }
                    }
                });
            }
        });

    }

    public void updateParentInfo(ParentInfo parentInfo, Handler handler, Activity activity) {
        // Six fields of parentInfo are sent: id, name, tel, nick_img, content2 and school.
        FormBody requestBody = new FormBody
                .Builder()
                .add("id", parentInfo.getId())
                .add("name", parentInfo.getName())
                .add("tel", parentInfo.getTel())
                .add("nick_img", parentInfo.getNick_img())
                .add("content2", parentInfo.getContent2())
                .add("school", parentInfo.getSchool())
                .build();

        Request request = new Request
                .Builder()
                .url(prefix+"/api/teacherc/zhuaninfo")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                BaseDataString baseDataEntity = gson.fromJson(response.body().string(), BaseDataString.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(activity, baseDataEntity.getMsg());
                        // On "保存成功" the session fields are copied from MainActivity.parentInfo,
                        // not from the parentInfo argument. The caller must therefore pass that
                        // same object or one holding the same values.
                        if ("保存成功".equals(baseDataEntity.getMsg())) {
                            Intent intent = new Intent(activity, SettingActivity.class);
                            activity.startActivity(intent);
                            MainActivity.accountLogin.getData().setName(MainActivity.parentInfo.getName());
                            MainActivity.accountLogin.getData().setSex(MainActivity.parentInfo.getSex());
                            MainActivity.accountLogin.getData().setContent2(MainActivity.parentInfo.getContent2());
                            MainActivity.accountLogin.getData().setSchool(MainActivity.parentInfo.getSchool());
                        }
                    }
                });
            }
        });

    }

    // 发送手机验证码
    public void sendVerficationCode(String phone, Handler handler, Activity activity) {
        FormBody requestBody = null;

        // The signing step follows the delAccount pattern, with phonecode as the path.
        String tokenDayString = CurrentTime.getTimeTokenDay();
        String myToken = null;
        try {
            myToken = Hash.getToken(tokenDayString, (token+"/api/loginc/phonecode"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        requestBody = new FormBody
                .Builder()
                .add("tel", phone)
                .add("token", myToken)
                .add("tokenday", tokenDayString)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/phonecode")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The reply is closed unread, and "验证码已发送" is shown whatever the server answered.
                // The toast only confirms that a response arrived.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(activity,"验证码已发送");
                    }
                });
            }
        });


    }

    // 用验证码登录账号
    public void VerficationLogin(String tel, String verficationCode, Handler handler, Activity activity) {
        // Code login sends tel and the code as "number" to login_z. Its success text is "专家端登录成功",
        // which differs from the password login's text.
        FormBody requestBody = null;

        requestBody = new FormBody
                .Builder()
                .add("tel", tel)
                .add("number", verficationCode)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/login_z")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The reply replaces the session before it is checked. Unlike the password login,
                // the avatar is kept in memory only, and no cache file or titlePicPath is written.
                MainActivity.accountLogin = gson.fromJson(response.body().string(), AccountLogin.class);
                try {
                    // TextUtils.isEmpty covers both a null and an empty nick_img, so the blocking
                    // download runs only when there is a URL.
                    if ("专家端登录成功".equals(MainActivity.accountLogin.getMsg())
                            && !TextUtils.isEmpty(MainActivity.accountLogin.getData().getNick_img())) {
                        Response avatarResponse = new OkHttpClient().newCall(
                                new Request.Builder()
                                        .url(MainActivity.accountLogin.getData().getNick_img())
                                        .build()
                        ).execute();
                        MainActivity.titlePic = avatarResponse.body().bytes();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same persistence steps as the password login follow: the "my_id"
                        // marker, the serialized LoginInfo with the avatar, then MainActivity with
                        // needRefresh raised.
                        if ("专家端登录成功".equals(MainActivity.accountLogin.getMsg())) {
                            // 在SharedPreferences中记录登录状态
                            SharedPreferences mypref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mypref.edit();
                            editor.putString("my_id", "id");
                            editor.commit();
                            // 将用户信息存储到本地
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setAccountLogin(MainActivity.accountLogin);
                            loginInfo.setNeedRefresh(true);
                            loginInfo.setTitlePic(MainActivity.titlePic);
                            try {
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(activity.openFileOutput("loginInfo", Context.MODE_PRIVATE));
                                objectOutputStream.writeObject(loginInfo);
                                objectOutputStream.flush();
                                objectOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.d("Constraints", "onResponse: " + MainActivity.accountLogin.getMsg());
                            Intent intent = new Intent(activity, MainActivity.class);
                            ToastUtils.showShort(activity,"登录成功");
                            MainActivity.needRefresh=true;
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            ToastUtils.showShort(activity,MainActivity.accountLogin.getMsg());
                        }
                    }
                });

            }
        });


    }


    // 微信首次登录时自动绑定手机
    public void WxFirstLoginVerfication(String tel, String number, String wxid, Handler handler, Activity activity) {
        FormBody requestBody = null;

        // Sends wxid together with the phone and code to the same login_z endpoint. The success
        // handling is the same as VerficationLogin's.
        requestBody = new FormBody
                .Builder()
                .add("tel", tel)
                .add("number", number)
                .add("wxid", wxid)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/login_z")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                MainActivity.accountLogin = gson.fromJson(response.body().string(), AccountLogin.class);
                try {
                    if ("专家端登录成功".equals(MainActivity.accountLogin.getMsg())
                            && !TextUtils.isEmpty(MainActivity.accountLogin.getData().getNick_img())) {
                        Response avatarResponse = new OkHttpClient().newCall(
                                new Request.Builder()
                                        .url(MainActivity.accountLogin.getData().getNick_img())
                                        .build()
                        ).execute();
                        MainActivity.titlePic = avatarResponse.body().bytes();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("专家端登录成功".equals(MainActivity.accountLogin.getMsg())) {
                            // 在SharedPreferences中记录登录状态
                            SharedPreferences mypref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mypref.edit();
                            editor.putString("my_id", "id");
                            editor.commit();
                            // 将用户信息存储到本地
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setAccountLogin(MainActivity.accountLogin);
                            loginInfo.setNeedRefresh(true);
                            loginInfo.setTitlePic(MainActivity.titlePic);
                            try {
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(activity.openFileOutput("loginInfo", Context.MODE_PRIVATE));
                                objectOutputStream.writeObject(loginInfo);
                                objectOutputStream.flush();
                                objectOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.d("Constraints", "onResponse: " + MainActivity.accountLogin.getMsg());
                            Intent intent = new Intent(activity, MainActivity.class);
                            ToastUtils.showShort(activity,"登录成功");
                            MainActivity.needRefresh=true;
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            ToastUtils.showShort(activity,MainActivity.accountLogin.getMsg());
                        }
                    }
                });
            }
        });


    }


    // 微信登录
    BaseDataString wxLoginBaseDataEntity;
    public void wxLogin(String wxid, Handler handler, Activity actvity) {
        // Logs in with only the WeChat id. A success reply stores and persists the session. An
        // unbound id sends the user on to the code login screen with that wxid.
        FormBody requestBody = null;

        requestBody = new FormBody
                .Builder()
                .add("wxid", wxid)
                .build();

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/login_z")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    String responseString = response.body().string();
                    // The msg field is read before full parsing. Only a reply with "专家端登录成功", this
                    // endpoint's success text, is mapped to AccountLogin, and any other reply is
                    // mapped to BaseDataString.
                    String replyMsg = new JSONObject(responseString).getString("msg");
                    if ("专家端登录成功".equals(replyMsg)) {
                        // The parse, the avatar download, the cache file, the preferences and the
                        // serialized LoginInfo all run on this OkHttp thread. Only the navigation
                        // is posted.
                        MainActivity.accountLogin = gson.fromJson(responseString, AccountLogin.class);
                        // guessFileName runs before the emptiness check, so titlePicPath is set
                        // even when nick_img is empty. The guarded block below sets it again.
                        MainActivity.titlePicPath = URLUtil.guessFileName(
                                MainActivity.accountLogin.getData().getNick_img(),
                                null,
                                null
                        );

                        try {
                            // The msg test repeats the one above and always passes here, so only
                            // the nick_img check decides whether the download runs.
                            if ("专家端登录成功".equals(MainActivity.accountLogin.getMsg())
                                    && !TextUtils.isEmpty(MainActivity.accountLogin.getData().getNick_img())) {
                                MainActivity.titlePicPath = URLUtil.guessFileName(
                                        MainActivity.accountLogin.getData().getNick_img(),
                                        null,
                                        null
                                );
                                Response avatarResponse = new OkHttpClient().newCall(
                                        new Request.Builder()
                                                .url(MainActivity.accountLogin.getData().getNick_img())
                                                .build()
                                ).execute();
                                MainActivity.titlePic = avatarResponse.body().bytes();
                                File titlePicFile = new File(actvity.getCacheDir() + "/" + MainActivity.titlePicPath);
                                Log.d("Constraints", "Saved titlePicPath: " + titlePicFile.getAbsolutePath());
                                FileOutputStream fileOutputStream = new FileOutputStream(titlePicFile);
                                fileOutputStream.write(MainActivity.titlePic);
                                fileOutputStream.flush();
                                fileOutputStream.close();

                            }

                            // 在SharedPreferences中记录登录状态
                            SharedPreferences mypref = actvity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mypref.edit();
                            editor.putString("my_id", "id");
                            editor.commit();
                            // 将用户信息存储到本地
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setAccountLogin(MainActivity.accountLogin);
                            loginInfo.setNeedRefresh(true);
                            loginInfo.setTitlePic(MainActivity.titlePic);
                            try {
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(actvity.openFileOutput("loginInfo", Context.MODE_PRIVATE));
                                objectOutputStream.writeObject(loginInfo);
                                objectOutputStream.flush();
                                objectOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }



                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(actvity, MainActivity.class);
                                MainActivity.needRefresh = true;
                                ToastUtils.showShort(actvity, "登录成功");
                                actvity.startActivity(intent);
                                actvity.finish();
                            }
                        });
                    } else {
                        // Any other reply is parsed as BaseDataString and its message shown. The
                        // unbound-WeChat text also opens WxFirstLoginVerficationActivity with
                        // wxid, and the login screen closes in every case.
                        BaseDataString dataEntity = gson.fromJson(responseString, BaseDataString.class);
                        wxLoginBaseDataEntity = dataEntity;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(actvity, dataEntity.getMsg());
                                if ("您的微信未绑定账号，使用验证码登录自动绑定".equals(dataEntity.getMsg())) {
                                    Intent intent = new Intent(actvity, WxFirstLoginVerficationActivity.class);
                                    intent.putExtra("wxid", wxid);
                                    actvity.startActivity(intent);
                                }
                                actvity.finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }



    /**
     * Loads the item counts for zhuan_id into MainActivity.itemCount and rebuilds the main list so
     * the new counts are bound.
     */
    public void getItemCount(String zhuan_id, Handler handler, Activity activity) {
        final RequestBody requestBody = new FormBody
                .Builder()
                .add("id", zhuan_id)
                .build();
        Request request = new Request
                .Builder()
                .url(prefix + "/api/teacherc/zhuanjia")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                MainActivity.itemCount = gson.fromJson(response.body().string(), ItemCount.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                            // As in newMessageCount, mainRecyclerView is used without a null
                            // check, so the caller must be the screen that contains it.
                            RecyclerView recyclerView = activity.findViewById(R.id.mainRecyclerView);
                            recyclerView.setAdapter(new MainRecyclerViewAdapter());
                    }
                });
            }
        });


    }







    BaseDataEntity bindNewPhoneBaseDataEntity;

    /**
     * Changes the account phone to tel once the code in "number" is accepted. The local session
     * takes the new number only on "账号修改成功".
     */
    public void bindNewPhone(String userid, String tel, String code, Handler handler, Activity activity) {

        final RequestBody requestBody = new FormBody
                .Builder()
                .add("userid", userid)
                .add("tel", tel)
                .add("number", code)
                .build();
        Request request = new Request
                .Builder()
                .url(prefix + "/api/loginc/tel_z")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                bindNewPhoneBaseDataEntity = gson.fromJson(response.body().string(),BaseDataEntity.class);
                handler.post(()->{
                    if ("账号修改成功".equals(bindNewPhoneBaseDataEntity.getMsg())) {
                        ToastUtils.showShort(activity, bindNewPhoneBaseDataEntity.getMsg());
                        MainActivity.accountLogin.getData().setTel(tel);
                        activity.finish();
                    } else {
                        ToastUtils.showShort(activity, bindNewPhoneBaseDataEntity.getMsg());
                    }

                });
                // This log runs on the OkHttp thread and may appear before the posted lambda has
                // shown its toast.
                Log.d("Constraints", "bindNewPhone: " + bindNewPhoneBaseDataEntity.toString());
            }
        });


    }






    /**
     * Fetches weather for the place name city and stores the temperature and the first forecast
     * type in MainActivity statics. It then rebuilds the main list.
     */
    public void getWeather(String city, Handler handler, Activity activity) {
        final RequestBody body = new FormBody
                .Builder()
                .add("diming", city)
                .build();
        Request request = new Request
                .Builder()
                .url(prefix + "/api/tianqi/index")
                .post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                try {
                    String dataString = response.body().string();
                    // data is nested in the reply. getString returns it as text, which is parsed
                    // again as an object holding "wendu" and "forecast".
                    dataString = new JSONObject(dataString).getString("data");
                    JSONObject weatherJSONObject = new JSONObject(dataString);
                    MainActivity.weatherTempure = weatherJSONObject.getString("wendu");
                    Log.d("Constraints", "weather temper: " + MainActivity.weatherTempure);
                    JSONArray jsonArray = weatherJSONObject.getJSONArray("forecast");
                    // Only the first forecast entry is read, and only its "type" is kept.
                    String jsonObjectString = jsonArray.get(0).toString();
                    JSONObject jsonObject = new JSONObject(jsonObjectString);
                    MainActivity.weatherType = jsonObject.getString("type");
                    Log.d("Constraints", "weather type: " + MainActivity.weatherType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is rebuilt even when parsing failed. In that case the weather statics
                // keep their earlier values.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView recyclerView = activity.findViewById(R.id.mainRecyclerView);
                        recyclerView.setAdapter(new MainRecyclerViewAdapter());
                    }
                });
            }
        });

    }



    /**
     * Compares the installed versionName with the one the server lists for this phone brand. from
     * 0 updates the textView183 label. Any other value opens DialogSureCancel when a newer version
     * is offered.
     */
    public void getVersion(int from, String phoneBrand, Activity activity) {
        String versionNow = "";
        try {
            // If the package lookup fails, currentVersion stays the empty string used in the
            // comparisons below.
            versionNow = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(prefix+"/api/loginc/android_z_banben")
                .build();

        // The version is copied to a final local so the anonymous callback can capture it.
        final String currentVersion = versionNow;
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }


            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                VersionInfo versionInfo = gson.fromJson(response.body().string(), VersionInfo.class);
                if (versionInfo!= null && !TextUtils.isEmpty(versionInfo.getData().toString())) {
                    String version = "";

                    boolean xianxia = false;

                    // The brand chooses the store field: HONOR shares Huawei's and OnePlus shares
                    // Oppo's. Any brand not listed uses xianxia and sets the flag passed on to the
                    // dialog.
                    if (phoneBrand.equalsIgnoreCase("huawei") || phoneBrand.equalsIgnoreCase("HONOR")) {
                        version = versionInfo.getData().getHuawei();
                    } else if (phoneBrand.equalsIgnoreCase("xiaomi")) {
                        version = versionInfo.getData().getXiaomi();
                    } else if (phoneBrand.equalsIgnoreCase("oppo") || phoneBrand.equalsIgnoreCase("OnePlus")) {
                        version = versionInfo.getData().getOppo();
                    } else if (phoneBrand.equalsIgnoreCase("vivo")) {
                        version = versionInfo.getData().getVivo();
                    } else if (phoneBrand.equalsIgnoreCase("Meizu")) {
                        version = versionInfo.getData().getMeizu();
                    } else {
                        version = versionInfo.getData().getXianxia();
                        xianxia = true;
                    }

                    Log.e("Constraints", versionInfo.getData().getXianxia() + "***///");

                    // A version of "1.0.0" or an empty one ends the check with no change to the
                    // screen.
                    if (version.equals("1.0.0") || TextUtils.isEmpty(version)) {
                        return;
                    }

                    if (from == 0) {
                        // A result of 0 is shown as "already latest" and 1 as "update available".
                        // Any other result leaves the label as it is. The label is set on the UI
                        // thread.
                        if (Tools.versionCompare(version, currentVersion) == 0) {
                            TextView isTheLatestVersion = activity.findViewById(R.id.textView183);
                            String latest = "已是最新版本V" + version;
                            activity.runOnUiThread(() -> isTheLatestVersion.setText(latest));
                        } else if (Tools.versionCompare(version, currentVersion) == 1) {
                            TextView isTheLatestVersion = activity.findViewById(R.id.textView183);
                            String newer = "可更新至版本V" + version;
                            activity.runOnUiThread(() -> isTheLatestVersion.setText(newer));
                        }
                    } else {
                        // Only a result of 1 opens the dialog, with "from" set to "4", the offered
                        // version and the xianxia flag. Equal or older versions do nothing.
                        if (Tools.versionCompare(version, currentVersion) == 1) {
                            Intent intent = new Intent(activity, DialogSureCancel.class);
                            intent.putExtra("from", "4");
                            intent.putExtra("version", version);
                            intent.putExtra("xianxia", xianxia);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        });
    }




    /**
     * Uses its own client and a plain Gson, separate from the instance fields. Only a data value
     * of "1" changes MainActivity.shenhe, setting it to false. No reply here sets it back to true.
     */
    public void checkShenHe() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson gson = new Gson();
        Request request = new Request.Builder()
                .url(prefix+"/api/studentc/payanzhuo")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String payCheck = gson.fromJson(response.body().string(), BaseDataString.class).getData();
                if ("1".equals(payCheck)) {
                    MainActivity.shenhe = false;
                }
            }
        });
    }

}
