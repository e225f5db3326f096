/*
 * Shows a successful withdrawal: the amount from the "cash" extra and the account name chosen from
 * the "AccountType" extra. Its button opens MainActivity.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

// 我的页面 我的资产 提现成功
public class MyIncomePropertyGetCashResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_get_cash_result);
        Tools.setStatusBar(this);
        TextView textView45 = findViewById(R.id.textView45);              // 提现金额
        TextView textView46 = findViewById(R.id.textView46);              // 提现账户
        Button redirectButton = findViewById(R.id.button3);                     // 返回按钮

        textView45.setText(getIntent().getStringExtra("cash"));
        // Only the exact string "0" selects WeChat. Any other value, including a missing extra,
        // shows Alipay; for example, "1" gives 支付宝零钱.
        if ("0".equals(getIntent().getStringExtra("AccountType")))
            textView46.setText("微信零钱");
        else
            textView46.setText("支付宝零钱");
        // Starts MainActivity with a plain intent that has no flags, and this screen is not
        // finished.
        redirectButton.setOnClickListener(view -> startActivity(new Intent(this, MainActivity.class)));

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
