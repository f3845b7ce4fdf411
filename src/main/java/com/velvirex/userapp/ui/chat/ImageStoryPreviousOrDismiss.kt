/*
 * Steps the shared story index back by one, or calls onDismiss when the index is already 0 or
 * below.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

internal class ImageStoryPreviousOrDismiss(
    private val onDismiss: () -> Unit,
    private val indexDelegate: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (indexDelegate.intValue > 0) {
            indexDelegate.intValue = indexDelegate.intValue - 1
        } else {
            onDismiss()
        }
    }
}
