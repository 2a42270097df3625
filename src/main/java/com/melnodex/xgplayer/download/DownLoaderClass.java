/*
 * Runs a five-thread download queue for segmented online videos keyed by vid, with its state in a
 * static list, a static command cache and a lazily created singleton. addDownload and
 * resumeDownload wrap each DownloadInfo in a Command and submit it to the pool. stopDownload,
 * pauseDownload, stopAll and removeDownload change the info's status code and drop commands that
 * are still queued. A running Command checks that status between chunks and between segments, and
 * stops itself when it sees a stop code. A Command gets segment URLs through DataHelper and writes
 * each segment as a numbered .mp4 under a per-vid folder. It resumes partial files with HTTP Range
 * requests and posts progress, completion or error messages to the Handler given to setHandler.
 */
package com.melnodex.xgplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.MediaAddressListBean;
import com.melnodex.xgplayer.bean.OnlineVideoAddressData;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.cache.IMediaMemoryCache;
import com.melnodex.xgplayer.cache.ISdDiskCache;
import com.melnodex.xgplayer.cache.MediaMemoryCache;
import com.melnodex.xgplayer.cache.manager.VideoFileCacheManager;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.PlayFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一个简单的下载模型
 */
public class DownLoaderClass implements IData,IDownLoaderListener{

    /**
     * One list is shared by every instance, and init clears it. Each entry is unique by vid,
     * because addDownload rejects a vid that is already in it.
     */
    private static final List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<DownloadInfo>();
    public static ThreadPoolExecutor EXECUTOR_SERVICE = null;
    /**
     * Maps each vid to its Command, so stop, resume and remove can find the Runnable that was
     * submitted. An entry is dropped only by removeDownload or init, so a finished Command stays
     * cached and can be run again.
     */
    private static final IMediaMemoryCache<Command> commandCache = new MediaMemoryCache<Command>();
    /**
     * Gets a trailing separator appended the first time a Command runs, so later folder paths are
     * joined without checking again.
     */
    private String baseDir = "";
    private static DownLoaderClass downLoader;
    private final DataHelper dataHelper;
    private final Context context;
    private final DBHelper dbHelper;
    private Handler uiHandler;

    /***
     * 下载文件缓存管理
     */
    private static ISdDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE;

    /*****
     * 释放单例
     */
    public static void releaseDownLoader(Context context){
        // Only the reference is cleared, and the pool keeps running. The next getInstance builds a
        // new object whose constructor shuts that pool down and clears the shared list and cache.
        downLoader = null;
    }
    /**
     * Uses double-checked locking, so only the first call's Context builds the instance. Later
     * calls ignore their argument.
     */
    public static DownLoaderClass getInstance(Context context){
        if (downLoader == null){
            synchronized (DownLoaderClass.class){
                if(downLoader == null){
                    downLoader = new DownLoaderClass(context);
                }
            }
        }
        return downLoader;
    }

