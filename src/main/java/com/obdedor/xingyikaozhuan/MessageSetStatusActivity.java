/*
 * Offers two bulk actions on the logged-in user's messages and three ways to close. Both action
 * panels call the same GetHttpsByte.setMessageStatus with a different action string, "du" or
 * "del", along with the user id from MainActivity.accountLogin, one shared Handler and this
 * activity. The screen stays open after either request.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.security.NoSuchAlgorithmException;

public class MessageSetStatusActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set_status);
        Tools.setStatusBar(this);
        GetHttpsByte ghb = new GetHttpsByte();
        // Created in onCreate, this Handler is bound to the main thread's looper and is shared by
        // both requests.
        Handler handler = new Handler();

        ConstraintLayout layout27 = findViewById(R.id.constraintLayout27);
        ConstraintLayout layout28 = findViewById(R.id.constraintLayout28);
        ConstraintLayout layout29 = findViewById(R.id.constraintLayout29);

        ConstraintLayout layout37 = findViewById(R.id.constraintLayout37);
        ConstraintLayout layout38 = findViewById(R.id.constraintLayout38);

        // Sends action "du" for the current user id; a NoSuchAlgorithmException from the request
        // is only printed.
        layout37.setOnClickListener(v -> {
            try {
                ghb.setMessageStatus("du",MainActivity.accountLogin.getData().getId(),handler,this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        });
        layout38.setOnClickListener(v -> {
            try {
                ghb.setMessageStatus("del",MainActivity.accountLogin.getData().getId(),handler,this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        });

        // Three separate panels all just close the screen.
        layout27.setOnClickListener(v -> { finish(); });
        layout28.setOnClickListener(v -> { finish(); });
        layout29.setOnClickListener(v -> { finish(); });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Any pending toast is cancelled when the screen stops, pauses or is destroyed.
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
