/*
 * Robolectric tests of registration reached from the login screen. register opens login, follows
 * its register link, fills the name and a fixed password, and submits. A new name should log in
 * and finish both screens. A name already taken through registered() should leave both screens
 * open, with the server's toast and no login.
 */
package com.melnodex.xgplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends PayTestSupport {
    private LoginActivity login;
    private RegisterActivity register;

    private void register(String name) {
        login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvRegister).performClick();
        register = (RegisterActivity) startNext(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.etUserName)).setText(name);
        ((EditText) register.findViewById(R.id.etPassword)).setText("pass1234");
        register.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void newNameRegistersLogsInAndClosesBothScreens() {
        // Uses the same clock-based scheme as registered, with another prefix, so the name is very
        // unlikely to exist yet.
        String name = "n" + System.nanoTime() % 1000000000L;
        register(name);
        waitFor(() -> register.isFinishing() && login.isFinishing());
        assertEquals(name, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void existingNameIsRefused() {
        register(registered().getUserName());
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing() || login.isFinishing());
        assertFalse(CacheUtils.isLogin());
    }
}
