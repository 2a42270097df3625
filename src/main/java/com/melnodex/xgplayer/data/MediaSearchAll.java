/*
 * Builds lists of playable media entries by merging the app's own saved download records with
 * files that the Android MediaStore reports. Both the video and the audio lookups start from
 * getOwnVideos. Each then walks a MediaStore cursor and turns every row whose file still exists on
 * disk into a DownloadInfo. The video lookup also skips rows under the app's download directory,
 * so those files are not listed twice. Errors during a scan are caught, so callers get a partial
 * list rather than an exception.
 */
package com.melnodex.xgplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSearchAll implements IMediaSearchAll, IData {

	@Override
	public List<DownloadInfo> getAllVideos(Context context) {
		// The download directory is matched by substring, so any row whose path contains it is
		// skipped: with a directory of "/sdcard/xg", the row "/sdcard/xg/a.mp4" is left out.
		String downloadDir = DataHelper.getInstance(context).getDownloadDir(context);
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		downloadInfos.addAll(getOwnVideos(context));
		try (Cursor c = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			if (c != null) {
				while (c.moveToNext()) {
					String tmpName = c.getString(c
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String tmpPath = c.getString(c
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					Logger.debug("tt", "path:" + tmpPath);
					// files in the app's own download dir are already listed via getOwnVideos
					if (!tmpPath.trim().contains(downloadDir.trim()) && new File(tmpPath).exists()) {
						long duration = c
								.getInt(c
										.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						long length = c
								.getLong(c
										.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						// MediaStore reports duration in milliseconds, and integer division drops
						// the remainder: 125400 ms becomes 125 seconds, which sToHMS then formats
						// for display.
						int time = (int) (duration / 1000);

						// The integer just before the formatted time is 0 here and 1 in the audio
						// lookup; it is the only literal that differs between video and audio
						// entries.
						DownloadInfo download = new DownloadInfo(TextFileUtil
								.getVidFromUrl(tmpPath), tmpName, tmpPath,
								length, duration / 1000+"",
								duration / 1000+"", TimeUtil
										.getTime(new File(tmpPath)
												.lastModified()), tmpName, 0,
								0.75F, 0.75F,
								tmpPath, tmpPath, 0.75F,
								0.75F, tmpPath, tmpPath, 0,
								TimeUtil.sToHMS(time));
						downloadInfos.add(download);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a column missing for getColumnIndexOrThrow, ends the scan but
			// keeps the rows already added; the cursor is closed either way.
			e.printStackTrace();
		}
		return downloadInfos;
	}

	@Override
	public List<DownloadInfo> getAllVoices(Context context) {
		DataHelper.getInstance(context).getDownloadDir(context);
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		downloadInfos.addAll(getOwnVideos(context));
		try (Cursor c = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			if (c != null) {
				while (c.moveToNext()) {
					String tmpName = c.getString(c
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
					String tmpPath = c.getString(c
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Logger.debug("AudioLocal", "path:" + tmpPath);
					// Unlike the video scan, there is no download-directory filter here, so a row
					// only needs its file to still exist.
					if (new File(tmpPath).exists()) {
						long duration = c
								.getInt(c
										.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						long length = c
								.getLong(c
										.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						int time = (int) (duration / 1000);

						DownloadInfo download = new DownloadInfo(TextFileUtil
								.getVidFromUrl(tmpPath), tmpName, tmpPath,
								length, duration / 1000 + "", duration / 1000
										+ "", TimeUtil.getTime(new File(tmpPath)
										.lastModified()), tmpName, 0,
								0.75F, 0.75F,
								tmpPath, tmpPath, 0.75F,
								0.75F, tmpPath, tmpPath, 1,
								TimeUtil.sToHMS(time));
						downloadInfos.add(download);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadInfos;
	}

	@Override
	public List<DownloadInfo> getOwnVideos(Context context) {
		// Own entries always come first in both lists, because each lookup adds this result before
		// it scans the MediaStore.
		return DownloadData.initDiskData(context);
	}

}
