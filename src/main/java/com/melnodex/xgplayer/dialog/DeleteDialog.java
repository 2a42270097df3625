/*
 * Asks the user to confirm a deletion, using text set by the caller. Either button closes the
 * dialog, and only confirm reaches the listener.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * 删除确认
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private DeleteDialogListener listener;

    public DeleteDialog(Context context) {
        super(context, R.style.mDialogStyle);
        setContentView(R.layout.dialog_delete);
        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public DeleteDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public DeleteDialog setListener(DeleteDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the callback means the listener runs with the dialog already closed
        // and need not close it; cancel needs no listener.
        dismiss();
        if (view.getId() == R.id.tvConfirm) {
            // setListener must be called before the user confirms, otherwise this line throws
            // NullPointerException.
            listener.onConfirm(this);
        }
    }

    public interface DeleteDialogListener {
        void onConfirm(DeleteDialog dialog);
    }
}
