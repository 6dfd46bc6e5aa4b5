/*
 * Shows a non-cancelable consent dialog over this activity until the user agrees once, with the
 * agreement kept as a boolean in the activity's private preferences. onCreate reads the flag and
 * calls startDialog only while it is still true. Agreeing cancels the dialog and stores false, so
 * later launches skip it. Declining cancels the dialog and finishes the activity without storing
 * anything, so the dialog returns next time. Two highlighted ranges of the dialog text open a web
 * page through an ACTION_VIEW intent.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.util.AQUtility;

public class Privacypolicy extends AppCompatActivity {
    /**
     * Assigned only in startDialog, and read by the button handlers that startDialog installs, so
     * it is set whenever they run.
     */
    private Dialog dialog;
    private boolean showDialog = true;
    /**
     * Missing key reads as true, so a fresh install shows the dialog.
     */
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_panel_up_from_bottom);
        // Must come before startDialog, which builds the dialog from AQUtility.getContext().
        AQUtility.setContext(getApplication());
        showDialog = getPreferences(MODE_PRIVATE).getBoolean(SP_IS_FIRST_ENTER_APP, true);
        if (showDialog) {
            startDialog();
        }
    }


    /**
     * 显示对话框
     */
    private void startDialog() {
        dialog = new AlertDialog.Builder(AQUtility.getContext()).create();
        // Shown before the window is customised, so the window.setContentView call below replaces
        // the default content AlertDialog installs when shown.
        dialog.show();
        // Back presses and outside taps cannot dismiss it, leaving the two buttons as the only way
        // out.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_intimate);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除dialog背景
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning FLAG_DIM_BEHIND replaces every other flag, and dimAmount below
            // only applies while this flag is set.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            TextView tv_intimate = (TextView) window.findViewById(R.id.tv_1);
            TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
            TextView tv_agree = (TextView) window.findViewById(R.id.tv_agree);
            // Decline path: the preference stays true, so the dialog appears again on the next
            // onCreate.
            tv_cancel.setOnClickListener(v->{
                startFinish();
            });
            tv_agree.setOnClickListener(v->{
                enterApp();
            });
            String str="感谢您选择壁纸制作APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
            tv_intimate.setText(str);
            String textColor="感谢您选择壁纸制作APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
            // UTF-16 offsets into textColor with end exclusive, so 63 to 69 spans 6 characters;
            // both pairs must move if the text changes, and setSpan throws if they pass its
            // length.
            int start = 63;
            int end = 69;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(textColor);
            // Flags 0 leave the span with default boundary behaviour.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Yellow without underline replaces the default link styling that super
                    // applies.
                    ds.setColor(Color.YELLOW);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(@NonNull View widget) {
                    openPolicy();
                }
            }, start, end, 0);
            // Second range, also 6 characters; character 69 between the two ranges stays
            // unclickable.
            int start1 = 70 ;
            int end1 = 76;
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.YELLOW);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(@NonNull View widget) {
                    openPolicy();
                }
            }, start1, end1, 0);
            // Without LinkMovementMethod, taps never reach the spans' onClick.
            tv_intimate.setMovementMethod(LinkMovementMethod.getInstance());
            // SPANNABLE keeps the spans active on the text.
            tv_intimate.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }
    }



    /**
     * 同意协议，进入app
     */
    private void enterApp() {
        // The activity stays open after agreeing; only the dialog goes away.
        dialog.cancel();
        rememberAgreement();
    }


    /**
     * 不同意协议，退出app
     */
    private void startFinish() {
        dialog.cancel();
        finish();
    }






    private void rememberAgreement() {
        // apply writes asynchronously, but the in-memory value updates at once.
        getPreferences(MODE_PRIVATE).edit().putBoolean(SP_IS_FIRST_ENTER_APP, false).apply();
    }

    /**
     * 打开协议链接；由活动启动，因为 widget 的 context 是 application，没有 new-task 标志不能启动活动
     */
    private void openPolicy() {
        // Both clickable ranges open this same address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com")));
    }
}
