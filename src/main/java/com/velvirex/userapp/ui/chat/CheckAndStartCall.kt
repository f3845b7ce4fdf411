/*
 * Starts a voice or video call from a chat. checkAndStartCall checks the runtime permissions; if
 * any is missing it stores the call type, launches the request and returns, otherwise it calls
 * startOutgoingCall. startOutgoingCall builds one room id, posts the invite in the view model's
 * scope without waiting for it, and opens OutgoingCallActivity with that same id.
 */
package com.velvirex.userapp.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.activities.OutgoingCallActivity
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Asks for the microphone (and camera for video) first; the call type waits in pendingCallType until the
 * permission result comes back.
 */
internal fun checkAndStartCall(
    viewModel: ChatViewModel,
    partnerImage: String,
    callPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    pendingCallType: MutableState<String>,
    callType: String,
) {
    // Only "video" asks for the camera as well; any other call type, such as "audio", asks for the
    // microphone alone.
    val permissions = if (callType == "video") {
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    } else {
        arrayOf(Manifest.permission.RECORD_AUDIO)
    }
    // One missing permission is enough to request the whole array, and in that case no call is
    // started here.
    if (permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
        pendingCallType.value = callType
        callPermissionLauncher.launch(permissions)
        return
    }
    startOutgoingCall(viewModel, partnerImage, context, callType)
}

/** Invites the partner through POST calls/initiate and opens the ringing screen for a new room. */
internal fun startOutgoingCall(viewModel: ChatViewModel, partnerImage: String, context: Context, callType: String) {
    // Example: user 12 calling partner 40 at 5000 ms gives "call_12_40_5000"; the millisecond time
    // keeps repeated calls between the same pair distinct.
    val roomId = "call_${viewModel.currentUserId}_${viewModel.partnerId}_${System.currentTimeMillis()}"
    val body = JSONObject().apply {
        put("roomId", roomId)
        put("callerId", viewModel.currentUserId)
        put("receiverId", viewModel.partnerId)
        put("receiverType", viewModel.partnerType)
        put("callType", callType)
    }.toString().toRequestBody("application/json".toMediaType())
    // The invite runs in the background while the activity opens at once; a failed request is only
    // logged, so the ringing screen still appears.
    viewModel.viewModelScope.launch {
        try {
            ApiClient.apiService.initiateCall(body).await()
        } catch (e: Exception) {
            Log.e("ChatCall", "calls/initiate failed", e)
        }
    }
    context.startActivity(Intent(context, OutgoingCallActivity::class.java).apply {
        putExtra("receiver_id", viewModel.partnerId.toString())
        putExtra("receiver_name", viewModel.partnerName)
        putExtra("receiver_type", viewModel.partnerType)
        putExtra("receiver_image", partnerImage)
        // This room id is the one sent in the calls/initiate body.
        putExtra("room_id", roomId)
        putExtra("call_type", callType)
    })
}
