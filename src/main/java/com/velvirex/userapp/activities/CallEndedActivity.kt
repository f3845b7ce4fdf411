/*
 * Shows the call-ended card and closes it on a timer. closeRunnable is posted on the main-thread
 * handler in onCreate and removed in onDestroy. That way, a tap that finishes early leaves no
 * pending callback behind.
 */
package com.velvirex.userapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.velvirex.userapp.ui.home.AudioCallUI
import com.velvirex.userapp.utils.ChatUtils

/**
 * Full-screen "call ended" card (extras name, image, status, e.g. "No Answer"). It closes itself
 * after a short pause, or at once when tapped.
 */
class CallEndedActivity : ComponentActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val closeRunnable = Runnable { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("name")
        // An empty full URL becomes null, so no image is shown.
        val image = ChatUtils.getFullMediaUrl(intent.getStringExtra("image"), "uploads/profile/").ifEmpty { null }
        val status = intent.getStringExtra("status") ?: "Call Ended"

        setContent {
            Box(modifier = Modifier.fillMaxSize().clickable { finish() }) {
                AudioCallUI(displayName = name, displayImage = image, status = status)
            }
        }
        handler.postDelayed(closeRunnable, CLOSE_DELAY_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(closeRunnable)
        super.onDestroy()
    }

    companion object {
        /**
         * The card closes by itself 2.5 seconds after it is created.
         */
        private const val CLOSE_DELAY_MS = 2500L
    }
}
