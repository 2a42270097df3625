/*
 * Shows the settings tab, where each row opens its own screen: login, VIP purchase, feedback, the
 * user and privacy agreements, and about. The login row's text and the ad are refreshed on every
 * resume, so after a login elsewhere the row shows the user name.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.pay.CacheUtils;

/**
 * Tab SIX: account, feedback, agreements and about; tvGiveReward (shown by BaseActivity when
 * AppConfig.isShowDs()) opens the VIP purchase.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLogin;

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
        tvLogin = findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(this);
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.tvAbout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case R.id.tvLogin:
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, SearchPayVipActivity.class));
                break;
            case R.id.tvFeedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.tvProtocol:
                // The base ProtocolActivity shows the user agreement, and the privacy page is a
                // subclass of it.
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.tvPrivacy:
                startActivity(new Intent(context, PrivacyProtocolActivity.class));
                break;
            case R.id.tvAbout:
                startActivity(new Intent(context, AboutMeActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume rather than once, so returning from LoginActivity picks up the new
        // login; while no one is logged in, the label offers login or registration.
        tvLogin.setText(CacheUtils.isLogin() ? CacheUtils.getLoginData().getUserName() : "登录/注册");
        // The ad is shown again in ad_layout each time this tab comes back.
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }
}
