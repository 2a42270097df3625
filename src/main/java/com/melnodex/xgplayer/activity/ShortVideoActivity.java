package com.melnodex.xgplayer.activity;


import com.melnodex.xgplayer.R;

/**
 * Tab TWO: the ad SDK's short-video feed is not rebuilt; its layout is handed to the ad control.
 */
public class ShortVideoActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_short_video;
    }

    @Override
    protected void initView() {
        setTitle("短视频");
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }
}
