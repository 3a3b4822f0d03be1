/*
 * Wraps the system Vibrator behind a lazily created singleton. Each Shork call fetches the
 * vibrator from the given activity and stores it in vb, so CancelShork can stop whichever
 * vibration was started last; if no Shork call has run, CancelShork does nothing.
 */
package com.eldanor.unitylibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class JavaUnitls {

    private static final String TAG = "JavaUnitls";
    private Vibrator vb=null;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile JavaUnitls instance ;

    private JavaUnitls() {}

    public static JavaUnitls getInstance() {
        if (instance == null) {
            synchronized (JavaUnitls.class) {
                if (instance == null) {
                    instance = new JavaUnitls();
                }
            }
        }
        return instance;
    }
    /**
     * 震动
     */
    public void Shork (Activity ac, long [] pattern, int repeat){
        Log.d(TAG,"震动Shork(Activity ac, long[] arrayList, int type)");
        vb = (Vibrator)ac.getSystemService(Context.VIBRATOR_SERVICE);
        // repeat is the index in the pattern to repeat from; -1 plays it once.
        vb.vibrate(pattern,repeat);
    }
    public void Shork (Activity ac,int time){
        Log.d(TAG,"震动Shork(Activity ac,int time)");
        vb = (Vibrator)ac.getSystemService(Context.VIBRATOR_SERVICE);
        // The int duration is widened to a long and read as milliseconds.
        vb.vibrate(time);
    }
    public void CancelShork(){
        Log.d(TAG,"震动Shork CancelShork()");
        if(vb == null) return;
        vb.cancel();
    }
}
