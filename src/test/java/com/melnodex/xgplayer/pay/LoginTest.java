/*
 * Robolectric tests of the login screen. type fills the form, clicks login and drains the main
 * looper. Each test then checks the toast, the next screen, the LoginEvent count or the cached
 * login. Tests that log in first create an account through registered(), and use waitFor because
 * the answer is not there when the click returns.
 */
package com.melnodex.xgplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.activity.PrivacyProtocolActivity;
import com.melnodex.xgplayer.activity.ProtocolActivity;
import com.melnodex.xgplayer.activity.RegisterActivity;
import com.melnodex.xgplayer.eventbus.LoginEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PayTestSupport {

    /**
     * Registered on the default EventBus around a single login, to count how many LoginEvent posts
     * it causes.
     */
    public static class LoginEvents {
        public int count;

        @Subscribe
        public void onEvent(LoginEvent event) {
            count++;
        }
    }

    private LoginActivity login;

    private void type(String name, String password, boolean agreed) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(agreed);
        login.findViewById(R.id.btnLogin).performClick();
        // Idling the main looper runs the posted work, so a toast from a check that answers at
        // once is already shown when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksRunInOrderWithTheirToasts() {
        login = start(LoginActivity.class, null);
        // Each row is name, password and expected toast, and the rows fix the check order. The
        // name must be 3 to 11 characters after trimming. The password must then be 6 to 16
        // characters, and letters and digits only. Last comes the agreement box. The final row
        // pads a valid password with spaces, so passwords are trimmed too.
        String[][] cases = {
                {"ab", "1", "请输入3-11位的用户名"},
                {" abcdefghijkl ", "abc123", "请输入3-11位的用户名"},
                {" abc ", "abc12", "请输入6-16位的密码"},
                {"abc", "abcdefgh123456789", "请输入6-16位的密码"},
                {"abc", "abc12#", "密码只能输入字母和数字"},
                {"abc", " abc123 ", "请先勾选同意用户协议和隐私政策"}};
        for (String[] c : cases) {
            type(c[0], c[1], false);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void linksOpenTheAgreementsAndRegister() {
        login = start(LoginActivity.class, null);
        CheckBox cbProtocol = login.findViewById(R.id.cbProtocol);
        Spanned text = (Spanned) cbProtocol.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The two spans in text order open the user agreement and then the privacy policy.
        assertEquals(2, spans.length);
        spans[0].onClick(cbProtocol);
        assertAgreementPage(login, ProtocolActivity.class, R.string.protocol_user_title, R.string.protocol_user_text);
        spans[1].onClick(cbProtocol);
        assertAgreementPage(login, PrivacyProtocolActivity.class, R.string.protocol_privacy_title, R.string.protocol_privacy_text);
        login.findViewById(R.id.tvRegister).performClick();
        startNext(login, RegisterActivity.class);
    }

    @Test
    public void registeredUserLogsInAndStaysLoggedInAfterRestart() {
        String name = registered().getUserName();
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        login = start(LoginActivity.class, null);
        type(" " + name + " ", "abc123", true);
        // Finishing is the sign of a good login. The count is read after unregistering, so no
        // later post can change it.
        waitFor(login::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.count);
        // A restart: the static helper is set up again from the app context.
        CacheUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(CacheUtils.isLogin());
        assertEquals(name, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        login = start(LoginActivity.class, null);
        type(registered().getUserName(), "abc124", true);
        // The toast text comes from the server's answer to the wrong password, so the test waits
        // for it instead of asserting at once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(CacheUtils.isLogin());
    }
}
