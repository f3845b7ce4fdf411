/*
 * Steps the shared story index forward, or calls onDismiss at the last URL; with three URLs the
 * index goes 0, 1, 2, then dismisses.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

internal class ImageStoryNextOrDismiss(
    private val urls: List<String>,
    private val onDismiss: () -> Unit,
    private val indexDelegate: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (indexDelegate.intValue < urls.lastIndex) {
            indexDelegate.intValue = indexDelegate.intValue + 1
        } else {
            onDismiss()
        }
    }
}
