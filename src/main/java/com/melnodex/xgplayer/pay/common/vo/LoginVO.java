/*
 * The server's answer to a login or register: the user name, the token and the user's feature
 * list. Only the feature list can be replaced afterwards; the name and token stay fixed.
 */
package com.melnodex.xgplayer.pay.common.vo;

import java.util.List;

public class LoginVO {
    private final String userName;
    private final String token;
    private List<UserFeatureVO> userFeatures;

    public LoginVO(String userName, String token, List<UserFeatureVO> userFeatures) {
        this.userName = userName;
        this.token = token;
        this.userFeatures = userFeatures;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Sent with every server call to say who is calling.
     */
    public String getToken() {
        return token;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
