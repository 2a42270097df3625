package com.melnodex.xgplayer.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

/**
 * The signed-in user, kept as JSON in SharedPreferences so a login lasts across restarts.
 */
public class CacheUtils {
    private static final String KEY_LOGIN_DATA = "login_data";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return getLoginData() != null;
    }

    /**
     * null when no one is signed in.
     */
    public static LoginVO getLoginData() {
        String json = preferences.getString(KEY_LOGIN_DATA, null);
        return json == null ? null : GsonUtil.fromJson(json, LoginVO.class);
    }

    public static void setLoginData(LoginVO loginData) {
        preferences.edit().putString(KEY_LOGIN_DATA, GsonUtil.toJson(loginData)).apply();
    }
}
