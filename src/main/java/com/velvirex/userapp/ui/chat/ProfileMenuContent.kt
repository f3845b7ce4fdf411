/*
 * Builds a profile dropdown menu with four entries: lock toggle, share, copy link and find
 * friends. Each entry pairs a label and icon composable with a click object built from the shared
 * menu-visibility and privacy states. Because those MutableState instances are passed in, the
 * handlers write the same state the caller reads, and the caller recomposes when they change.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.ProfileMenuContent(
    onFindFriendsClick: () -> Unit,
    profileLocked: Boolean,
    context: Context,
    showMenu: MutableState<Boolean>,
    localProfileLocked: MutableState<Boolean>,
    isOwnProfile: Boolean,
    friendViewModel: FriendViewModel,
    localPhonePublic: MutableState<Boolean>,
    localEmailPublic: MutableState<Boolean>,
    displayName: String,
    profileLink: String,
) {
    // Label and icon follow the profileLocked argument, while the click handler receives the local
    // lock, phone and email states it may change.
    DropdownMenuItem(text = { LockLabel(profileLocked)() },
        onClick = ToggleLockAction(context, showMenu, localProfileLocked, isOwnProfile, friendViewModel, localPhonePublic, localEmailPublic), leadingIcon = { LockIcon(profileLocked)() })
    // The lock, share and copy handlers are new objects on every recomposition, unlike the
    // remembered find-friends handler below.
    DropdownMenuItem(text = { ShareProfileLabel() }, onClick = ShareProfileAction(context, showMenu, displayName, profileLink), leadingIcon = { ShareProfileIcon() })
    DropdownMenuItem(text = { CopyProfileLinkLabel() }, onClick = CopyLinkAction(context, profileLink, showMenu), leadingIcon = { CopyProfileLinkIcon() })
    // Rebuilt only when the find-friends callback changes
    val findFriendsClick = remember(onFindFriendsClick) { FindFriendsAction(onFindFriendsClick, showMenu) }
    DropdownMenuItem(text = { FindFriendsLabel() }, onClick = findFriendsClick, leadingIcon = { FindFriendsIcon() })
}
