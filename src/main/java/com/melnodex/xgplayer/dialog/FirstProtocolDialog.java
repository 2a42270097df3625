/*
 * Shows a non-cancelable consent dialog on first launch: a welcome text naming the app, two
 * tappable links that open the user agreement and privacy policy screens, and a permission
 * explanation. Content is built in init(), run from onCreate, so it exists only once the dialog is
 * shown. The two buttons dismiss the dialog and then report consent or rejection through the
 * listener registered with setListener, which must be set before either button is tapped.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PrivacyProtocolActivity;
import com.melnodex.xgplayer.activity.ProtocolActivity;
import com.melnodex.xgplayer.ds.util.PublicUtil;

/**
 * 首次打开显示的提示
 */
public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for screen metrics in init() and to start the agreement screens from the link spans.
     */
    private Context mContext;
    private ProtocolClickListener listener;


    public FirstProtocolDialog(Context context) {
        super(context, R.style.dialog_translation);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_first_protocol);
        // Back press and outside taps cannot close the dialog, so the only ways out are the two
        // buttons.
        setCancelable(false);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window takes 88% of the screen width, truncated; a 1080 px wide screen gives 950
            // px.
            lp.width = (int) (getScreenWidth(mContext) * 0.88); // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);

        tvTitle.getPaint().setFakeBoldText(true);
        //设置多样式字符串
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String appName = PublicUtil.getAppName();
        // The click ranges below depend on the exact character counts of these literals; any
        // wording change here must be matched in the offsets.
        spannableStringBuilder.append("欢迎您使用").append(appName).append("\n")
                .append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。\n以下为权限说明：\n");
        spannableStringBuilder.append("获取本地视频需获取读取文件权限，用于显示视频列表，播放本地视频；");

        // The extra permission line appears only when PublicUtil.metadata returns a non-empty
        // value for this key.
        if (!TextUtils.isEmpty(PublicUtil.metadata("CSJ_APPLOG_APPID"))) {
            spannableStringBuilder.append("\n").append("短视频功能中将收集您喜欢的类型，用于定向推送您喜欢的视频；");
        }

        ClickableSpan userProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ProtocolActivity.class));
            }
        };
        ClickableSpan privacyProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, PrivacyProtocolActivity.class));
            }
        };
        //获取点击范围
        int startIndex1 = 33 + appName.length();
        int endIndex1 = startIndex1 + 6;
        spannableStringBuilder.setSpan(userProtocol, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //获取点击范围
        int startIndex2 = 40 + appName.length();
        int endIndex2 = startIndex2 + 6;
        spannableStringBuilder.setSpan(privacyProtocol, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The TextView keeps its own copy of the spanned text, so spans added after this call
        // appear only once the text is set again below.
        tvContent.setText(spannableStringBuilder);
        /**
         * 改变选中文字的颜色
         */
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, appName.length() + 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Added after the black span so the link colour is applied over it for the two link
        // ranges.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Setting the text again carries the colour spans into the TextView.
        tvContent.setText(spannableStringBuilder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    public static int getScreenWidth(Context context) {
        // 获取屏幕信息
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // 获取屏幕信息
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 20 dp at
     * density 2.75 is 55.0 + 0.5, giving 55.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs, for both buttons.
        dismiss();
        switch (view.getId()) {
            case R.id.tvPrimary:
                listener.onConsent();
                break;
            case R.id.tvSecondary:
                listener.onReject();
                break;
            default:
                break;
        }
    }

    public interface ProtocolClickListener {
        /**
         * 同意
         */
        void onConsent();

        /**
         * 拒绝
         */
        void onReject();
    }
}
