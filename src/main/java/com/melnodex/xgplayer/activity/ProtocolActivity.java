package com.melnodex.xgplayer.activity;

import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * 用户协议; the other agreement pages extend it with their own title and text.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        setTitle(getString(titleId()));
        ((TextView) findViewById(R.id.tvContent)).setText(textId());
    }

    protected int titleId() {
        return R.string.protocol_user_title;
    }

    protected int textId() {
        return R.string.protocol_user_text;
    }
}
