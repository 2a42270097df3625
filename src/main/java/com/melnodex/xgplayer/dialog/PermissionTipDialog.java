/*
 * Displays a permission explanation at the top of the screen with a caller-supplied title and
 * body. Everything is laid out in the constructor, so the text shown is fixed at creation.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ScreenUtils;

/**
 * 权限提示
 */
public class PermissionTipDialog extends Dialog {

    private Context context;
    private String title;
    private String content;

    public PermissionTipDialog(Context context, String title, String content) {
        super(context, R.style.dialog_translation);
        this.context = context;
        this.title = title;
        this.content = content;
        init();
    }

    private void init() {
        // Outside taps do not close it; the back key still can, since cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_permission_tip);

        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            // Pinned to the top so it does not cover the middle of the screen where a system
            // permission prompt appears.
            window.setGravity(Gravity.TOP);
            params = window.getAttributes();
        }
        if (params != null) {
            // 90% of the screen width, truncated; 1080 px gives 972 px.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
            window.setAttributes(params);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);

        tvTitle.setText(title);
        tvContent.setText(content);
    }

}
