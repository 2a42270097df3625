/*
 * Asks for a new group's name. Cancel closes the dialog. Confirm trims the text, then either shows
 * a toast for an empty name or hands the name and the dialog to the listener, which must dismiss
 * the dialog itself.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * 新建分组
 */
public class CreateFilesDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText etName;
    private CreateFilesDialogListener listener;

    public CreateFilesDialog(Context context) {
        super(context, R.style.mDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_create_files);
        etName = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public CreateFilesDialog setListener(CreateFilesDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            dismiss();
            return;
        }
        // Because of trim, a name of only spaces counts as empty, and surrounding spaces are
        // dropped before the listener sees the name.
        String name = etName.getText().toString().trim();
        // The dialog stays open; the listener decides when to close it.
        if (name.isEmpty()) {
            ToastUtil.show(context, "名称不能为空");
        } else {
            // setListener must run before the user confirms a non-empty name, or this line throws
            // NullPointerException.
            listener.onConfirm(name, this);
        }
    }

    public interface CreateFilesDialogListener {
        void onConfirm(String fileName, CreateFilesDialog dialog);
    }
}
