// Stand-in for the game's channel SDK (sign-in and payment), which is not part of this code and is
// not rebuilt: each call LyActivity makes is only logged with its arguments.
package com.calmedor.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class SdkHelper {

    private static final SdkHelper instance = new SdkHelper();

    public static SdkHelper getInstance() {
        return instance;
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        Log.d("yy", "SdkHelper onCreate " + savedInstanceState + " " + activity);
    }

    public void onDestroy() {
        Log.d("yy", "SdkHelper onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d("yy", "SdkHelper onNewIntent " + intent);
    }

    public void onPause() {
        Log.d("yy", "SdkHelper onPause");
    }

    public void onResume() {
        Log.d("yy", "SdkHelper onResume");
    }

    public void onStart() {
        Log.d("yy", "SdkHelper onStart");
    }

    public void onRestart() {
        Log.d("yy", "SdkHelper onRestart");
    }

    public void onStop() {
        Log.d("yy", "SdkHelper onStop");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("yy", "SdkHelper onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onBackPressed() {
        Log.d("yy", "SdkHelper onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("yy", "SdkHelper onConfigurationChanged " + newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("yy", "SdkHelper onRequestPermissionsResult " + requestCode + " "
                + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
