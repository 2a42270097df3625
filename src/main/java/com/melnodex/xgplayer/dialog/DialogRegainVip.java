package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * Asks for the number of an order already paid, to restore its features.
 */
public class DialogRegainVip extends Dialog {

    private RegainListener listener;

    public DialogRegainVip(Context context) {
        super(context, R.style.dialog_translation);
        setContentView(R.layout.dialog_regain_vip);
        EditText etOrderNo = findViewById(R.id.etOrderNo);
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        // The dialog stays open; the listener dismisses it when the restore succeeds.
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            String orderNo = etOrderNo.getText().toString().trim();
            if (orderNo.isEmpty()) {
                ToastUtil.show(context, "请输入订单号");
            } else {
                listener.onConfirm(orderNo, this);
            }
        });
    }

    public DialogRegainVip setListener(RegainListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RegainListener {
        void onConfirm(String orderNo, DialogRegainVip dialog);
    }
}
