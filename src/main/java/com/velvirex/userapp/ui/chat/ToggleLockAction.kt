/*
 * Flips the profile lock from the menu. It hides the menu, inverts localProfileLocked, passes the
 * new value and all three privacy states to savePrivacy, and shows a toast for the new state.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ToggleLockAction(
    private val context: Context,
    private val showMenu: MutableState<Boolean>,
    private val localProfileLocked: MutableState<Boolean>,
    private val isOwnProfile: Boolean,
    private val friendViewModel: FriendViewModel,
    private val localPhonePublic: MutableState<Boolean>,
    private val localEmailPublic: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        // The flipped value is kept in a local so that savePrivacy and the toast use the same
        // value. For example, false becomes true and the toast shows the locked message.
        val newVal = !localProfileLocked.value
        localProfileLocked.value = newVal
        // savePrivacy is called after the state update, so localProfileLocked already holds newVal
        // when it is passed in.
        savePrivacy(isOwnProfile, friendViewModel, localProfileLocked, localPhonePublic, localEmailPublic, newVal)
        Toast.makeText(
            context,
            if (newVal) "Profile locked — only friends see your content" else "Profile unlocked",
            Toast.LENGTH_SHORT
        ).show()
    }
}
