/*
 * Top-bar actions for a chat screen: voice and video call buttons, and an overflow button that
 * opens the dropdown filled by ChatMenuContent. Both call buttons share the permission launcher
 * and the pendingCallType state. Menu visibility lives in showMenu. The menu items write the same
 * showMenu state, so it is set true here and reset either by dismissal or by the items themselves.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun RowScope.ChatTopBarActions(
    viewModel: ChatViewModel,
    partnerImage: String,
    callPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    pendingCallType: MutableState<String>,
    showMenu: MutableState<Boolean>,
    confirmBlock: MutableState<Boolean>,
    confirmClearChat: MutableState<Boolean>,
) {
    // The call action objects are not remembered, so they are rebuilt with the current arguments
    // on every recomposition.
    IconButton(onClick = AudioCallAction(viewModel, partnerImage, callPermissionLauncher, context, pendingCallType)) {
        Icon(Icons.Default.Call, contentDescription = "Voice call")
    }
    IconButton(onClick = VideoCallAction(viewModel, partnerImage, callPermissionLauncher, context, pendingCallType)) {
        Icon(Icons.Default.Videocam, contentDescription = "Video call")
    }
    // The Box anchors the DropdownMenu to the overflow button, so the menu opens next to it.
    Box {
        // This only sets the flag. DropdownMenu reads showMenu.value below, so the change
        // recomposes it as expanded.
        IconButton(onClick = remember { { showMenu.value = true } }) {
            Icon(Icons.Default.MoreVert, contentDescription = "More options")
        }
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = remember { { showMenu.value = false } },
        ) {
            // The confirm flags are passed through untouched, so the menu items set the same state
            // objects the caller holds.
            ChatMenuContent(confirmBlock, showMenu, viewModel, confirmClearChat)
        }
    }
}
