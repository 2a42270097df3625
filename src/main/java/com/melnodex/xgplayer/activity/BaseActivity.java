/*
 * Base for the app's screens. onCreate inflates the subclass layout, wires the optional title-bar
 * views, then calls the subclass's initView, so subclasses can use the title helpers and their own
 * views there. Title-bar views are looked up once and every helper null-checks them, which lets a
 * layout omit any of them. A progress dialog made on first use and one ad controller per activity
 * are both released in onDestroy.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected Activity mActivity;

    private View llReturn, llRight;
    private TextView tvTitle, tvRight;
    private ImageView ivRight;
    private TextView tvGiveReward;


    /**
     * Each activity has its own dialog, built with it on the first showProgress and dropped by
     * destroyProgress.
     */
    private ProgressDialog loadingDialog;

    private void setFullScreen() {
    }

    public static long time;

    protected abstract int layoutId();

    /**
     * Called once at the end of onCreate, after the layout is set and the title bar is wired.
     */
    protected abstract void initView();

    /**
     * One controller per activity instance; subclasses show ads with it in onResume, and onDestroy
     * calls destroyView on it.
     */
    protected ADControl adControl = new ADControl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        // Must come before initTitle and initView, since both look up views in this layout.
        setContentView(layoutId());
        context = this;
        mActivity = this;
        initTitle();
        initView();
    }

    private void initTitle() {
        llReturn = findViewById(R.id.llReturn);
        llRight = findViewById(R.id.llRight);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivRight = findViewById(R.id.ivRight);
        tvGiveReward = findViewById(R.id.tvGiveReward);
        if (llReturn != null) {
            llReturn.setOnClickListener(view -> onBackPressed());
        }
        if (tvGiveReward != null) {
            // The reward entry is shown only when AppConfig.isShowDs() returns true; otherwise it
            // is removed from the layout.
            tvGiveReward.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        }
    }

    //显示加载框
    protected void showProgress(){
        showProgress("", "加载中...", true);
    }

    /**
     * Reuses the same dialog, so a call while it is already showing only updates the title,
     * message and cancelability instead of showing it twice.
     */
    protected void showProgress(String title, String message, boolean isCancelable){
        if (loadingDialog == null){
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(isCancelable);
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    //隐藏加载框
    protected void hideProgress(){
        // Dismiss keeps the instance for the next showProgress, and the call does nothing before
        // any dialog exists.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setRightShow(boolean isShow) {
        if (llRight != null)
            llRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the icon and hides the text, false does the reverse; it does nothing unless both
     * views exist.
     */
    public void setRightShowImageView(boolean isShow) {
        if (tvRight != null && ivRight != null) {
            tvRight.setVisibility(isShow ? View.GONE : View.VISIBLE);
            ivRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleRight(CharSequence content) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
            }
            tvRight.setText(content);
        }
    }

    public void setTitleRightImageView(int resId) {
        if (ivRight != null) {
            if (tvRight != null) {
                tvRight.setVisibility(View.GONE);
            }
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        }
    }

    protected void setTitleBold() {
        if (tvTitle != null) {
            PublicUtil.setTextViewBold(tvTitle);
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view with a window token to hide the keyboard from; any exception is
            // only printed.
            if (inputMethodManager.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive its window, then frees the ad views.
        destroyProgress();
        adControl.destroyView();
    }
}
