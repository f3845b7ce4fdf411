/*
 * Click handler that raises the shared flag asking for the crypto selection sheet.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class OpenCryptoSheetAction(private val showCryptoSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCryptoSheet.value = true
    }
}
