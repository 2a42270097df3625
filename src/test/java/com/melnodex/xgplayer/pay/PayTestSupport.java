/*
 * Base for the pay tests. start builds an activity through Robolectric and records its controller.
 * startNext follows the intent the previous screen launched. destroyScreens resets the PayDao pay
 * flag and tears each recorded screen down after every test. Subclasses use waitFor for answers
 * that come later, and registered to create a fresh account.
 */
package com.melnodex.xgplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts screens and destroys them after each test, so none stays registered on EventBus.
 */
public abstract class PayTestSupport {
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected Activity startNext(Activity from, Class<?> expected) {
        // Consumes the next intent the from activity started and fails if it names another class.
        // The same intent is reused, so the new screen gets its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected.asSubclass(Activity.class), intent);
    }

    protected void assertAgreementPage(Activity from, Class<?> page, int title, int text) {
        Activity shown = startNext(from, page);
        assertEquals(shown.getString(title), ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(shown.getString(text), ((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 8 seconds. After each sleep it idles the main looper so
        // callbacks posted to it run before the next check.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static LoginVO registered() {
        // The name comes from the nanosecond clock mod 10^9, so each call very likely gets a new
        // name; 1234567890123 gives u567890123.
        String name = "u" + System.nanoTime() % 1000000000L;
        return HttpUtils.getService(CommonApiService.class).register(new RegisterUserDto(name, "abc123")).getData();
    }

    @After
    public void destroyScreens() {
        // PayVipTest's paid-order case sets this flag to true, so it is cleared before the next
        // test.
        PayDao.getInstance().setPay(false);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
