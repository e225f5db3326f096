/*
 * Runs the main screen and keeps, in public static fields, the account and dashboard data that
 * other screens read, such as MessageActivity reading accountLogin. onCreate restores the saved
 * login record from the private file "loginInfo", builds the list and pull-to-refresh layout,
 * starts location access and sets up push on a background HandlerThread. onResume opens the login
 * screen when no account is loaded. Otherwise, while needRefresh is set, it fires the dashboard
 * requests through GetHttpsByte with a main-thread Handler, writes the login record back to the
 * same file and clears the flag. Location callbacks rewrite city, district and diming, and diming
 * is the place name the weather request sends.
 */
package com.obdedor.xingyikaozhuan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dlong.rep.dlocationmanager.DLocationTools;
import com.dlong.rep.dlocationmanager.DLocationUtils;
import com.dlong.rep.dlocationmanager.OnLocationChangeListener;
import com.obdedor.xingyikaozhuan.adapter.MainRecyclerViewAdapter;
import com.obdedor.xingyikaozhuan.entity.AccountLogin;
import com.obdedor.xingyikaozhuan.entity.CashRecordTotal;
import com.obdedor.xingyikaozhuan.entity.IncomeList;
import com.obdedor.xingyikaozhuan.entity.ItemCount;
import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.entity.Message;
import com.obdedor.xingyikaozhuan.entity.OrderList;
import com.obdedor.xingyikaozhuan.entity.ParentInfo;
import com.obdedor.xingyikaozhuan.entity.TestReport;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    /**
     * These static fields outlive any single instance of this screen but only last as long as the
     * process; onDestroy ends the process, so only what onResume saves to the file comes back on
     * the next launch.
     */
    public static CashRecordTotal cashRecord;
    public static Message message;
    public static Message hasReadMessage;
    public static Message unreadMessage;
    public static ParentInfo parentInfo;
    public static IncomeList incomeList;
    public static ItemCount itemCount;
    public static OrderList orderList;
    public static String titlePicPath;//最新上传到服务器的头像路径
    public static List<byte[]> orderListPic; //订单视频图缓存
    public static List<byte[]> incomeListPic;//收入记录视频图缓存
    public static List<byte[]> testReportPic; //测评报告视频图缓存
    public static String temPicPath;//最新缓存
    public static String weatherTempure;
    public static String weatherType;
    public static byte[] titlePic;//最新的图片缓存至byte
    public static TestReport testReport;
    public Activity activity;
    /**
     * While true, every onResume asks for the latest version with this device's brand; nothing in
     * this class sets it to false.
     */
    public static boolean update = true;
    /**
     * Restored from the saved login record; while true, the next onResume reloads the dashboard
     * and saves the record, then sets it back to false.
     */
    public static boolean needRefresh;
    public static boolean shenhe = true;
    private static final String TAG = "获取定位信息";
    /**
     * The same value 10 is sent with the permission request in getLocationAccess and checked in
     * onRequestPermissionsResult to recognise the answer.
     */
    private int REQUEST_CODE_LOCATION = 10;
    private double mLat;
    private double mLng;
    /**
     * Defaults used until a location fix arrives; updateGPSInfo overwrites diming, city and
     * district, and diming is what getWeather receives.
     */
    public static String diming = "秦皇岛";
    public static String city = "秦皇岛市";
    public static String district = "海港区";
    public static GetHttpsByte getHttpsByte;
    public static String newMessageCount;//用于存放新短信数量

    /**
     * Null means no one is logged in, and onResume then opens the login screen; onCreate fills it
     * from the saved file when that file can be read.
     */
    public static AccountLogin accountLogin;
    /**
     * A fresh fix and the last known fix both go through updateGPSInfo; a JSONException from it is
     * only printed, so the place names keep their old values.
     */
    private OnLocationChangeListener locationChangeListener = new OnLocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                updateGPSInfo(location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        @Override
        public void getLastKnownLocation(Location location) {
            try {
                updateGPSInfo(location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LoginInfo loginInfo = null;
        // On a first launch the file does not exist, so the IOException is printed, loginInfo
        // stays null and the static fields keep their defaults.
        try (ObjectInputStream inputStream = new ObjectInputStream(this.openFileInput("loginInfo"))) {
            loginInfo = (LoginInfo) inputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (loginInfo != null) {
            accountLogin = loginInfo.getAccountLogin();
            needRefresh = loginInfo.isNeedRefresh();
            titlePic = loginInfo.getTitlePic();
        }

        setContentView(R.layout.activity_main);
        Tools.setStatusBar(this);

        //退出登录界面
        if (LoginRegistActivity.activity != null) {
            LoginRegistActivity.activity.finish();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        // Registers for location updates, or first asks for permission; until a fix arrives, the
        // default place names stay in use.
        getLocationAccess();

        getHttpsByte = new GetHttpsByte();
        getHttpsByte.checkShenHe();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MainRecyclerViewAdapter());

        // Bound to the main looper, so anything posted to it runs on the UI thread, where views
        // may be changed.
        Handler handler = new Handler(getMainLooper());

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(100);
        //override可滑动
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setReboundDuration(500);
        // Pull-down reloads the dashboard whether or not needRefresh is set, and also asks for
        // expert info, which onResume does not. A new adapter is then set so the list is rebuilt
        // from the static fields, and finishRefresh(100) closes the header after 100 ms.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLocationAccess();
                getHttpsByte = new GetHttpsByte();
                getHttpsByte.getExpertInfo(accountLogin.getData().getId(),handler,MainActivity.this);
                try {
                    getHttpsByte.getOrderList(accountLogin.getData().getId(),"",handler,MainActivity.this);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                getHttpsByte.getTestReport(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getItemCount(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getWeather(diming,handler,MainActivity.this);
                getHttpsByte.getCashRecord(accountLogin.getData().getId(),null,null,handler,MainActivity.this);
                getHttpsByte.newMessageCount(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getMyIncomeList(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.checkShenHe();
                getHttpsByte=null;
                recyclerView.setAdapter(new MainRecyclerViewAdapter());
                refreshlayout.finishRefresh(100);
            }
        });

        //初始化jpush
        HandlerThread handlerThread = new HandlerThread("main");
        handlerThread.start();
        // Push setup runs on the HandlerThread started above. Only a message whose what is 1
        // triggers it: it turns on debug mode, initialises push and installs notification builder
        // 1 with the app's status bar icon; any other code is ignored.
        Handler pushHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (1 == msg.what) {
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(MainActivity.this);


                    //设置通知样式
                    BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MainActivity.this);
                    builder.statusBarDrawable = R.drawable.jpush_notification_icon;
                    JPushInterface.setPushNotificationBuilder(1, builder);

                }
            }
        };
        // Message.obtain takes a message from the shared pool instead of allocating a new one; the
        // single message with what set to 1 starts the push setup above.
        android.os.Message pushMessage = android.os.Message.obtain();
        pushMessage.what = 1;
        pushHandler.sendMessage(pushMessage);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // With no account, only the login screen is started and nothing below runs.
        if (accountLogin == null) {
            Intent intent = new Intent(MainActivity.this, LoginRegistActivity.class);
            startActivity(intent);
        } else {
            getHttpsByte = new GetHttpsByte();

            Handler handler = new Handler(getMainLooper());

            // The dashboard requests run once for each time needRefresh is set; later resumes skip
            // them until the flag is set again.
            if (needRefresh) {
                try {
                    getHttpsByte.getOrderList(accountLogin.getData().getId(),"",handler,this);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                getHttpsByte.getTestReport(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getItemCount(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getWeather(diming, handler, this);
                getHttpsByte.getMyIncomeList(accountLogin.getData().getId(),handler,MainActivity.this);
                getHttpsByte.getCashRecord(accountLogin.getData().getId(), null, null, handler, this);
                getHttpsByte.newMessageCount(accountLogin.getData().getId(),handler,this);

                // Saves the account, flag and avatar bytes so that, after onDestroy ends the
                // process, onCreate can restore them. The flag written here is still true, because
                // it is cleared only afterwards, so the restored session reloads the dashboard on
                // its first resume.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setAccountLogin(accountLogin);
                loginInfo.setNeedRefresh(needRefresh);
                loginInfo.setTitlePic(titlePic);
                try (ObjectOutputStream outputStream = new ObjectOutputStream(this.openFileOutput("loginInfo", Context.MODE_PRIVATE))) {
                    outputStream.writeObject(loginInfo);
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                needRefresh = false;
            }
            Log.e(TAG, "onCreate: xingyikao_zhuanjia_"+accountLogin.getData().getId() );
            // Binds this device to an alias built from the account id with sequence number 1;
            // onDestroy deletes it with the same sequence.
            JPushInterface.setAlias(this,1,"xingyikao_zhuanjia_"+accountLogin.getData().getId());

            // Runs on every resume while update is true; getVersion receives type 1 and the brand
            // string from Tools.
            if (update) {
                String device_brand = Tools.getDeviceBrand();
                getHttpsByte.getVersion(1, device_brand, this);
            }

        }

    }

    /**
     * Asks for both coarse and fine location but checks only fine. If fine location is already
     * granted, the helper is initialised and the listener registered at once; otherwise
     * registration waits for onRequestPermissionsResult.
     */
    public void getLocationAccess() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, REQUEST_CODE_LOCATION);
        } else {
            DLocationUtils.init(getApplicationContext());
            DLocationUtils.getInstance().register(locationChangeListener);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Only the first result is checked; an empty array, as when the request is cancelled,
            // counts as refused and nothing is registered.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DLocationUtils.init(getApplicationContext());
                DLocationUtils.getInstance().register(locationChangeListener);
            }
        }
    }

    /**
     * Reverse-geocodes the fix. city keeps the full locality, district takes the street value, and
     * diming is the locality cut before its last 市. Example: 秦皇岛市 gives city 秦皇岛市 and diming 秦皇岛.
     * A 市 at index 0 is kept, since the test needs a position above 0, and a null location changes
     * nothing.
     */
    public void updateGPSInfo(Location location) throws JSONException {
        if (location != null) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            String loc = DLocationTools.getLocality(this, location.getLatitude(), location.getLongitude());

            district = DLocationTools.getStreet(this, location.getLatitude(), location.getLongitude());

            city = loc;
            if (loc.lastIndexOf("市") > 0) {
                loc = loc.substring(0, loc.lastIndexOf("市"));
            }
            diming = loc;

        }
    }

    /**
     * Any pending toast is dismissed whenever this screen stops, pauses or is destroyed.
     */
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
        // Stops location updates and removes the push alias set in onResume before the process may
        // end below.
        DLocationUtils.getInstance().unregister();
        ToastUtils.cancel();
        JPushInterface.deleteAlias(this,1);
        // Unless the screen is only being recreated (e.g. on rotation), ends the whole process, so
        // every static field above is lost and the next launch starts again from the saved file.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }
}
