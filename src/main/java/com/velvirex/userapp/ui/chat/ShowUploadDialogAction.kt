/*
 * Click handler that sets the story upload dialog flag to true through chatListScreenLambda18,
 * with no other condition.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ShowUploadDialogAction(
    private val showStoryUploadDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        chatListScreenLambda18(
            showStoryUploadDialogDelegate,
            true,
        )
    }
}
