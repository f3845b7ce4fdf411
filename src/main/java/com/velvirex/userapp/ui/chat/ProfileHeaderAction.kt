/*
 * Callback for a profile header tap that picks one of three actions, based on whether the profile
 * is the user's own and whether a follow toggle was supplied.
 */
package com.velvirex.userapp.ui.chat

internal class ProfileHeaderAction(
    private val isOwnProfile: Boolean,
    private val onFollowToggle: (() -> Unit)?,
    private val onAccountProfileClick: () -> Unit,
    private val onFollowersClick: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        when {
            // Another user's profile with no follow toggle falls through to the followers
            // callback; on the user's own profile onFollowToggle is never called.
            !isOwnProfile && onFollowToggle != null -> onFollowToggle()
            isOwnProfile -> onAccountProfileClick()
            else -> onFollowersClick()
        }
    }
}
