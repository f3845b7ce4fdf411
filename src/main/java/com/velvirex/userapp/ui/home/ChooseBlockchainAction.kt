/*
 * Click handler for the Blockchain option: it selects Blockchain only once a crypto is chosen, and
 * otherwise opens the crypto sheet.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.CryptoItem

internal class ChooseBlockchainAction(
    private val selectedCrypto: MutableState<CryptoItem?>,
    private val selectedMethod: MutableState<String>,
    private val showCryptoSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no crypto chosen, the method is left unchanged, so a Blockchain choice is never
        // recorded without a currency.
        if (selectedCrypto.value != null) {
            selectedMethod.value = "Blockchain"
        } else {
            showCryptoSheet.value = true
        }
    }
}