    private DownLoaderClass(Context context){
        this.dataHelper = DataHelper.getInstance(context);
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
        this.baseDir = dataHelper.getDownloadDir(context);//下载目录
        // Five fixed threads with an unbounded queue, so at most five downloads run at once and
        // the rest wait in the queue. A new instance replaces the pool and shuts the old one down.
        if (EXECUTOR_SERVICE != null) EXECUTOR_SERVICE.shutdown();
        EXECUTOR_SERVICE = new ThreadPoolExecutor(5,5,60,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        DOWNLOAD_DISK_CACHE = VideoFileCacheManager.getDownloadInfoDiskCache();
        init();
    }


    public void setHandler(Handler handler){
        Logger.debug("set handler!");
        this.uiHandler = handler;

    }

    private void init(){
          commandCache.clear();
          DOWNLOAD_INFOS.clear();
    }


    /**
     * Returns the shared static list itself, so a caller that changes it changes the queue state
     * directly.
     */
    @Override
    public List<DownloadInfo> getDownloadInfos(){
        return DOWNLOAD_INFOS;
    }

    /**
     * 加入下载队列，已有相同vid的任务时返回false
     */
    @Override
    public boolean addDownload(DownloadInfo downloadInfo){
        // Rebuilds a pool if the static field was set to null from outside. This one keeps idle
        // threads for 60 hours instead of 60 seconds.
        if(EXECUTOR_SERVICE== null){
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5,5,60,TimeUnit.HOURS,new LinkedBlockingQueue<Runnable>());
        }
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            // Compares vids with equals on the stored entry, so a stored info with a null vid
            // throws here.
            if(DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())){
                 return false;//当前已经在下载，无需重复添加
            }
        }
        //加入下载队列同时开始下载
        DOWNLOAD_INFOS.add(downloadInfo);
        // The Command runs on the object that was passed in, so status changes made through the
        // list are seen by the running task.
        Command command = new Command(downloadInfo);
        commandCache.put(downloadInfo.getVid(),command);
        EXECUTOR_SERVICE.execute(command);
        return true;
    }

    @Override
    public boolean addDownload(List<DownloadInfo> downloadInfos){
        if(EXECUTOR_SERVICE== null){
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5,5,60,TimeUnit.HOURS,new LinkedBlockingQueue<Runnable>());
        }
        // Each entry goes through the single-item version, so a vid already in the list is skipped.
        for (DownloadInfo info : downloadInfos) {
            addDownload(info);// 添加执行
        }
        // Returns true even when some or all entries were skipped as duplicates.
        return true;
    }

    @Override
    public boolean removeDownload(DownloadInfo downloadInfo) {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if(DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())){
                Command command = commandCache.get(downloadInfo.getVid());
                if(commandCache.containsKey(downloadInfo.getVid())) {
                    commandCache.remove(downloadInfo.getVid());
                }
                // Status 64 is set before removal so that a running Command sees it, leaves its
                // loops and deletes the vid folder. A paused, stopped or queued task has no
                // running Command, so its folder is deleted here.
                DOWNLOAD_INFOS.get(i).setStatus(64);//删除
                DownloadInfo removed = DOWNLOAD_INFOS.remove(i);//从下载集合中移除
                if ((command == null || !command.isRunning) && removed.getDir() != null) {
                    PlayFileUtil.deleteDirectory(removed.getDir());
                }
                handlerNotify();
                return true;
           }
        }
        // Notifies the UI even when no entry matched, and then returns false.
        handlerNotify();
        return false;
    }

    @Override
    public boolean stopDownload(DownloadInfo downloadInfo) {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if(DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())){
                // A running Command sees status 8 at its next chunk and stops.
                // ThreadPoolExecutor.remove takes the Command out only if it is still waiting in
                // the queue, and returns false if it has already started.
                DOWNLOAD_INFOS.get(i).setStatus(8);//停止下载
                Command command = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if(command!=null) {
                    Boolean remove = EXECUTOR_SERVICE.remove(command);// 从线程池移除这个任务
                    System.out.println("remove任务了" + (remove));
                }
               break;
            }
        }
        // Always returns true, whether or not the vid was found.
        handlerNotify();
        return true;
    }

    @Override
    public void stopAll() {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            // Every entry not yet complete is set to 8, including ones that were already stopped
            // or had failed.
            if (DOWNLOAD_INFOS.get(i).getStatus() != 16) {//未完成的任务
                DOWNLOAD_INFOS.get(i).setStatus(8);//停止下载
                Command command = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (command != null) {
                    Boolean remove = EXECUTOR_SERVICE.remove(command);// 从线程池移除这个任务
                    System.out.println("remove任务了" + (remove));
                }
            }
        }
        handlerNotify();
    }

    /***
     * 暂停下载，即停止当前下载
     * @param downloadInfo
     */
    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        stopDownload(downloadInfo);
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        // Uses the same fallback pool as addDownload when the static field is null.
        if(EXECUTOR_SERVICE == null ){
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5,5,60,TimeUnit.HOURS,new LinkedBlockingQueue<Runnable>());
        }
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if(DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())){
                // A cached Command is submitted again only if it is not running. Setting status 2,
                // which isReturn does not match, lets run pass its first check when the argument
                // is the object that Command holds.
                if(commandCache.containsKey(downloadInfo.getVid())){//存在这个任务的逻辑。
                    if (!commandCache.get(downloadInfo.getVid()).isRunning){
                        downloadInfo.setStatus(2);
                        EXECUTOR_SERVICE.execute(commandCache.get(downloadInfo.getVid()));
                    }else{
                        System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                    }
                }else{//没有这个任务时重新创建
                    downloadInfo.setStatus(2);
                    // The new Command wraps the list's own entry, not the argument, so later
                    // status changes through the list reach it.
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commandCache.put(downloadInfo.getVid(),command);
                    EXECUTOR_SERVICE.execute(command);// 执行
                }
            }
        }
        handlerNotify();
    }


    /**
     * Sends message 1000 with no obj as a general refresh signal. The Command also sends 1000 with
     * the vid or the DownloadInfo as obj, so a receiver has to check obj.
     */
    private void handlerNotify(){
        if(uiHandler!=null){
            Message msg = uiHandler.obtainMessage();
            msg.what = 1000;
            uiHandler.sendMessage(msg);
        }
    }



    public ISdDiskCache<DownloadInfo> getDownloadDiskCache() {
        return DOWNLOAD_DISK_CACHE;
    }

    /******
     * 停止、出错、删除或完成时任务不再继续
     * @param status
     * @return
     */
    private boolean isReturn(int status) {
        // Status 2 and 4 are the only codes used here that let a task go on. 8, 16, 32 and 64 all
        // end it.
        return status == 8//停止下载
                || status == 32//出错
                || status == 64//删除
                || status == 16;//完成
    }

    //下载任务
    private class Command implements Runnable {
        private final DownloadInfo  info;
        /**
         * Volatile, because removeDownload and resumeDownload read it on other threads while run
         * changes it.
         */
        private volatile boolean isRunning = false;//是否在运行
        public Command(DownloadInfo info) {
            info.setOurDown(true);
            this.info = info;
        }


        public boolean isRunning(){
            return  isRunning;
        }

        @Override
        public void run() {
                // Returns at once for a task that was stopped, removed or finished while it waited
                // in the queue, and isRunning stays false.
                if (isReturn(info.getStatus())) {
                    return;
                }
                // Prints the number of tasks still waiting, which does not include the up to five
                // already running.
                System.out.println("队列大小"+EXECUTOR_SERVICE.getQueue().size());
             // The same Command can be submitted twice through resume. The check and the set are
             // one step, so the second run returns while the first is still inside the try block.
             synchronized (this) {
                 if(isRunning){
                     System.out.println("线程在运行中");
                     return;
                 }
                 isRunning = true;
             }

                // Every path out of this try, including the early return below, reaches the
                // finally block that clears isRunning, so a later resume can run the Command
                // again.
                try {
                    if(!DownLoaderClass.this.baseDir.endsWith(File.separator)){//根目录
                        DownLoaderClass.this.baseDir += File.separator;
                    }
                    // Trims the whole path and replaces each run of whitespace with an underscore.
                    // For example, baseDir "/sd/dl/" with vid "ab c" gives "/sd/dl/ab_c/".
                    String dir = (DownLoaderClass.this.baseDir+info.getVid()+File.separator).trim().replaceAll("\\s+","_");
                    File dirFile = new File(dir);
                    if(!dirFile.exists()){//创建下载文件夹
                        PlayFileUtil.createFolder(dir);
                    }
                    // A blocking lookup of the segment address list for this vid, platform and
                    // quality. An exception here goes to the outer catch and marks the task as
                    // status 32.
                    OnlineVideoAddressData videoAddrBeans =
                            dataHelper.getVideoAddrBeans(
                                    context,
                                    new QueryParam(info.getVid(),info.getPlatform()),
                                    info.getQingxidu());
                     // Read buffer size in bytes for each segment stream.
                     int length = 1024;
                    info.setDir(dir);
                    info.setFileSize(videoAddrBeans.getFs());//视频的总容量
                   // Checks the status again, because stop or delete may have come while the
                   // address lookup was blocking. A deleted task removes its new folder here,
                   // since the remove call skipped that while this Command was running.
                   if(isReturn(info.getStatus())){//下载开始前已被停止或删除
                       if(info.getStatus()==64) PlayFileUtil.deleteDirectory(dir);
                       isRunning = false;
                       return;
                   }
                    info.setStatus(4);//开始下载
                    info.setTd(videoAddrBeans.getTd());//视频的标记
                    List<MediaAddressListBean> videoAddrListBeans =
                            videoAddrBeans.getVideoAddrListBeans();
                    // With an empty list the segment loop never runs, and status 32 sends the
                    // error message after it.
                    if(videoAddrListBeans.size()==0){//没有分段地址则标记为出错
                        info.setStatus(32);
                    }
                    String times = "";
                    // Joins the segment durations with commas and no trailing comma. For example,
                    // segments of 10, 20 and 30 seconds give "10,20,30".
                    for (int i = 0; i < videoAddrListBeans.size(); i++) {
                        times+=videoAddrListBeans.get(i).getSecond()+(i==videoAddrListBeans.size()-1?"":",");//拼接时长
                    }
                    info.setTimes(times);//各分段时长
                    // This message carries the vid as obj and the folder path in its data bundle,
                    // so the UI learns where the files go before any bytes arrive.
                    if (uiHandler != null) {
                        Message message = uiHandler.obtainMessage(1000);
                        message.obj = info.getVid();
                        Bundle bundle  = message.getData();
                        bundle.putString("dir",dir);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);//发送出去
                    }

                    // Starts from the stored count, so a resumed task keeps adding to its earlier
                    // total.
                    int currentLoad = info.getCurrenLoad();//已下载的字节数
                    int videoIndex = 0;
                    // Checks the status before each segment, so stopping or an error in one
                    // segment also skips every segment after it.
                    while (videoAddrBeans.hasNext()&&!isReturn(info.getStatus())) {//判读是否有分段 同时当前执行线程并没有Return
                        FileOutputStream fileOutputStream = null;
                        InputStream inputStream = null;
                        HttpURLConnection connection = null;
                        String url = videoAddrBeans.nextUrl();//获得每段播放地址
                        // Segment files are numbered from 1, as 1.mp4, 2.mp4 and so on, in the
                        // order nextUrl returns them. That is why the size lookup below uses
                        // videoIndex-1.
                        videoIndex++;
                        String videoName = dir.endsWith(File.separator)?dir:dir+File.separator;
                               videoName = videoName +videoIndex+".mp4";
                        File videoFile = new File(videoName);
                        Boolean isContinue = false;
                        long contentLength = 0;//已下载的文件大小，用于续载
                        if(videoFile.exists()){
                            isContinue = true;
                            contentLength = videoFile.length();
                            // A file at least as large as the segment's listed size counts as done
                            // and is not downloaded again. Its bytes are not added to currentLoad
                            // here.
                            if(contentLength >=videoAddrBeans.getVideoAddrListBeans().get(videoIndex-1).getFileSize()){
                                continue;//该分段已下载完成
                            }
                        }
                        try {
                            URL urls = new URL(url);
                            connection = (HttpURLConnection) urls.openConnection();//连接服务器
                            connection.setConnectTimeout(1000*20);//设置链接超时信息20秒
                            connection.setReadTimeout(1000*20);//读取超时
                            connection.setRequestMethod("GET");//设置请求⽅式
                            connection.setRequestProperty("Connection", "Keep-Alive");
                            if(isContinue&&contentLength>0){
                                // For example, a partial file of 5000 bytes sends "bytes=5000-"
                                // and is opened in append mode, so new bytes follow the old ones.
                                connection.setRequestProperty("Range", "bytes=" + contentLength + "-");//本地续载
                                fileOutputStream = new FileOutputStream(videoName, true);//文件存储地址
                            }else{
                                fileOutputStream = new FileOutputStream(videoName);//文件存储地址
                            }
                            inputStream = connection.getInputStream();//获取输入流
                            // A server that ignores Range answers 200 with the whole segment,
                            // which then replaces the partial file instead of following it.
                            if(isContinue&&contentLength>0&&connection.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL){
                                fileOutputStream.close();
                                fileOutputStream = new FileOutputStream(videoName);
                            }
                            byte[] buffer = new byte[length];
                            int i = 0, progress = 0;
                            long lastPost = 0;


                            // Reads up to 1024 bytes at a time until the stream ends or the status
                            // turns into a stop code.
                            while ((i = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, i);//写入读到的内容
                                currentLoad += i;
                                // lastPost starts at 0, so the first chunk is posted right away.
                                // After that, updates go out at most once per second. currentLoad
                                // is written to info at these moments and when the segments end.
                                if (System.currentTimeMillis() - lastPost > 1000) {//每一秒刷新一次
                                       lastPost = System.currentTimeMillis();
                                        info.setCurrenLoad(currentLoad);
                                        if (uiHandler != null) {
                                            Message message = uiHandler.obtainMessage();
                                            message.what = 1000;
                                            message.obj = info;
                                            uiHandler.sendMessage(message);//发送出去
                                        }
                                }
                                //状态改变时停止读取
                                if(isReturn(info.getStatus())){
                                    // Leaving here lets the outer while see the same status and
                                    // stop before the next segment.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(e);
                            Logger.debug("DownloadInfo.ERROR");
                            // Any network or file error in a segment marks the whole task as
                            // failed. The outer loop then stops, and the error message is sent
                            // after it.
                            info.setStatus(32);
                        }finally {
                            // Closes the input, the file and the connection whatever the result,
                            // so a partial segment file stays on disk for a later Range resume.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Writes the final count, which includes the bytes read since the last
                    // one-second update.
                    info.setCurrenLoad(currentLoad);
                    if(info.getStatus()==64){//已删除时删除下载的文件
                         PlayFileUtil.deleteDirectory(dir);
                    }
                    // Status 4 stays set only if every segment finished with no stop, error or
                    // delete, so only then is the task marked 16 and saved.
                    if(info.getStatus() == 4){//本链接下载完毕！
                        //进度100%
                        info.setStatus(16);
                        info.setCreatTimeStr(TimeUtil.getCurrentTime());//下载完毕的时间
                        //下载信息存到磁盘中
                        File cacheFile = new File(info.getDir()+"info");
                        DOWNLOAD_DISK_CACHE.save(info,cacheFile);
                        if(uiHandler!= null){
                            Message message = uiHandler.obtainMessage();
                            // Message 2000 is sent only on completion, and 3000 only on failure,
                            // with the DownloadInfo as obj in both cases.
                            message.what = 2000;
                            message.obj = info;
                            uiHandler.sendMessage(message);
                             }
                     }else if(info.getStatus()== 32){
                        info.setStatus(32);
                        if(uiHandler!= null){
                            Message message = uiHandler.obtainMessage();
                            message.what = 3000;
                            message.obj = info;
                            uiHandler.sendMessage(message);//发送出去
                        }
                    }else{
                        // Reached when the task was stopped (8) or deleted (64). The UI gets a
                        // normal 1000 refresh with the info.
                        if(uiHandler!= null){
                            Message message = uiHandler.obtainMessage();
                            message.what = 1000;
                            message.obj = info;
                            uiHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Catches errors outside the segment loop, such as a failed address lookup, a
                    // null address list or a failed save, and reports them like a segment failure.
                    info.setStatus(32);
                    if(uiHandler!= null){
                        Message message = uiHandler.obtainMessage();
                        message.what = 3000;
                        message.obj = info;
                        uiHandler.sendMessage(message);//发送出去
                    }
                    System.out.println("下载中出现了异常:");
                } finally{
                    // Clears the flag last, so resumeDownload sees a finished Command as runnable
                    // only after all of its work is done.
                    isRunning = false;
                }

        }
    }
}
