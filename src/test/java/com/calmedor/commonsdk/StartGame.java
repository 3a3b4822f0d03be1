package com.calmedor.commonsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches LyActivity, then the game's scripts make their first calls, as they
 * would at start. Run it with: mvn test -Dtest=StartGame -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(LyActivity.class).setup();

        LyTool.InitConfig();
        System.out.println("config: " + LyTool.getConfigJson());

        // GetPhoneInfo and GetMemory are private: the game reaches them through JNI.
        Method phoneInfo = LyTool.class.getDeclaredMethod("GetPhoneInfo");
        phoneInfo.setAccessible(true);
        System.out.println("phone info: " + phoneInfo.invoke(null));
        Method memory = LyTool.class.getDeclaredMethod("GetMemory");
        memory.setAccessible(true);
        memory.invoke(null);

        LyTool.HideSplash();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
