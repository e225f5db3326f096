/*
 * Shows the user's cash balance, taken as text from the "cash" intent extra, and routes to three
 * income screens: property, income record and cash-out record. The back button closes this screen.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class MyIncomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        Tools.setStatusBar(this);

        ConstraintLayout layout8 = findViewById(R.id.constraintLayout8);
        ConstraintLayout layout9 = findViewById(R.id.constraintLayout9);
        ConstraintLayout layout10 = findViewById(R.id.constraintLayout10);
        ImageButton imageButton35 = findViewById(R.id.imageView35);
        TextView textView17 = findViewById(R.id.textView17);

        // The balance stays as the raw string from the caller; nothing here parses or formats it.
        textView17.setText(getIntent().getStringExtra("cash"));
        imageButton35.setOnClickListener(v -> finish());
        layout8.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(),MyIncomePropertyActiviity.class);
            // The displayed balance is forwarded under the same "cash" key, so the property screen
            // gets exactly what this one shows.
            intent.putExtra("cash",textView17.getText().toString());
            v.getContext().startActivity(intent);
        });
        layout9.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(),MyIncomeRecordActivity.class);
            // The two record screens get no extras; they start with only their class.
            v.getContext().startActivity(intent);
        });
        layout10.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(),MyIncomeGetCashRecordActivity.class);
            v.getContext().startActivity(intent);
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending toast when the screen stops, pauses or is destroyed.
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
