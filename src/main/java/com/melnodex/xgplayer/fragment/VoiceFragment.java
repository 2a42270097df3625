/*
 * Reuses all of the video list's loading and group handling and overrides only the search step.
 * newInstance goes through withGroup, so the group is stored under the key onCreateView reads.
 */
package com.melnodex.xgplayer.fragment;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.MediaSearchAll;

import java.util.List;

/**
 * The device's audio, listed and added like the videos.
 */
public class VoiceFragment extends VideoFragment {

    public static VoiceFragment newInstance(GroupingBean groupingBean) {
        return withGroup(new VoiceFragment(), groupingBean);
    }

    @Override
    protected List<DownloadInfo> search(Context context) {
        return new MediaSearchAll().getAllVoices(context);
    }
}
