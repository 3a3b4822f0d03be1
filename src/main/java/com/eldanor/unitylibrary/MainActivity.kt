/*
 * Runs the Unity player activity unchanged, relying entirely on its inherited startup behaviour.
 */
package com.eldanor.unitylibrary

import android.os.Bundle

import com.unity3d.player.UnityPlayerActivity

class MainActivity : UnityPlayerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
