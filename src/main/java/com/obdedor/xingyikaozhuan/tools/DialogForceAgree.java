/*
 * Builds the first-run agreement dialog. It has no title, and neither the back key nor a tap
 * outside closes it. Its text carries two clickable spans, made by appendLink, that open the
 * agreement and privacy screens. The agree and disagree buttons dismiss the dialog and report the
 * choice to the caller's Handler as the Message's obj string. appendLink is also used by
 * DialogForceAgreeSimple.
 */
package com.obdedor.xingyikaozhuan.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdedor.xingyikaozhuan.ForceAgreementActivity;
import com.obdedor.xingyikaozhuan.R;
import com.obdedor.xingyikaozhuan.UserAgreementActivity;
import com.obdedor.xingyikaozhuan.UserPrivacyActivity;

/**
 * 首次启动的用户协议与隐私政策弹窗
 */
public class DialogForceAgree {

    /**
     * Shows the non-cancelable agreement dialog on activity. Agree sends handler a Message whose
     * obj is "agree"; disagree opens ForceAgreementActivity and sends "disagree".
     */
    public void dialogErrorFunc(Activity activity, Handler handler) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_force_agree);
        // Together with the next line, this means the dialog closes only through agree or
        // disagree, and each of those sends exactly one message.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtContent = dialog.findViewById(R.id.txt_agree_content);
        TextView txtAgree = dialog.findViewById(R.id.txt_agree);
        TextView txtDisagree = dialog.findViewById(R.id.txt_disagree);

        // 协议正文，两个书名号可点击
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您的信任！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读");
        appendLink(builder, "《用户协议》", activity, UserAgreementActivity.class);
        builder.append("和");
        appendLink(builder, "《隐私政策》", activity, UserPrivacyActivity.class);
        builder.append("，点击“同意”即表示您已阅读并同意上述条款。");
        txtContent.setText(builder);
        // Without LinkMovementMethod the spans are drawn but taps on them do nothing.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        //同意
        txtAgree.setOnClickListener(v -> {
            dialog.dismiss();
            Message message = Message.obtain();
            message.obj = "agree";
            handler.sendMessage(message);
        });
        //不同意
        txtDisagree.setOnClickListener(v -> {
            dialog.dismiss();
            // Disagree opens ForceAgreementActivity before notifying the handler. The handler then
            // receives 'disagree' and decides what else happens.
            activity.startActivity(new Intent(activity, ForceAgreementActivity.class));
            Message message = Message.obtain();
            message.obj = "disagree";
            handler.sendMessage(message);
        });
        dialog.show();
    }

    /**
     * Appends text to builder as a link that starts target from context (both agreement dialogs).
     */
    static void appendLink(SpannableStringBuilder builder, String text, Context context, Class<?> target) {
        // The start is taken before appending, so the span covers exactly the new text. For
        // example, with 33 characters already present, 《用户协议》 (6 characters) gets the span 33 to
        // 39.
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as 和, from joining the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                context.startActivity(new Intent(context, target));
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
