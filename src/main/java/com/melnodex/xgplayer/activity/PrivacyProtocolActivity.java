/*
 * Reuses the ProtocolActivity screen, supplying the privacy agreement's title and text resources
 * instead of the user agreement's.
 */
package com.melnodex.xgplayer.activity;

import com.melnodex.xgplayer.R;

public class PrivacyProtocolActivity extends ProtocolActivity {

    @Override
    protected int titleId() {
        return R.string.protocol_privacy_title;
    }

    @Override
    protected int textId() {
        return R.string.protocol_privacy_text;
    }
}
