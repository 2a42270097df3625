/*
 * Feedback form that checks the phone and message fields, then shows a progress dialog for 1.2
 * seconds, clears both fields and shows a thank-you toast.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {

    private TextView tvInputNumber;
    private EditText etContent, etPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when the title bar has already been wired.
        setTitle("用户反馈");
    }

    @Override
    protected void initView() {
        tvInputNumber = findViewById(R.id.tvInputNumber);
        etContent = findViewById(R.id.etContent);
        etPhone = findViewById(R.id.etPhone);
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            // Checks run in order: empty phone, a phone length other than 11 characters, then
            // empty content. The first failure shows its toast and stops, so a 10-digit entry gets
            // the second message even with empty content.
            String phone = etPhone.getText().toString().trim();
            if (phone.equals("")) {
                ToastUtil.show(context, "请输入手机号码");
                return;
            }
            if (phone.length() != 11) {
                ToastUtil.show(context, "请输入正确的手机号码");
                return;
            } else if (etContent.getText().toString().trim().equals("")) {
                ToastUtil.show(context, "请输入你的意见反馈");
                return;
            }
            showProgress();
            // The Handler binds to the main looper because the click runs there; after 1200 ms it
            // hides the dialog, empties both fields and shows the toast.
            new Handler().postDelayed(() -> {
                hideProgress();
                etContent.setText("");
                etPhone.setText("");
                ToastUtil.show(context, "已提交，感谢你的支持");
            }, 1200);
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200 after each edit, e.g. "57/200".
                tvInputNumber.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(findViewById(R.id.ad_layout), this);

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
