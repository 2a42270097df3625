package com.melnodex.xgplayer.pay.interfaces;

import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * Login and register run off the main thread; the answer is kept when it succeeds and posted as a
 * DataResponse either way.
 */
public class LoginInterfaces {

    public static void login(RegisterUserDto dto) {
        AppExecutors.runNetworkIO(() -> onAnswer(HttpUtils.getService(CommonApiService.class).login(dto)));
    }

    public static void register(RegisterUserDto dto) {
        AppExecutors.runNetworkIO(() -> onAnswer(HttpUtils.getService(CommonApiService.class).register(dto)));
    }

    private static void onAnswer(DataResponse<LoginVO> response) {
        if (response.success()) {
            CacheUtils.setLoginData(response.getData());
        }
        EventBus.getDefault().post(response);
    }
}
