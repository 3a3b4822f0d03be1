package com.eldanor.unitylibrary

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.util.Log

class Unitls {
    var vb: Vibrator? = null

    // repeat is the index in the pattern to repeat from (-1 plays it once)
    fun ShorK(ac: Activity, repeat: Int, pattern: LongArray?) {
        Log.d(TAG, "震动type$repeat")
        vb = ac.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // repeat must be -1 or less than the pattern's size, or vibrate throws.
        vb?.vibrate(pattern, repeat)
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
