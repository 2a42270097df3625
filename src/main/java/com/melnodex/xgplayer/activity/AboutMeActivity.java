/*
 * Fills an about screen from the installed package's version name, app name and icon, plus two
 * manifest metadata values, and hides each metadata row when its value is empty. The app number
 * row is underlined and opens the public filing site in a browser when tapped. An ad is loaded
 * into the ad layout on every resume.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class AboutMeActivity extends BaseActivity {


    @Override
    protected void initView() {
        setTitle("关于应用");
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        // If the package lookup throws, the trace is printed and the version text keeps whatever
        // the layout set.
        try {
            tvVersionName.setText("V" + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvAppName)).setText(PublicUtil.getAppName());
        ((ImageView)findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        TextView tvQQ = findViewById(R.id.tvQQ);
        final String qq = PublicUtil.metadata("KEFU_QQ");
        tvQQ.setText("客服QQ：" + qq);
        // The label is set first, but an empty or null value hides the row, so a bare label never
        // shows.
        tvQQ.setVisibility(TextUtils.isEmpty(qq) ? View.GONE : View.VISIBLE);

        TextView tvAppNo = findViewById(R.id.tvAppNo);
        final String appNo = PublicUtil.metadata("APP_NO");
        tvAppNo.setText("APP备案：" + appNo);
        tvAppNo.setPaintFlags(tvAppNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvAppNo.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"))));
        tvAppNo.setVisibility(TextUtils.isEmpty(appNo) ? View.GONE : View.VISIBLE);
    }

    private String getVersionName(Context mContext, String packageName) throws Exception {
        return mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about_me;
    }
}
