/*
 * Flips the phone visibility flag in local Compose state, then passes the lock, phone and email
 * states to savePrivacy together with the new value as phonePublic, and confirms with a short
 * toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Toggle whether the profile owner's phone is public, save the privacy setting and show a toast.
 */
internal class ToggleProfilePhonePrivacy(
    private val context: Context,
    private val localPhonePublic: MutableState<Boolean>,
    private val isOwnProfile: Boolean,
    private val friendViewModel: FriendViewModel,
    private val localProfileLocked: MutableState<Boolean>,
    private val localEmailPublic: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // The flipped value is computed once and written to state before savePrivacy runs, so the
        // state and the explicit phonePublic argument always agree.
        val newPublic = !localPhonePublic.value
        localPhonePublic.value = newPublic
        savePrivacy(isOwnProfile, friendViewModel, localProfileLocked, localPhonePublic, localEmailPublic, phonePublic = newPublic)
        // Toast text reflects the new value; for example, turning true into false shows "Phone is
        // only you".
        Toast.makeText(context, if (newPublic) "Phone is public" else "Phone is only you", Toast.LENGTH_SHORT).show()
    }
}
