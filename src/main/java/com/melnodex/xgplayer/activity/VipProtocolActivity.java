/*
 * Reuses the ProtocolActivity screen, with the VIP agreement's title and text resources in place
 * of the user agreement's.
 */
package com.melnodex.xgplayer.activity;

import com.melnodex.xgplayer.R;

public class VipProtocolActivity extends ProtocolActivity {

    @Override
    protected int titleId() {
        return R.string.protocol_vip_title;
    }

    @Override
    protected int textId() {
        return R.string.protocol_vip_text;
    }
}
