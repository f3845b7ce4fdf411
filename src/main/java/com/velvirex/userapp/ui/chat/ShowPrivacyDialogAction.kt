/*
 * Opens the privacy dialog by setting its shared visibility flag to true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ShowPrivacyDialogAction(
    private val showPrivacyDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeShowPrivacyDialog(showPrivacyDialog, true)
    }
}
