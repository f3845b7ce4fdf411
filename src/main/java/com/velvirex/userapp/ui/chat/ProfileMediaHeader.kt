/*
 * Composable wrapper that simply invokes the supplied header content.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.Composable

@Composable
internal fun ProfileMediaHeader(header: @Composable () -> Unit) {
    header()
}
