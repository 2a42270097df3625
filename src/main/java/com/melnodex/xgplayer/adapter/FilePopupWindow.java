/*
 * Shows a small focusable popup with rename, move and delete items, dropped down from a given
 * view. Callers chain setOnItemClickListener, optionally setMove, and setClickView, then call
 * show. Any item tap first dismisses the popup and then calls the matching listener method.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnodex.xgplayer.R;

/**
 * 重命名 / 移动 / 删除 beside the tapped edit button. The move item shows only after setMove().
 */
public class FilePopupWindow extends PopupWindow implements View.OnClickListener {

    private View clickView;
    private OnItemClickListener listener;

    /**
     * notch (the screen has a cutout) needs nothing here: the window drops down from its anchor,
     * which is already placed below the cutout.
     */
    public FilePopupWindow(Context context, boolean notch) {
        // Inflated with no parent and sized to its content; it is focusable, so it takes touches
        // and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.popup_file, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tvRename).setOnClickListener(this);
        view.findViewById(R.id.tvMove).setOnClickListener(this);
        view.findViewById(R.id.tvDelete).setOnClickListener(this);
    }

    public FilePopupWindow setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public FilePopupWindow setMove() {
        getContentView().findViewById(R.id.tvMove).setVisibility(View.VISIBLE);
        return this;
    }

    public FilePopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // clickView must be set first; Gravity.END aligns the popup with the anchor's end edge.
        showAsDropDown(clickView, 0, 0, Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback runs, so it is gone whatever the listener
        // does; a listener must have been set before any item is tapped.
        dismiss();
        switch (v.getId()) {
            case R.id.tvRename:
                listener.onRename();
                break;
            case R.id.tvMove:
                listener.onMove();
                break;
            case R.id.tvDelete:
                listener.onDelete();
                break;
        }
    }

    public interface OnItemClickListener {
        void onRename();

        void onMove();

        void onDelete();
    }
}
