/*
 * Drives LyActivity through Robolectric and checks what it shows and what it passes on: the player
 * view with its splash image, the registration of LyTool's battery receiver, the SdkHelper calls
 * logged under tag "yy", and the game messages logged under "Unity". The private helpers walk a
 * fixed view tree. The content frame's first child must be the UnityPlayer, and the player's first
 * child must be the splash ImageView. Each test builds its own activity and reads the logs back in
 * the order they were written.
 */
package com.calmedor.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LyActivityTest {

    /**
     * Returns only the message text, in the order logged, so tests can compare whole sequences
     * with a list; LyToolTest imports it statically, which is why it is package-private rather
     * than private.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Any other layout, or a missing content frame, fails here with a ClassCastException or
     * NullPointerException instead of an assertion message.
     */
    private static UnityPlayer player(LyActivity activity) {
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Bitmap splash(LyActivity activity) {
        return ((BitmapDrawable) ((ImageView) player(activity).getChildAt(0)).getDrawable()).getBitmap();
    }

    /**
     * Matches by identity against LyTool's static receiver, so a receiver of the same class
     * registered by something else would not count.
     */
    private static boolean batteryReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == LyTool.mBatteryReceiver) return true;
        }
        return false;
    }

    @Test
    public void startShowsPlayerWithDefaultSplashAndDestroyCleansUp() {
        Bundle saved = new Bundle();
        saved.putString("k", "v");
        // setup(saved) passes the same Bundle through create, restore and post-create, so that
        // object's toString is the one expected in the onCreate log.
        ActivityController<LyActivity> controller = Robolectric.buildActivity(LyActivity.class).setup(saved);
        LyActivity activity = controller.get();

        // With no splash file on external storage, the splash is expected to be the default image,
        // 96 pixels wide.
        assertEquals(96, splash(activity).getWidth());
        assertTrue(batteryReceiverRegistered());
        assertTrue(logs("yy").contains("SdkHelper onCreate " + saved + " " + activity));

        // Destroy must both unregister the receiver and clear the static current activity, or
        // later tests would see a stale activity.
        controller.destroy();
        assertFalse(batteryReceiverRegistered());
        assertNull(LyActivity.currentActivity);
    }

    @Test
    public void splashFromExternalFilesComesFirst() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Splash");
        dir.mkdirs();
        // The file is 3 by 5 pixels, so a width of 3 proves it was chosen over the 96-pixel
        // default.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "splash_zjjh.png"))) {
            Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LyActivity activity = Robolectric.buildActivity(LyActivity.class).setup().get();

        assertEquals(3, splash(activity).getWidth());
    }

    @Test
    public void hideSplashRemovesItOnTheMainThreadOnce() {
        LyActivity activity = Robolectric.buildActivity(LyActivity.class).setup().get();

        LyTool.HideSplash();
        // HideSplash only queues the removal on the main looper: until idle() runs it, the splash
        // is still the player's one child.
        assertEquals(1, player(activity).getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player(activity).getChildCount());

        // The second call finds no splash, so the log line must still appear exactly once.
        LyTool.HideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("yy").stream().filter(l -> l.msg.equals("Hide Splash in lyActivity")).count());
    }

    @Test
    public void lifecycleEventsReachTheSdk() {
        ActivityController<LyActivity> controller = Robolectric.buildActivity(LyActivity.class).setup();
        LyActivity activity = controller.get();
        Intent intent = new Intent("new");
        Intent data = new Intent("data");
        Configuration config = new Configuration();
        controller.pause().stop().restart().resume().newIntent(intent);
        activity.onActivityResult(1, 2, data);
        activity.onConfigurationChanged(config);
        activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
        activity.onBackPressed();
        controller.pause().stop().destroy();

        List<String> sdk = logs("yy");
        // Drops the onCreate line, whose text includes object hashes, and any non-SdkHelper lines,
        // leaving only the ordered callbacks.
        sdk.removeIf(m -> !m.startsWith("SdkHelper") || m.startsWith("SdkHelper onCreate"));
        assertEquals(Arrays.asList("SdkHelper onStart", "SdkHelper onResume", "SdkHelper onPause",
                "SdkHelper onStop", "SdkHelper onRestart", "SdkHelper onStart", "SdkHelper onResume", "SdkHelper onNewIntent " + intent,
                "SdkHelper onActivityResult 1 2 " + data, "SdkHelper onConfigurationChanged " + config,
                "SdkHelper onRequestPermissionsResult 3 [p] [0]", "SdkHelper onBackPressed",
                "SdkHelper onPause", "SdkHelper onStop", "SdkHelper onDestroy"), sdk);
    }

    @Test
    public void batteryChangeReachesTheGame() {
        Robolectric.buildActivity(LyActivity.class).setup();

        // Level 2 of scale 3 is expected to arrive as 2*100/3 = 66, truncated rather than rounded,
        // and the temperature 312 to pass through unchanged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_LEVEL, 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 3));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("AppStart.SetBatteryTemp(312)", "AppStart.SetBatteryPercent(66)"), logs("Unity"));
    }
}
