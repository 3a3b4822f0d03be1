package com.eldanor.unitylibrary

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.util.Log

class Unitls {
    var vb: Vibrator? = null

    // type is the repeat index into the pattern (-1 plays it once)
    fun ShorK(ac: Activity, type: Int, array: LongArray?) {
        Log.d(TAG, "震动type$type")
        vb = ac.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // type must be -1 or less than the array's size, or vibrate throws.
        vb?.vibrate(array, type)
    }

    fun ShorK(ac: Activity, time: Int) {
        Log.d(TAG, "震动time$time")
        vb = ac.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vb?.vibrate(time.toLong())
    }

    /**
     * Does nothing until a ShorK call has stored a vibrator in vb.
     */
    fun CancelShork() {
        Log.d(TAG, "取消震动time")
        vb?.cancel()
    }

    companion object {
        private const val TAG = "Unitls"

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Unitls() }
    }
}
