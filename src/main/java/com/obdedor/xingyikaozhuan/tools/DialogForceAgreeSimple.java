/*
 * Shows a bottom-docked, full-width dialog asking the user to accept the agreement and privacy
 * policy before logging in, with the same linked text as DialogForceAgree. The caller builds it
 * with a theme, a code and a Handler, then calls show(), which runs onCreate. Confirm sends a
 * Message carrying the code as arg1 and then dismisses. Cancel, and the back key (the dialog stays
 * cancelable by default), close it without sending anything, so the caller hears nothing.
 */
package com.obdedor.xingyikaozhuan.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.UserAgreementActivity;
import com.obdedor.xingyikaozhuan.UserPrivacyActivity;

/**
 * 登录前的协议确认弹窗，显示在底部。确认时把 code 作为 arg1 发给 handler。
 */
public class DialogForceAgreeSimple extends Dialog {

    private final int code;
    private final Handler handler;

    /**
     * code is sent back as Message.arg1 on confirm (11 WeChat login, 22 code login).
     */
    public DialogForceAgreeSimple(Context context, int themeResId, int code, Handler handler) {
        super(context, themeResId);
        this.code = code;
        this.handler = handler;
    }

    /**
     * Lays the dialog out at the bottom, full width, with the agreement text and its two buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_agree_simple);

        // 底部弹出，宽度铺满
        Window window = getWindow();
        // The window settings are changed after setContentView. Gravity docks the dialog at the
        // bottom and MATCH_PARENT stretches it to the screen width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView txtContent = findViewById(R.id.txt_agree_content);
        TextView txtConfirm = findViewById(R.id.txt_confirm);
        TextView txtCancel = findViewById(R.id.txt_cancel);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("登录前请阅读并同意");
        // getContext() is the context the dialog was built with, so the links start their screens
        // from it.
        DialogForceAgree.appendLink(builder, "《用户协议》", getContext(), UserAgreementActivity.class);
        builder.append("和");
        DialogForceAgree.appendLink(builder, "《隐私政策》", getContext(), UserPrivacyActivity.class);
        txtContent.setText(builder);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        //同意并继续
        txtConfirm.setOnClickListener(v -> {
            // Only arg1 is set, so the handler tells which login asked by the code alone. obtain()
            // returns a cleared message, so obj stays null, unlike the 'agree' and 'disagree'
            // messages of DialogForceAgree.
            Message message = Message.obtain();
            message.arg1 = code;
            handler.sendMessage(message);
            dismiss();
        });
        //取消
        txtCancel.setOnClickListener(v -> dismiss());
    }
}
