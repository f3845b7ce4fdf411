/*
 * Asks the repository to boost a product and shows either its success message or the error's
 * message, with a default, as a short toast. It then clears the shared busy flag.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.data.SocialRepository

suspend fun boostProduct(
    socialRepo: SocialRepository,
    pid: String,
    currentUserId: Int,
    context: Context,
    boostBusy: MutableState<Boolean>
) {
    socialRepo.boostProduct(pid, currentUserId)
        .onSuccess { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        .onFailure { e ->
            Toast.makeText(
                context,
                e.message ?: "Could not promote product",
                Toast.LENGTH_SHORT
            ).show()
        }
    // The flag is cleared after either outcome, so the boost menu item stops returning early.
    boostBusy.value = false
}
