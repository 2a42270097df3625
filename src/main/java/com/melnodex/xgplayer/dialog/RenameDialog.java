/*
 * Bottom sheet for renaming an item: it opens with the current name filled in and the cursor after
 * it, and checks the edited name on confirm. Blank names and names equal to the current one are
 * refused with a toast; any other name goes to the listener together with this dialog. The dialog
 * does not close itself on a valid confirm, so the listener receives it and decides when to
 * dismiss.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * 重命名
 */
public class RenameDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * The current name; it must not be null, since init() reads its length.
     */
    private String name;

    private EditText etName;

    private RenameListener renameListener;

    public RenameDialog setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public RenameDialog(Context context, String name) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.name = name;
        init();
    }

    private void init() {
        // Unlike the permission and consent dialogs, tapping outside closes this one.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_rename);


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

        etName = findViewById(R.id.etName);
        etName.setText(name);
        // Places the cursor at the end so typing appends to the current name.
        etName.setSelection(name.length());
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                String newName = etName.getText().toString();
                // trim() makes whitespace-only input count as empty: "   " is rejected.
                if (newName.trim().equals("")) {
                    ToastUtil.show(context, "名称不能为空");
                } else if (newName.equals(name)) {
                    ToastUtil.show(context, "名称不能相同");
                } else {
                    // The untrimmed text is passed on; the listener must be set with setListener
                    // before confirm is tapped.
                    renameListener.onConfirm(newName, this);
                }

                break;
        }
    }

    public interface RenameListener {
        void onConfirm(String newName, RenameDialog dialog);
    }
}
