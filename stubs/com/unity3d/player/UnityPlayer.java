// Stand-in for the Unity engine's player (not rebuilt here): a plain view that the activity shows,
// holds the current activity for the Java side, and logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void quit() {
        Log.d("Unity", "quit");
    }
}
