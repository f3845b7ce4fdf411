/*
 * Compose effect cleanup that unregisters the OTP SMS receiver from the LocalBroadcastManager for
 * the given context when the effect is disposed.
 */
package com.velvirex.userapp.ui.auth

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class OtpReceiverDisposable(
    private val context: Context,
    private val receiver: OtpSmsReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
