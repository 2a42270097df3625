/*
 * Shows a modal dialog with cancel and confirm buttons. Cancel only dismisses; confirm dismisses
 * first and then forwards the click to the listener set through the chained setter.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.melnodex.xgplayer.R;

/**
 * Asks to accept the VIP agreement before paying; confirm closes it and calls the listener.
 */
public class DialogVipAgreementConfirm extends Dialog {

    private View.OnClickListener onConfirmClickListener;

    public DialogVipAgreementConfirm(Context context) {
        super(context, R.style.dialog_translation);
        setContentView(R.layout.dialog_vip_agreement_confirm);
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            // Confirm expects setOnConfirmClickListener to have been called first, because the
            // field has no default.
            onConfirmClickListener.onClick(v);
        });
    }

    public DialogVipAgreementConfirm setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }
}
