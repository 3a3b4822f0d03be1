/*
 * Exercises LyTool's static helpers against a LyActivity built before each test, reading results
 * from return values and from messages the shown UnityPlayer logs under tag "Unity". Robolectric
 * shadows supply the system services: memory and process data, network state, telephony, alarms,
 * toasts and broadcasts. One custom shadow adds per-process memory, and a resource-overriding
 * activity feeds bad config text. Private methods reached through JNI are called by reflection.
 * The restart test swaps in a SecurityManager so System.exit throws instead of ending the test
 * JVM.
 */
package com.calmedor.commonsdk;

import static com.calmedor.commonsdk.LyActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LyToolTest {

    /**
     * Rebuilt in start() before every test; setup() runs the full create-to-resume path, so LyTool
     * sees a resumed activity.
     */
    private LyActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LyActivity.class).setup().get();
    }

    /** The game reaches LyTool's private statics through JNI. */
    private static Object callPrivate(String name) throws Exception {
        Method method = LyTool.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    /**
     * Asks the base context so the shadow set up here is the same instance the code under test
     * looks up.
     */
    private Object service(String name) {
        return activity.getBaseContext().getSystemService(name);
    }

    /** An activity whose raw resources hold text that is not JSON. */
    public static class NotJsonActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            // Keeps the real assets, metrics and configuration; only openRawResource changes,
            // returning "not json" for every id.
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new ByteArrayInputStream("not json".getBytes());
                }
            };
        }
    }

    @Test
    public void configIsReadFromRawAndTextThatIsNotJsonKeepsIt() throws Exception {
        // The first load parses the bundled raw config, whose "channel" is expected to be
        // "default", and its text is expected to end with a closing brace and a newline.
        LyTool.InitConfig();
        JSONObject config = LyTool.getConfigJson();
        assertEquals("default", config.getString("channel"));
        assertTrue(LyTool.GetConfigString().endsWith("}\n"));

        // LyTool is expected to read UnityPlayer.currentActivity, so swapping it makes the next
        // InitConfig read the non-JSON text.
        UnityPlayer.currentActivity = Robolectric.buildActivity(NotJsonActivity.class).create().get();
        LyTool.InitConfig();
        // assertSame checks identity: a parse failure must leave the earlier object in place
        // rather than replace it with an empty or null one.
        assertSame(config, LyTool.getConfigJson());
    }

    @Test
    public void memoryReport() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 2147483648 bytes is expected to reach the game divided by 1024, as 2097152.
        info.availMem = 2147483648L;
        info.lowMemory = true;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Reads the host's /proc/meminfo directly; its first line is MemTotal, and index 1 after
        // splitting on whitespace is the kB value, so the test needs a Linux host.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];

        callPrivate("GetMemory");

        assertEquals(Arrays.asList("AppStart.GetMemAvail(2097152)", "AppStart.GetMemIsLow(true)",
                "AppStart.GetMemAll(" + memTotal + ")"), logs("Unity"));
        assertEquals(Long.parseLong(memTotal), LyTool.getTotalMemory());
    }

    /** Plays the device's per-process memory, which Robolectric leaves out. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Deriving the size from the pid gives each process a different value: pid 12 gives
            // 24, which is logged as "24kb".
            info.dalvikPrivateDirty = pids[0] * 2;
            return new Debug.MemoryInfo[] {info};
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        // A uid of 10000 plus the pid makes the expected uid traceable, so pid 12 gives 10012.
        info.uid = 10000 + pid;
        return info;
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void processMemoryIsLoggedOnlyForTheGame() {
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setProcesses(
                Arrays.asList(process("com.other", 11), process("com.game.rxxj", 12)));

        LyTool.getRunningAppProcessInfo();

        // Only com.game.rxxj is expected to be logged, under the lowercase tag "unity", not
        // "Unity".
        assertEquals(Arrays.asList("processName=com.game.rxxj,pid=12,uid=10012,memorySize=24kb"), logs("unity"));
    }

    @Test
    public void phoneInfo() throws Exception {
        String info = (String) callPrivate("GetPhoneInfo");

        String id = LyTool.GetDeviceId();
        String net = LyTool.getAPNType(activity);
        // The device id is expected to be 32 lowercase hex characters, the shape stringToMD5
        // produces.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(Arrays.asList("AppStart.PhoneInfo(" + id + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + net + ")"),
                logs("Unity"));
        // The limit of -1 keeps trailing empty strings, so the two empty last fields count toward
        // the 13.
        List<String> fields = Arrays.asList(info.split("\\|", -1));
        assertEquals(13, fields.size());
        assertEquals(Arrays.asList(id, "android", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE), fields.subList(0, 5));
        assertEquals(Arrays.asList(id, "0000"), fields.subList(6, 8));
        // Field 5 is not checked; field 8 must be two integers joined by "*".
        assertTrue(fields.get(8).matches("\\d+\\*\\d+"));
        assertEquals(Arrays.asList("Other", net, "", ""), fields.subList(9, 13));
    }

    @Test
    public void networkTypes() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must give "NONET" rather than a NullPointerException.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONET", LyTool.getAPNType(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", LyTool.getAPNType(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", LyTool.getAPNType(activity));

        // getNetworkClass maps radio types on its own: EDGE to 2G, HSPAP to 3G, and types it does
        // not list, such as NR, to "Other".
        assertEquals("2G", LyTool.getNetworkClass(TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", LyTool.getNetworkClass(TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("Other", LyTool.getNetworkClass(TelephonyManager.NETWORK_TYPE_NR));
    }

    @Test
    public void md5IsThirtyTwoHexWithLeadingZeros() {
        // The MD5 of "abc" contains the byte 0x01, which must be written as "01"; without zero
        // padding the result would be 31 characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LyTool.stringToMD5("abc"));
    }

    @Test
    public void emulatorCheck() {
        TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
        ShadowBuild.setModel("sdk");
        // Without the read-phone-state permission, reading the IMEI throws, and the check must
        // catch it and return false even though the model is "sdk".
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertFalse("an exception reading the IMEI gives false", LyTool.isEmulator());

        shadowOf(tm).setReadPhoneStatePermission(true);
        assertTrue(LyTool.isEmulator());
        ShadowBuild.setModel("Pixel");
        assertFalse(LyTool.isEmulator());
        // An all-zero device id alone is expected to mark an emulator, even with a normal model.
        shadowOf(tm).setDeviceId("000000000000000");
        assertTrue(LyTool.isEmulator());
    }

    @Test
    public void stringByName() {
        // Looks a string up by resource name, with the name kept in its spelling as called.
        assertEquals("照片已保存到相册", LyTool.getRescourceString("photo_save_succ"));
    }

    @Test
    public void savePhotoWritesJpegScansAndToasts() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The name has two dots, so only the last extension is expected to change, giving
        // my.shot.jpg.
        File shot = new File(activity.getCacheDir(), "my.shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LyTool.SavePhoto(shot.getPath());

        byte[] jpeg = Files.readAllBytes(new File(camera, "my.shot.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, proving the PNG was re-encoded rather than
        // copied.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + camera + "/my.shot.jpg", scan.getDataString());
        assertEquals("照片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePhotoOfAnUnreadableImageDoesNothing() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File bad = new File(activity.getCacheDir(), "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());

        // An image that fails to decode must leave no file, send no broadcast and show no toast.
        LyTool.SavePhoto(bad.getPath());

        assertFalse(new File(camera, "bad.jpg").exists());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void installPackageStartsTheInstaller() {
        LyTool.installPackage("/sdcard/game.apk");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file:///sdcard/game.apk", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void restartSetsAnAlarmForLyActivityThenExits() {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty so every other check passes, including the restore in the
        // finally block. checkExit turns System.exit into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        long now = System.currentTimeMillis();
        String exit = null;
        try {
            LyTool.ReStartApp();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }

        assertEquals("exit 0", exit);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) service(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must fire between 100 ms and 1 s after the call, measured from a time taken
        // before ReStartApp.
        assertTrue(alarm.getTriggerAtMs() - now >= 100 && alarm.getTriggerAtMs() - now < 1000);
        // The alarm's PendingIntent must relaunch LyActivity.
        assertEquals(LyActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
