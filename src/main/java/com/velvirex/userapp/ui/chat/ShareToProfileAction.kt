/*
 * A no-argument function object that runs the profile-share callback, shows a confirmation toast
 * and then calls onDismiss, in that order.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast

data class ShareToProfileAction(
    private val onShareToProfile: () -> Unit,
    private val context: Context,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onShareToProfile()
        Toast.makeText(context, "Shared to your profile", Toast.LENGTH_SHORT).show()
        onDismiss()
    }
}
