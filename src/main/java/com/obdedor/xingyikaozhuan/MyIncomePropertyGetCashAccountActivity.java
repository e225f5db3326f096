/*
 * Lets the user pick the cash-out account. Tapping the WeChat row writes 0, and tapping the Alipay
 * row writes 1, into the static MyIncomeCashOutActivity.type, and then the screen closes. The
 * caller reads the choice from that static field, not from a result intent. Both back views close
 * the screen without changing type, and each lifecycle hook cancels pending toasts.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

// 我的页面 我的资产 提现账户
public class MyIncomePropertyGetCashAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_get_cash_account);
        Tools.setStatusBar(this);
        ConstraintLayout back = findViewById(R.id.constraintLayout5);           // 返回
        ImageButton buttonBack = findViewById(R.id.imageButton5);               // 返回按钮监听
        ConstraintLayout weiChat = findViewById(R.id.constraintLayout35);       // 微信零钱
        ConstraintLayout alipay = findViewById(R.id.constraintLayout36);        // 支付宝零钱

        weiChat.setOnClickListener(view -> {
            // 0 matches the result screen, where AccountType "0" displays 微信零钱.
            MyIncomeCashOutActivity.type = 0;
            finish();
        });
        alipay.setOnClickListener(view -> {
            MyIncomeCashOutActivity.type = 1;
            finish();
        });
        back.setOnClickListener(view -> finish());
        buttonBack.setOnClickListener(view -> finish());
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
