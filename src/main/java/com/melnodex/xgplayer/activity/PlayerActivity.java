/*
 * Plays local files from a FavoriteBean list in a VideoView, starting at the intent's position.
 * The list dialog switches to another entry through play, and the setting dialog changes the view
 * size and the playback speed. Speed is stored as an index into SPEEDS and is applied again each
 * time a new file is prepared, so it carries over when the user switches entries.
 */
package com.melnodex.xgplayer.activity;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.dialog.PlayerListDialog;
import com.melnodex.xgplayer.dialog.PlayerSettingDialog;

import java.util.List;

/**
 * Plays EXTRA_DATA (a list of FavoriteBean) from EXTRA_POSITION; the list and the size/speed
 * settings open from the bottom bar.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener,
        PlayerListDialog.PlayerListDialogListener, PlayerSettingDialog.PlayerSettingDialogListener {

    /**
     * Indexed by playSpeed; for example, index 3 plays at 2x.
     */
    private static final float[] SPEEDS = {0.5f, 1f, 1.5f, 2f};

    private VideoView videoView;
    /**
     * Set only once the current file is prepared and reset to null by play, so a speed change
     * never reaches the player of a previous file.
     */
    private MediaPlayer mediaPlayer;
    private List<FavoriteBean> beans;
    private int position;
    private int screenSize;//0 全屏 1 100% 2 75%
    private int playSpeed = 1;//SPEEDS 的下标

    @Override
    protected int layoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            onPlaySpeed(playSpeed);
        });
        findViewById(R.id.tvList).setOnClickListener(this);
        findViewById(R.id.tvSetting).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must arrive as a Serializable extra; FavoriteAdapter sends an ArrayList copy.
        beans = (List<FavoriteBean>) getIntent().getSerializableExtra("EXTRA_DATA");
        // play uses videoView, which only initView assigns, so initView must already have run when
        // this line executes.
        play(getIntent().getIntExtra("EXTRA_POSITION", 0));
    }

    private void play(int position) {
        this.position = position;
        mediaPlayer = null;
        setTitle(beans.get(position).getName());
        videoView.setVideoPath(beans.get(position).getFilePath());
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvList) {
            new PlayerListDialog(context, beans, 0, position).setListener(this).show();
        } else {
            new PlayerSettingDialog(context, screenSize, playSpeed).setListener(this).show();
        }
    }

    @Override
    public void onSelectPlay(int position, FavoriteBean bean) {
        play(position);
    }

    /**
     * Full fills the screen (VideoView keeps the aspect ratio); 100% is the video's own size and
     * 75% that size scaled down.
     */
    @Override
    public void onScreenSize(int size) {
        screenSize = size;
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = params.height = size == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        videoView.setLayoutParams(params);
        // Only option 2 shrinks the view. Size 2 keeps wrap-content and scales the view to 0.75,
        // while size 1 keeps it at scale 1.
        float scale = size == 2 ? 0.75f : 1f;
        videoView.setScaleX(scale);
        videoView.setScaleY(scale);
    }

    /**
     * Kept until the player is prepared, then applied to it.
     */
    @Override
    public void onPlaySpeed(int speed) {
        playSpeed = speed;
        // PlaybackParams exists only from API 23 (M); on older devices the index is stored but
        // playback stays at normal speed.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speed]));
        }
    }
}
