package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.Composable

/**
 * Header row placed at the top of the profile list.
 */
@Composable
internal fun ProfileHeaderItem(profileHeader: @Composable () -> Unit) {
    // Calls the header directly, adding no layout or modifiers of its own.
    profileHeader()
}
