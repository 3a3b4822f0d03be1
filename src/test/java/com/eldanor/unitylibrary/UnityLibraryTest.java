/*
 * Checks that MainActivity shows a UnityPlayer as its content, and that the Java (JavaUnitls) and
 * Kotlin (Unitls) vibration helpers pass patterns, repeat indexes and durations to the Vibrator
 * service and cancel it. The results are read back through ShadowVibrator.
 */
package com.eldanor.unitylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityLibraryTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity and vibrator shadow.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

    @Test
    public void mainActivityShowsThePlayer() {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void javaVibration() {
        JavaUnitls.getInstance().Shork(activity, new long[] {0, 200, 100}, 1);
        assertArrayEquals(new long[] {0, 200, 100}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());

        JavaUnitls.getInstance().Shork(activity, 500);
        assertEquals(500, vibrator.getMilliseconds());
        JavaUnitls.getInstance().CancelShork();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void kotlinVibration() {
        // The Kotlin helper takes the repeat index before the pattern, the reverse of the Java
        // one.
        Unitls.Companion.getInstance().ShorK(activity, -1, new long[] {0, 300});
        assertArrayEquals(new long[] {0, 300}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());

        Unitls.Companion.getInstance().ShorK(activity, 400);
        assertEquals(400, vibrator.getMilliseconds());
        Unitls.Companion.getInstance().CancelShork();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void cancelBeforeAnyShorkDoesNothing() {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        // Clears the singleton so getInstance builds a fresh helper that has never vibrated; a
        // cancel from it must leave the vibration running.
        ReflectionHelpers.setStaticField(JavaUnitls.class, "instance", null);

        JavaUnitls.getInstance().CancelShork();
        new Unitls().CancelShork();

        assertTrue(vibrator.isVibrating());
    }
}
