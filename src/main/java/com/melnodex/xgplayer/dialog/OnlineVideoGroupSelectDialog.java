/*
 * Shows a centred grid of episode entries, four per column row, and hands the tapped entry back to
 * the caller. The window height is computed from the number of rows so the grid fits without extra
 * space. Selection flows from the adapter's onSelect into this dialog, which dismisses itself and
 * forwards the position and item to the listener given in the constructor.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.OnlineVideoGroupSelectAdapter;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.utils.ScreenUtils;

import java.util.List;

/**
 * 在线视频 选集配置
 */
public class OnlineVideoGroupSelectDialog extends Dialog implements OnlineVideoGroupSelectAdapter.OnlineVideoGroupSelectAdapterListener {

    private Context context;
    private TextView tvColor;

    private List<SlidingMenuInfo> beans;

    private OnlineVideoGroupSelectDialogListener listener;

    /**
     * A drawable or colour resource id, applied with setBackgroundResource.
     */
    private int color;//tvColor 的背景资源
    /**
     * Handed unchanged to the adapter for its items.
     */
    private int backgroundColor;//传给适配器的背景

    public OnlineVideoGroupSelectDialog setCancelables(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public OnlineVideoGroupSelectDialog(Context context, List<SlidingMenuInfo> beans, int color, int backgroundColor, OnlineVideoGroupSelectDialogListener listener) {
        super(context, R.style.mDialogStyle);
        this.context = context;
        this.beans = beans;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
        // Layout and sizing happen at construction, so beans must be non-null and filled before
        // the dialog is created.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_online_video_group_select);

        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }

        if (params != null) {
            int rows;
            // Rounds the row count up: 10 entries give 2 full rows plus 1 partial, so 3 rows; an
            // empty list gives 0 rows.
            if (beans.size() % 4 == 0) {//4列, 计算行数
                rows = beans.size() / 4;
            } else {
                rows = beans.size() / 4 + 1;
            }

            // Full screen width minus 20 dp of margin.
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 20);
            // Each row takes 40 dp plus 2 dp of spacing, plus 80 dp for the rest of the layout; 3
            // rows at density 3 give 360 + 18 + 240 = 618 px, and an empty list gives just the 80
            // dp.
            params.height = rows * ScreenUtils.dp2px(context, 40)//每行 item 高度
                    + rows * ScreenUtils.dp2px(context, 2)//每行间隔
                    + ScreenUtils.dp2px(context, 80);
            window.setAttributes(params);
        }

        tvColor = findViewById(R.id.tvColor);
        tvColor.setBackgroundResource(color);

        RecyclerView recycler = findViewById(R.id.recycler);
        OnlineVideoGroupSelectAdapter adapter = new OnlineVideoGroupSelectAdapter(context, beans, backgroundColor, this);
        recycler.setAdapter(adapter);
        // The span count of 4 must match the divisor used for the row count above.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        recycler.setLayoutManager(manager);
    }

    @Override
    public void onSelect(int position, SlidingMenuInfo bean) {
        // Dismisses before notifying so the listener may open another dialog.
        dismiss();
        listener.onSelect(position, bean);
    }

    public interface OnlineVideoGroupSelectDialogListener {
        void onSelect(int position, SlidingMenuInfo bean);

    }

}
