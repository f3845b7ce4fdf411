package com.velvirex.userapp.utils

import android.util.Log

/**
 * Debug-session logger: one logcat line per event, tagged with the hypothesis id, the code
 * location and the data map.
 */
object DebugSessionLog {
    private const val TAG = "DebugSession"

    fun log(hypothesisId: String, location: String, message: String, data: Map<String, Any?> = emptyMap()) {
        Log.d(TAG, "[$hypothesisId] $location: $message $data")
    }
}
