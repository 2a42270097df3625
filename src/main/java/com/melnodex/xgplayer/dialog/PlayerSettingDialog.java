/*
 * Bottom sheet for picking the display size and the playback speed, each group acting as a single
 * choice. The starting codes given to the constructor mark one option in each group via
 * setContent. Each tap clears its group, reports the new code to the listener and marks the tapped
 * option, while the dialog stays open so both settings can be changed in one visit.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * 播放器设置
 */
public class PlayerSettingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Codes 0 to 2; any other value leaves no size option marked.
     */
    private int screenSize;//大小        0 全屏大小    1 100%    2 75%
    /**
     * Codes 0 to 3; any other value leaves no speed option marked.
     */
    private int playSpeed;//播放速度     0 0.5    1 1    2 1.5    3 2

    private PlayerSettingDialogListener listener;
    private TextView tvScreenSizeFull;
    private TextView tvScreenSize100;
    private TextView tvScreenSize75;
    private TextView tvPlaySpeed05;
    private TextView tvPlaySpeed10;
    private TextView tvPlaySpeed15;
    private TextView tvPlaySpeed20;

    public PlayerSettingDialog setListener(PlayerSettingDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerSettingDialog setCancelables(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public PlayerSettingDialog(Context context, int screenSize, int playSpeed) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.screenSize = screenSize;
        this.playSpeed = playSpeed;
        // The views are built in the constructor, so a listener attached afterwards with
        // setListener is in place before any tap.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_player_setting);


        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);// 添加动画
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }

        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        tvScreenSizeFull = findViewById(R.id.tvScreenSizeFull);
        tvScreenSize100 = findViewById(R.id.tvScreenSize100);
        tvScreenSize75 = findViewById(R.id.tvScreenSize75);
        tvScreenSizeFull.setOnClickListener(this);
        tvScreenSize100.setOnClickListener(this);
        tvScreenSize75.setOnClickListener(this);

        tvPlaySpeed05 = findViewById(R.id.tvPlaySpeed05);
        tvPlaySpeed10 = findViewById(R.id.tvPlaySpeed10);
        tvPlaySpeed15 = findViewById(R.id.tvPlaySpeed15);
        tvPlaySpeed20 = findViewById(R.id.tvPlaySpeed20);
        tvPlaySpeed05.setOnClickListener(this);
        tvPlaySpeed10.setOnClickListener(this);
        tvPlaySpeed15.setOnClickListener(this);
        tvPlaySpeed20.setOnClickListener(this);

        setContent();
    }

    /**
     * Only reads the codes passed in at construction; taps later change the marked views but not
     * these fields.
     */
    private void setContent() {
        switch (screenSize) {
            case 0:
                tvScreenSizeFull.setSelected(true);
                break;
            case 1:
                tvScreenSize100.setSelected(true);
                break;
            case 2:
                tvScreenSize75.setSelected(true);
                break;
            default:
                break;
        }

        switch (playSpeed) {
            case 0:
                tvPlaySpeed05.setSelected(true);
                break;
            case 1:
                tvPlaySpeed10.setSelected(true);
                break;
            case 2:
                tvPlaySpeed15.setSelected(true);
                break;
            case 3:
                tvPlaySpeed20.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch clears only its own group, so picking a size leaves the marked speed
        // untouched and the reverse.
        switch (view.getId()) {
            case R.id.tvScreenSizeFull:
                clearScreenSizeSelected();
                // The code sent matches the constructor's screenSize meaning: 0 full screen, 1
                // 100%, 2 75%.
                listener.onScreenSize(0);
                view.setSelected(true);
                break;
            case R.id.tvScreenSize100:
                clearScreenSizeSelected();
                listener.onScreenSize(1);
                view.setSelected(true);
                break;
            case R.id.tvScreenSize75:
                clearScreenSizeSelected();
                listener.onScreenSize(2);
                view.setSelected(true);
                break;
            case R.id.tvPlaySpeed05:
                clearPlaySpeedSelected();
                // Speed codes sent: 0 for 0.5x, 1 for 1x, 2 for 1.5x, 3 for 2x.
                listener.onPlaySpeed(0);
                view.setSelected(true);
                break;
            case R.id.tvPlaySpeed10:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(1);
                view.setSelected(true);
                break;
            case R.id.tvPlaySpeed15:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(2);
                view.setSelected(true);
                break;
            case R.id.tvPlaySpeed20:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(3);
                view.setSelected(true);
                break;
            default:
                // Only the seven option views get this listener, so this branch does not run for
                // the dialog's own options.
                view.setSelected(true);
                break;
        }
    }

    /**
     * Deselects all three size options so exactly one is marked after a tap.
     */
    private void clearScreenSizeSelected() {
        tvScreenSizeFull.setSelected(false);
        tvScreenSize100.setSelected(false);
        tvScreenSize75.setSelected(false);
    }

    private void clearPlaySpeedSelected() {
        tvPlaySpeed05.setSelected(false);
        tvPlaySpeed10.setSelected(false);
        tvPlaySpeed15.setSelected(false);
        tvPlaySpeed20.setSelected(false);
    }

    public interface PlayerSettingDialogListener {
        void onScreenSize(int size);

        void onPlaySpeed(int speed);
    }

}
