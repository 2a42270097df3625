/*
 * Fetches the online catalogue. Each public query method builds a relative path; get resolves that
 * path against the VIDEO_API base from PublicUtil.metadata and reads the whole UTF-8 body, and
 * GsonUtil turns the body into beans. Nothing is cached, and each query call is a blocking network
 * round trip, so callers must stay off the Android main thread. Errors surface as IOException.
 */
package com.melnodex.xgplayer.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.OnlineVideoAddressData;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频数据：通过 HTTP 向 VIDEO_API 所指的视频目录服务器查询，Gson 解析
 */
public class DataHelper implements IData {

    private static DataHelper dataHelper;

    /**
     * Creates the shared instance lazily with double-checked locking; the context argument is not
     * used.
     */
    public static DataHelper getInstance(Context context) {
        if (dataHelper == null) {
            synchronized (DataHelper.class) {
                if (dataHelper == null) {
                    dataHelper = new DataHelper();
                }
            }
        }
        return dataHelper;
    }

    /**
     * 下载目录：应用文件夹下的 download
     */
    public String getDownloadDir(Context context) {
        // Lives under the app's private files directory. mkdirs does nothing when the folder
        // already exists, and its result is ignored.
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 平台的分类
     */
    public List<SlidingMenuInfo> getCategories(String platform) throws IOException {
        // For platform "a b" the path becomes categories?platform=a+b, because URLEncoder encodes
        // a space as +.
        return GsonUtil.fromJson(get("categories?platform=" + encode(platform)),
                new TypeToken<List<SlidingMenuInfo>>() {}.getType());
    }

    /**
     * 平台某分类的专辑；platform 和 category 都为空时是全部专辑
     */
    public List<ADVideoDataListBean> getAlbums(String platform, String category) throws IOException {
        // Each album is wrapped in a row tagged "data", so this list never holds the ad types; the
        // rows keep the server's order.
        List<MediaDataListBean> albums = GsonUtil.fromJson(
                get("albums?platform=" + encode(platform) + "&category=" + encode(category)),
                new TypeToken<List<MediaDataListBean>>() {}.getType());
        List<ADVideoDataListBean> beans = new ArrayList<>();
        for (MediaDataListBean album : albums) {
            beans.add(new ADVideoDataListBean("data", album));
        }
        return beans;
    }

    /**
     * 专辑的剧集
     */
    public List<MediaDataListBean> getEpisodes(String platform, String cid) throws IOException {
        return GsonUtil.fromJson(get("episodes?platform=" + encode(platform) + "&cid=" + encode(cid)),
                new TypeToken<List<MediaDataListBean>>() {}.getType());
    }

    /**
     * 一集的播放地址（各分段）
     */
    public OnlineVideoAddressData getVideoAddrBeans(Context context, QueryParam param, String qingxidu) throws IOException {
        // A null platform, vid or qingxidu becomes an empty query value, not the text "null".
        return GsonUtil.fromJson(get("address?platform=" + encode(param.getPlatform())
                        + "&vid=" + encode(param.getVid()) + "&qingxidu=" + encode(qingxidu)),
                OnlineVideoAddressData.class);
    }

    private static String encode(String value) throws IOException {
        // Mapping null to "" gives platform= rather than platform=null. URLEncoder's
        // UnsupportedEncodingException is an IOException, hence the throws clause.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String get(String path) throws IOException {
        // The two-argument URL constructor resolves path like a link. With a base ending in /api/,
        // "albums?..." lands under /api/; without the trailing slash, the last segment api is
        // replaced.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(PublicUtil.metadata("VIDEO_API")), path).openConnection();
        // Ten seconds for connecting and ten for each wait between reads, so a stalled server
        // fails with SocketTimeoutException, an IOException, instead of hanging.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            // Any code other than 200, including other 2xx codes and redirects that were not
            // followed, becomes an IOException that names the path and the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream; the whole body
            // is held in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decodes as UTF-8 whatever charset the response headers name.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            connection.disconnect();
        }
    }
}
