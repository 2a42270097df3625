/*
 * Shows the local media library as two fragments, video and audio, sharing one container. Every
 * tab change goes through requestPermission, which asks for storage read/write access. Only on
 * consent does it reveal the reload button and switch tabs. The requested tab index is kept in
 * typePosition so that onActivityResult can retry after the permission flow returns. An optional
 * GroupingBean from the intent sets the title and is passed to both fragments. Result code 1002
 * from a child is passed up and closes this screen.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.fragment.VideoFragment;
import com.melnodex.xgplayer.fragment.VoiceFragment;
import com.melnodex.xgplayer.utils.PermissionUtils;

public class MediaLocalActivity extends BaseActivity implements IData,
		View.OnClickListener {
	private TextView tvVideo, tvVoice;
	private View llRight;


	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private VideoFragment videoFragment;
	private VoiceFragment voiceFragment;
	private int position = -1;
	private GroupingBean groupingBean;
	private int typePosition = -1;

	@Override
	protected int layoutId() {
		return R.layout.activity_media_local;
	}

	@Override
	protected void initView() {
		fragmentManager = getSupportFragmentManager();

		tvVideo = findViewById(R.id.tvVideo);
		tvVoice = findViewById(R.id.tvVoice);
		llRight = findViewById(R.id.llRight);
		// The reload button stays hidden until permission is granted, which is also when the first
		// fragment gets created.
		llRight.setVisibility(View.GONE);

		tvVideo.setOnClickListener(this);
		tvVoice.setOnClickListener(this);
		llRight.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_GROUP_DATA");
		// A null group means plain library mode; a group means the screen is adding files to that
		// group.
		setTitle(groupingBean == null ? "媒体库" : "添加文件");
		requestPermission(0);
	}

	private void requestPermission(int position) {
		// The index is stored before asking so that a retry in onActivityResult reopens the same
		// tab.
		typePosition = position;
		PermissionUtils.requestWriteReadPermission(this, new PermissionUtils.OnGrantedListener() {
			@Override
			public void onConsent() {
				llRight.setVisibility(View.VISIBLE);
				setTitleRight("重新加载");
				setSelectorTabButton(position);
			}

			@Override
			public void onReject() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvVideo:
			requestPermission(0);
			break;
		case R.id.tvVoice:
			requestPermission(1);
			break;
		case R.id.llRight:
			// Reload runs only with permission and goes to the video fragment if it is visible,
			// otherwise to the voice fragment.
			if (PermissionUtils.isAccreditWriteRead(context)) {
				if (videoFragment != null && videoFragment.isVisible()) {
					videoFragment.clearAndReloadData();
				}else {
					voiceFragment.clearAndReloadData();
				}
			}
			break;
		}
	}

	private void setSelectorTabButton(int position) {
		// Repeated taps on the current tab do nothing. The initial -1 guarantees that the first
		// call, for index 0, goes through.
		if (this.position == position) {
			return;
		}
		this.position = position;
		tvVideo.setBackgroundResource(position == 0 ? R.drawable.oval_theme
				: R.drawable.not_background);
		tvVoice.setBackgroundResource(position == 0 ? R.drawable.not_background
				: R.drawable.oval_theme);

		tvVideo.setTextColor(position == 0 ? getResources().getColor(
				R.color.white) : getResources().getColor(R.color.colorTheme));
		tvVoice.setTextColor(position == 0 ? getResources().getColor(
				R.color.colorTheme) : getResources().getColor(R.color.white));
		setTabSelection(position);
	}

	private void setTabSelection(int position) {
		// Each fragment is added once and afterwards only hidden or shown, so its loaded state
		// survives tab switches. Hiding both and showing one in a single transaction keeps exactly
		// one visible.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (position){
			case 0:
				if (videoFragment == null) {
					videoFragment = VideoFragment.newInstance(groupingBean);
					fragmentTransaction.add(R.id.fragment_container, videoFragment);
				} else {
					fragmentTransaction.show(videoFragment);
				}
				break;
			default:
				if (voiceFragment == null) {
					voiceFragment = VoiceFragment.newInstance(groupingBean);
					fragmentTransaction.add(R.id.fragment_container, voiceFragment);
				} else {
					fragmentTransaction.show(voiceFragment);
				}
				break;
		}
		// commitAllowingStateLoss lets the transaction commit even after the activity state is
		// saved, as can happen when the permission callback arrives late.
		fragmentTransaction.commitAllowingStateLoss();
		hideKeyboard();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (videoFragment != null) {
			transaction.hide(videoFragment);
		}
		if (voiceFragment != null) {
			transaction.hide(voiceFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1002 is checked before the request code, so it closes this screen whatever
		// request produced it.
		if (resultCode == 1002){
			setResult(1002);
			finish();
		} else if (requestCode == PermissionUtils.REQUEST_PERMISSION_CODE || requestCode == PermissionUtils.REQUEST_WRITE_READ_PERMISSION_CODE){
			// The shared tip dialog is dismissed and cleared before permission is rechecked. The
			// tab reloads only if access is now granted.
			if (PermissionUtils.permissionTipDialog != null && PermissionUtils.permissionTipDialog.isShowing()){
				PermissionUtils.permissionTipDialog.dismiss();
				PermissionUtils.permissionTipDialog = null;
			}
			if (PermissionUtils.isAccreditWriteRead(context)){
				requestPermission(typePosition);
			}
		}
	}

	@Override 
	public void onResume(){
		adControl.showAd(findViewById(R.id.ad_layout), this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (videoFragment != null){
			videoFragment = null;
		}
		if (voiceFragment != null){
			voiceFragment = null;
		}

		super.onDestroy();
	}
}
