package com.melnodex.xgplayer.eventbus;

/**
 * Posted by LoginActivity after a login succeeds.
 */
public class LoginEvent {
    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
