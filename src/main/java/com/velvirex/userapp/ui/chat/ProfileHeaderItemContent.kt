/*
 * Runs the stored profile header composable inside a lazy list item, with LazyItemScope as the
 * receiver of Content.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ProfileHeaderItemContent(
    private val profileHeader: @Composable () -> Unit
) {
    @Composable
    fun LazyItemScope.Content() = profileHeader()
}
