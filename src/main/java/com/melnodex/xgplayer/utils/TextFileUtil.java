/*
 * Static helpers that turn raw values into display text and back: clock strings to seconds and
 * seconds to HH:MM:SS, a comma-separated list of seconds to a total, play counts, percentages,
 * byte sizes, download status codes, and a short id taken from a URL-derived file name. The time
 * helpers share the XIAOSHI and FEN constants, and getTimes chains get4s5r into getTime(int).
 */
package com.melnodex.xgplayer.utils;

import android.text.TextUtils;

import com.melnodex.xgplayer.cache.name.Md5FileNameUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * 文字转换工具类
 */
public class TextFileUtil {
    private static final String WORDS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final String NUMBERS="01234567890123456789";
    private static final char[] C_WORDS = WORDS.toCharArray();
    private static final char[] C_NUMBERS = NUMBERS.toCharArray();
    private static final int XIAOSHI=3600;
    private static final int FEN=60;

    /**
     * 将数字字符串四舍五入取整
     */
    public static int get4s5r(String second) {
        // Null or empty input gives 0; any other non-numeric text makes BigDecimal throw
        // NumberFormatException.
        if (TextUtils.isEmpty(second)) {
            return 0;
        } else {
            BigDecimal value = new BigDecimal(second);
            // Half-up rounding on the exact decimal: "2.5" gives 3, "2.49" gives 2, and "-2.5"
            // gives -3.
            BigDecimal rounded = value.setScale(0, BigDecimal.ROUND_HALF_UP);
            return rounded.intValue();
        }

    }

    /**
     * 根据时间返回 秒
     */
    public static int getTime(String times){

        String time[]=times.split(":");
        // Only exactly three colon-separated fields count: "01:02:03" gives 3600+120+3 = 3723,
        // while "02:03" gives 0; non-numeric fields throw.
        if(time.length!=3){
            return 0;
        }else{
            return (Integer.parseInt(time[0])*XIAOSHI+Integer.parseInt(time[1])*FEN+Integer.parseInt(time[2]));
        }
    }

    //根据总秒数  返回 小时:分钟:秒
    public static String getTime(int second){
        StringBuffer stringBuffer= new StringBuffer();
        // Hours are not wrapped at 24 or capped at two digits: 3723 gives "01:02:03", 59 gives
        // "00:00:59", and 360000 gives "100:00:00".
        if(second>=XIAOSHI){
            int s=second/XIAOSHI;
            stringBuffer.append(s<10?"0"+s:s);
            stringBuffer.append(":");
            second-=s*XIAOSHI;
        }else{
            stringBuffer.append("00");
            stringBuffer.append(":");
        }
        if(second>=FEN){
            int f=second/FEN;
            stringBuffer.append(f<10?"0"+f:f);
            stringBuffer.append(":");
            second-=f*FEN;
        }else{
            stringBuffer.append("00");
            stringBuffer.append(":");
        }
        stringBuffer.append(second<10?"0"+second:second);

        return stringBuffer+"";
    }

    //根据播放次数 当超过1万显示为  多少万次
    public static String getDianji(long count){
        String str="";
        // Counts from 10000 up are shown in units of ten thousand, truncated: 25999 gives "2 万次",
        // while 9999 stays "9999 次".
        if(count<10000){
            str= count+" 次";

        }else{
            str=(count/10000)+" 万次";
        }
        return str;
    }


    //根据 已完成进度  总完成进度  获得百分率
    public static double getBaifenbi(double done,double total){
        double divisor=total;
        // A total of zero or less is treated as 1, and done is clamped into [0, divisor], so the
        // result stays between 0 and 100.
        if(divisor<=0) {
            divisor=1;
        }
        if(done<0) {
            done=0;
        }
        if(done>=divisor) {
            done=divisor;
        }
        // A fixed "." separator, so the text parses back whatever the device's locale.
        DecimalFormat decimalFormat = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // DecimalFormat rounds to one decimal (half-even): done 1 and total 3 give 33.333…,
        // formatted as "33.3" and parsed back to 33.3.
        return Double.valueOf(decimalFormat.format(done/divisor*100));
    }

    static HashMap<String,String> platformMap=new HashMap<String,String>();

    static {
        platformMap.put("乐视","letv");
        platformMap.put("优酷","youku");
        platformMap.put("土豆","tudou");
        platformMap.put("酷6","ku6");
        platformMap.put("搜狐","sohu");
        platformMap.put("爱奇艺","iqiyi");
        platformMap.put("pps","pps");
        platformMap.put("pptv","pptv");
        platformMap.put("qq","qq");
        platformMap.put("新浪","sina");
    }
    private static final double KB  = 1024.0;
    private static final double MB  = KB * KB;
    private static final double GB  = MB * KB;

    /**
     * 根据文件大小转为 KB，MB，GB
     * @param fileSize  文件大小，单位为字节（B）
     */
    public static String getFileSize(double fileSize) {
        // Below 1024 the raw double is printed, so 512 gives "512.0 B"; 1536 divides by 1024 to
        // give "1.5 KB".
        if (fileSize < KB) {
            return fileSize+" B";
        } else if (fileSize < MB) {
            return getDouble(fileSize / KB) + " KB";
        } else if (fileSize < GB) {
            return getDouble(fileSize / MB)+" MB";
        } else {
            return getDouble(fileSize / GB) + " GB";
        }
    }

    /**
     * Uses the default locale's symbols, unlike getBaifenbi, so the decimal separator follows the
     * device setting.
     */
    public static String getDouble(double value){
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(value);
    }

    public static String getTimes(String times){
        String []time=times.split(",");
        // Each comma-separated entry is rounded by get4s5r before summing: "1.4,2.6" gives 1+3 =
        // 4, then "00:00:04"; an empty string gives "00:00:00".
        int sum=0;
        if(time==null){
            return "00:00";
        }else {
            for (int i = 0; i < time.length; i++) {
                sum+=get4s5r(time[i]);
            }
            return getTime(sum);
        }
    }


    //根据URL地址获取vid
    public static String getVidFromUrl(String url){
        // Keeps at most the last 11 characters of the name from Md5FileNameUtil; a null or empty
        // name gives null, and a shorter name is returned whole.
        String fileName = new Md5FileNameUtil().getName(url);
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        if (fileName.length() <= 11) {
            return fileName;
        }else{
            return fileName.substring(fileName.length()-11,fileName.length());
        }
    }

    /**
     * 获取下载状态说明
     * @param status 下载状态
     */
    public static String getStatus(int status) {
        // Codes other than 2, 4, 8, 16 and 32 fall back to the default label.
        switch (status) {
            case 32:
                return "下载出错";
            case 8:
                return "下载暂停";
            case 2:
                return "等待下载";
            case 4:
                return "下载中";
            case 16:
                return "下载完成";
        }
        return "等待中";
    }
}
