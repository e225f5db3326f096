/*
 * Runs the cash-out form. It shows the balance from the "cash" intent extra, keeps the amount
 * field in a money format, and sends a cash-out request after checking the amount against that
 * balance. The static type picks the payout account. It is read in onResume to set the account
 * label and icon, and it is sent with the request, so it is re-read every time the screen comes
 * back to the front, including after the account screen opened by layout12.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class MyIncomeCashOutActivity extends AppCompatActivity {
    /**
     * Payout account choice: 0 and 1 each get a label and icon in onResume. It is static, so it
     * keeps its value across instances of this screen.
     */
    public static int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_cash_out);
        Tools.setStatusBar(this);
        ConstraintLayout layout12 = findViewById(R.id.constraintLayout12);
        TextView textView29 = findViewById(R.id.textView29);
        TextView textView33 = findViewById(R.id.textView33);
        ImageButton imageButton35 = findViewById(R.id.imageView35);
        TextView textView = findViewById(R.id.button2);
        EditText editText = findViewById(R.id.editTextTextPersonName3);
        TextView textView32 = findViewById(R.id.textView32);
        textView32.setText("当前零钱余额"+getIntent().getStringExtra("cash")+"元,");
        GetHttpsByte ghb = new GetHttpsByte();
        Handler handler = new Handler();
        imageButton35.setOnClickListener(v -> finish());
        // Fills the field with the whole balance string, which then passes through the same input
        // rules.
        textView33.setOnClickListener(v -> editText.setText(getIntent().getStringExtra("cash")));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Truncates to two decimals. For "12.345" the dot is at index 2 and 6-1-2 = 3
                    // digits follow, so subSequence(0, 5) gives "12.34". setText fires this
                    // watcher again with the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" is cut back to "0". The
                // method then returns before restyling the button, which the nested call from
                // setText has already done.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
                // Any text makes the submit button yellow with white text; an empty field returns
                // it to the gray style.
                if(s.length()>0){
                    textView.setBackground(getDrawable(R.drawable.bg_income_yellow5));
                    textView.setTextColor(getColor(R.color.white));
                }
                else{
                    textView.setBackground(getDrawable(R.drawable.bg_income_5));
                    textView.setTextColor(getColor(R.color.txt4));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layout12.setOnClickListener(v->{
            startActivity(new Intent(this,MyIncomePropertyGetCashAccountActivity.class));
        });

        textView.setOnClickListener(v -> {
            if(editText.getText().toString().isEmpty()){
                ToastUtils.showShort(this,"请输入提现金额");
            }
            else if(Double.valueOf(editText.getText().toString())>Double.valueOf(getIntent().getStringExtra("cash"))){
                ToastUtils.showShort(this,"余额不足");
            }
            else {
                // Sends the user id, the phone number, the amount text as typed and the payout
                // type as a string.
                ghb.requestGetCash(MainActivity.accountLogin.getData().getId(), MainActivity.accountLogin.getData().getTel(), editText.getText().toString(),String.valueOf(type), handler, this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textView29 = findViewById(R.id.textView29);
        ImageView imageView13 = findViewById(R.id.imageView13);
        // Only 0 and 1 change the label and icon; any other type leaves them as they were.
        if(type == 0){
            textView29.setText("微信零钱");
            imageView13.setImageResource(R.drawable.pay2);
        }
        else if(1 == type){
            textView29.setText("支付宝零钱");
            imageView13.setImageResource(R.drawable.pay3);
        }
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
