/*
 * Hosts the Unity player, shows a splash image over it until something calls HideSplash, and
 * forwards each lifecycle and result callback to the SdkHelper singleton. onCreate keeps a static
 * reference to the running activity and registers LyTool's battery receiver, and onDestroy undoes
 * both. Most callbacks run super first and then notify the SDK, while back press and configuration
 * change notify the SDK first.
 */
package com.calmedor.commonsdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayerActivity;

public class LyActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static LyActivity currentActivity;
    private ImageView m_bgView;   //用于显示启动图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A player left in the inherited field is quit and cleared so that super.onCreate builds a
        // fresh one.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(savedInstanceState);
        currentActivity = this;
        //广播注册接收器
        registerReceiver(LyTool.mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Called after super.onCreate so the SDK receives an activity whose Unity player already
        // exists.
        SdkHelper.getInstance().onCreate(savedInstanceState, this);

        //显示启动图
        ShowSplash();
    }

    /**
     * 创建显示启动图的ImageView
     */
    private void ShowSplash() {
        Log.d("yy", "Show Splash");
        // Runs after super.onCreate, because mUnityPlayer is only set there and addView would fail
        // on null.
        m_bgView = new ImageView(this);
        Log.d("yy", "Splash Name:" + "splash_zjjh");
        Bitmap bitmap = LyTool.GetSplashBitmap();
        // A null bitmap still adds an empty ImageView, which HideSplash removes later.
        if (bitmap != null) {
            m_bgView.setImageBitmap(bitmap);
        }
        mUnityPlayer.addView(m_bgView);
    }

    /**
     * 隐藏启动图
     */
    public void HideSplash() {
        // Callers may be on any thread, so the view removal is posted to the main looper, where
        // views must be changed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        //在主线程移除ImageView
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("yy", "HideSplash Run");
                // Clearing the field makes a second HideSplash call do nothing.
                if (null != m_bgView) {
                    Log.d("yy", "Hide Splash in lyActivity");
                    mUnityPlayer.removeView(m_bgView);
                    m_bgView = null;
                }

            }
        });

    }

    ////////////////////////////SDK相关//////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(LyTool.mBatteryReceiver);
        SdkHelper.getInstance().onDestroy();
        currentActivity = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHelper.getInstance().onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SdkHelper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkHelper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override     // 重写Activity方法
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called, so the SDK alone handles permission results.
        SdkHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
