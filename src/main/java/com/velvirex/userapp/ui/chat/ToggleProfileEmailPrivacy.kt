/*
 * Flips the email visibility flag in local Compose state, then passes the lock, phone and email
 * states to savePrivacy together with the new value as emailPublic, and confirms with a short
 * toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Toggle whether the profile owner's email is public, save the privacy setting and show a toast.
 */
internal class ToggleProfileEmailPrivacy(
    private val context: Context,
    private val localEmailPublic: MutableState<Boolean>,
    private val isOwnProfile: Boolean,
    private val friendViewModel: FriendViewModel,
    private val localProfileLocked: MutableState<Boolean>,
    private val localPhonePublic: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // The flipped value is computed once and written to state before savePrivacy runs, so the
        // state and the explicit emailPublic argument always agree.
        val newPublic = !localEmailPublic.value
        localEmailPublic.value = newPublic
        savePrivacy(isOwnProfile, friendViewModel, localProfileLocked, localPhonePublic, localEmailPublic, emailPublic = newPublic)
        // Toast text reflects the new value; for example, turning false into true shows "Email is
        // public".
        Toast.makeText(context, if (newPublic) "Email is public" else "Email is only you", Toast.LENGTH_SHORT).show()
    }
}
