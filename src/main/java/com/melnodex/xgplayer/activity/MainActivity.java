/*
 * Hosts the app's main tabs and maps each bottom radio button to a tab by tag. Some tabs are added
 * only when AppConfig flags or manifest metadata allow them, and the buttons for skipped tabs are
 * hidden so that no button points at a missing tag. On first launch a protocol dialog asks for
 * consent. A broadcast receiver for a download action is registered in onCreate and removed in
 * onDestroy. The online-video tab's intent is built from AppConfig.videoBeans, preferring the
 * "leshi" platform.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.FirstProtocolDialog;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.fm.FmActivity;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, IData {
	private Activity context;
	private RadioGroup radioGroup = null;
	private RadioButton radio1 = null;
	private RadioButton radio2 = null;
	private RadioButton radio3 = null;
	private RadioButton radio4 = null;
	private RadioButton radio6 = null;
	private TabHost mTabHost;
	DownLoadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		initReceiver();
		initView();
		showFirstProtocol();
	}

	/**
	 * Only on the first launch: agreeing is remembered, rejecting closes the app.
	 */
	private void showFirstProtocol() {
		// The consent flag is stored under "agreed" in the private "first_protocol" preferences.
		// Until it is true, the dialog appears on every launch.
		SharedPreferences preferences = getSharedPreferences("first_protocol", MODE_PRIVATE);
		if (preferences.getBoolean("agreed", false)) {
			return;
		}
		new FirstProtocolDialog(this).setListener(new FirstProtocolDialog.ProtocolClickListener() {
			@Override
			public void onConsent() {
				// Only consent is stored. A rejection finishes the activity without writing
				// anything, so the next launch asks again.
				preferences.edit().putBoolean("agreed", true).apply();
			}

			@Override
			public void onReject() {
				finish();
			}
		}).show();
	}

	private void initView() {
		radioGroup = this.findViewById(R.id.radio_group1);
		radio1 = this.findViewById(R.id.radio1);
		radio2 = this.findViewById(R.id.radio2);
		radio3 = this.findViewById(R.id.radio3);
		radio4 = this.findViewById(R.id.radio4);
		radio6 = this.findViewById(R.id.radio6);
		radioGroup.setOnCheckedChangeListener(this);

		mTabHost = getTabHost();

		Intent intent1 = getActivityIntent();
		// Tab ONE needs both the flag and an intent; getActivityIntent returns null when there are
		// no video beans.
		if (AppConfig.isShowOnlineVideo() && intent1 != null) {
			mTabHost.addTab(mTabHost
					.newTabSpec("ONE")
					.setIndicator("ONE")
					.setContent(intent1));
		} else {
			radio1.setVisibility(View.GONE);
		}
		// Tab TWO needs a non-empty CSJ_APPLOG_APPID metadata value as well as the update flag.
		if (!TextUtils.isEmpty(PublicUtil.metadata("CSJ_APPLOG_APPID"))&& AppConfig.isShowUpdate()) {
			mTabHost.addTab(mTabHost
					.newTabSpec("TWO")
					.setIndicator("TWO")
					.setContent(new Intent(this, ShortVideoActivity.class)));
		} else {
			radio2.setVisibility(View.GONE);
		}
		
		// THREE and SIX are added unconditionally, so index 0 always exists and radio3 is a valid
		// fallback for the initial selection.
		mTabHost.addTab(mTabHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(context, HomePageActivity.class )));// 首页

		if (AppConfig.isShowOnlineVideo()) {
			mTabHost.addTab(mTabHost.newTabSpec("FOUR").setIndicator("FOUR")
					.setContent(new Intent(this, FmActivity.class)));
		} else {
			radio4.setVisibility(View.GONE);
		}

		Intent intent6 = new Intent(this, SettingActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("SIX").setIndicator("SIX")
				.setContent(intent6));

		// Index 0 is the first tab actually added: ONE if present, else TWO, else THREE; its
		// button is the one checked.
		mTabHost.setCurrentTab(0);
		(radio1.getVisibility() == View.VISIBLE ? radio1 : radio2.getVisibility() == View.VISIBLE ? radio2 : radio3).setChecked(true);
	}

	private Intent getActivityIntent() {
		// A null return tells initView to leave out tab ONE and hide its button.
		if (AppConfig.videoBeans == null || AppConfig.videoBeans.size() == 0) {
			return null;
		}
		OnlineVideoInfo info = null;
		for (VideoBean bean : AppConfig.videoBeans) {
			// The first bean on the "leshi" platform wins and the loop stops. If there is none,
			// the fallback below uses the first bean with the generic icon and the youku colour.
			if (bean.platform.equals("leshi")) {
				info = new OnlineVideoInfo(R.drawable.online_leshi, "乐视",
						R.drawable.online_leshi_content, context
								.getResources().getColor(R.color.leshi_color),
						bean.platform, bean.name);
				break;
			}
		}
		if (info == null) {
			info = new OnlineVideoInfo(
					R.drawable.icon,
					AppConfig.videoBeans.get(0).name,
					R.drawable.icon,
					context.getResources().getColor(R.color.youku_color),
					AppConfig.videoBeans.get(0).platform,
					AppConfig.videoBeans.get(0).name);
			
		}
		// The chosen info's values become the EXTRA_* extras of an intent that opens
		// OnlineVideoContentActivity.
		return jumpVideo(info.getName(), info.getPlatform(), info.getContentDrawable(), info.getThemeColor(), info.getTitle());
	}


	private Intent jumpVideo(String type, String platform, int logo, int color, String title) {
		Intent intent = new Intent(context, OnlineVideoContentActivity.class);
		intent.putExtra("EXTRA_TYPE", type);
		intent.putExtra("EXTRA_PLATFORM", platform);
		intent.putExtra("EXTRA_LOGO", logo);
		intent.putExtra("EXTRA_COLOR", color);
		intent.putExtra("EXTRA_TITLE", title);
		return intent;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button selects its tab by the tag given in initView, so tags and ids must stay
		// paired.
		switch (checkedId) {
		case R.id.radio1:
			mTabHost.setCurrentTabByTag("ONE");
			radio1.setChecked(true);
			break;
		case R.id.radio2:
			mTabHost.setCurrentTabByTag("TWO");
			radio2.setChecked(true);
			break;
		case R.id.radio3:
			mTabHost.setCurrentTabByTag("THREE");
			radio3.setChecked(true);
			break;
		case R.id.radio4:
			mTabHost.setCurrentTabByTag("FOUR");
			radio4.setChecked(true);
			break;
		case R.id.radio6:
			mTabHost.setCurrentTabByTag("SIX");
			radio6.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset of receiver keep a second call from unregistering a
		// receiver that is already unregistered, which Android rejects with an exception.
		removeReceiver();
	}

	private void initReceiver(){
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach the receiver.
		filter.addAction("com.duoduoapp.nbplayer.ACTION_DOWNLOAD");
		context.registerReceiver(receiver, filter);
	}
	
	private void removeReceiver(){
		if (receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	

	static class DownLoadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}
	
}
