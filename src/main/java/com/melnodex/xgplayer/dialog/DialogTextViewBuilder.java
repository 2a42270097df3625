/*
 * Builds and shows a plain message dialog. Builder collects the title, text, button labels,
 * cancelability and listener; build creates the Dialog, wires its buttons and shows it at once.
 * The listener defaults to ListenerRealize, so without a listener a click only closes the dialog.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * A title, a text and one or two buttons; either button closes the dialog before its callback.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /**
     * No-op adapter so callers override only the button they need.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private final Context context;
        private final String title, content, oneButton;
        private String twoButton;
        /**
         * False by default, so the back key cannot cancel the dialog unless isCancelable is
         * called.
         */
        private boolean cancelable;
        private DialogOnClickListener listener = new ListenerRealize();

        public Builder(Context context, String title, String content, String oneButton) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.oneButton = oneButton;
        }

        public Builder isCancelable() {
            cancelable = true;
            return this;
        }

        public Builder twoButton(String twoButton) {
            this.twoButton = twoButton;
            return this;
        }

        /**
         * Passing null replaces the no-op default, and any button click then throws
         * NullPointerException.
         */
        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog; cancelOnTouchOutside decides whether a tap outside closes it.
         */
        public Dialog build(boolean cancelOnTouchOutside) {
            Dialog dialog = new Dialog(context, R.style.dialog_translation);
            dialog.setContentView(R.layout.dialog_text_view);
            dialog.setCancelable(cancelable);
            // On Android, setCanceledOnTouchOutside(true) also turns cancelable on. With true
            // here, back cancels the dialog even if isCancelable was not called. Doing this after
            // setCancelable matters: a later setCancelable(false) would switch outside taps off
            // again.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.tvContent)).setText(content);
            TextView tvOne = dialog.findViewById(R.id.tvPrimary);
            TextView tvTwo = dialog.findViewById(R.id.tvSecondary);
            tvOne.setText(oneButton);
            tvOne.setOnClickListener(v -> {
                dialog.dismiss();
                listener.oneClick();
            });
            // A null or empty label hides the second button, leaving a one-button dialog in which
            // twoClick never fires.
            if (TextUtils.isEmpty(twoButton)) {
                tvTwo.setVisibility(View.GONE);
            } else {
                tvTwo.setText(twoButton);
                tvTwo.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.twoClick();
                });
            }
            // The dialog is already showing when it is returned, so callers need not call show.
            dialog.show();
            return dialog;
        }
    }
}
