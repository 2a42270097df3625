/*
 * Shows the playlist as a bottom sheet list, highlights the item now playing and scrolls to it.
 * The adapter is created in init() from the constructor's list, type and current index, and later
 * changes of the playing item come through setSelectedItem. Tapping an entry forwards it to the
 * listener set with setListener, which must be set before any tap, and then closes the sheet.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.PlayerListAdapter;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.ScreenUtils;

import java.util.List;

/**
 * 播放列表
 */
public class PlayerListDialog extends Dialog implements PlayerListAdapter.PlayerListAdapterListener {

    private Context context;
    private RecyclerView recycler;

    private List<FavoriteBean> playListBeans;

    private PlayerListDialogListener listener;
    /**
     * Passed through to the adapter unchanged.
     */
    private int type;
    /**
     * Index into playListBeans of the entry being played.
     */
    private int currentPlay;
    private PlayerListAdapter playerListAdapter;

    public PlayerListDialog setListener(PlayerListDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerListDialog setCancelables(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public PlayerListDialog(Context context, List<FavoriteBean> playListBeans, int type, int currentPlay) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.playListBeans = playListBeans;
        this.type = type;
        this.currentPlay = currentPlay;
        init();
    }

    //滑到当前位置
    public void setSelectedItem(int position) {
        this.currentPlay = position;
        // The check covers calls made before init() has assigned the list; after construction
        // recycler and adapter are always set.
        if (recycler != null) {
            playerListAdapter.setSelectedItem(currentPlay);
            // Scrolls just far enough to bring the item into view, so it need not end up at the
            // top.
            recycler.scrollToPosition(currentPlay);//现在显示的头 就是 播放的位置
        }
    }

    private void init() {
        setContentView(R.layout.dialog_player_list);


        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);// 添加动画
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }

        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The sheet spans the full width and 70% of the screen height; a 2400 px tall screen
            // gives 1680 px.
            params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
            window.setAttributes(params);
        }

        recycler = findViewById(R.id.recycler);
        playerListAdapter = new PlayerListAdapter(context, playListBeans, type, currentPlay, this);
        recycler.setAdapter(playerListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);

        // Runs after the adapter is attached, so the initial item is highlighted and scrolled into
        // view.
        setSelectedItem(currentPlay);
    }

    @Override
    public void onSelect(int position, FavoriteBean bean) {
        // The listener is notified before the sheet is dismissed.
        listener.onSelectPlay(position, bean);
        dismiss();
    }

    public interface PlayerListDialogListener {
        void onSelectPlay(int position, FavoriteBean bean);
    }

}
