/*
 * Callback that opens ActiveCallActivity for a video call, passing the room, receiver and display
 * name as intent extras.
 */
package com.velvirex.userapp

import android.content.Context
import android.content.Intent

import com.velvirex.userapp.activities.ActiveCallActivity

/**
 * Opens the video call screen for a booked consult as the caller.
 */
class StartVideoCallHandler(private val context: Context) : (String, String, String) -> Unit {
    override fun invoke(roomId: String, receiverId: String, doctorName: String) {
        // The extras mark this side as the caller and the call as already accepted.
        val intent = Intent(context, ActiveCallActivity::class.java).apply {
            putExtra("room_id", roomId)
            putExtra("receiver_id", receiverId)
            putExtra("receiver_type", "rider")
            putExtra("is_caller", true)
            putExtra("call_type", "video")
            putExtra("display_name", doctorName)
            putExtra("is_accepted", true)
        }
        // Started from the context given when the handler was built.
        context.startActivity(intent)
    }
}
