/*
 * Holds the app-wide state of one active call. setActiveCall records the room and its start time,
 * isBusy checks an incoming room against it, and clearActiveCall puts every call and audio-route
 * flag back to its default.
 */
package com.velvirex.userapp.utils

import android.os.SystemClock
import android.util.Log

object CallManager {
    private const val TAG = "CallManager"

    var activeRoomId: String? = null
        private set
    var isCallInProgress: Boolean = false
        private set
    var isMuted: Boolean = false
    var isSpeakerOn: Boolean = false
    var isBluetoothOn: Boolean = false
    var startTime: Long = 0

    @JvmStatic
    fun getInstance(): CallManager = this

    fun isBusy(roomId: String): Boolean {
        val currentRoom = activeRoomId 
        // Busy only when a different room is active. For example, with room "A" active, incoming
        // "B" is busy, while incoming "A" or any room with none active is not.
        val busy = currentRoom != null && currentRoom != roomId
        if (busy) {
            Log.d(TAG, "Busy check: BUSY. Current: $currentRoom, Incoming: $roomId")
        } else if (currentRoom == roomId) {
           Log.d(TAG, "Busy check: SAME ROOM. Ignoring duplicate request for: $roomId")
        }
        return busy
    }

    fun setActiveCall(roomId: String) {
        Log.d(TAG, "Setting active call: $roomId")
        activeRoomId = roomId
        isCallInProgress = true
        IncomingCallRouter.markRoomHandled(roomId)
        // Repeat calls keep the first start time; clearActiveCall zeroes it so the next call
        // starts fresh.
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
        }
    }

    fun clearActiveCall() {
        Log.d(TAG, "Clearing active call. Was: $activeRoomId")
        activeRoomId = null
        isCallInProgress = false
        startTime = 0
        isMuted = false
        isSpeakerOn = false
        isBluetoothOn = false
    }
}
