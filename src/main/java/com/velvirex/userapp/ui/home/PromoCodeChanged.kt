/*
 * Stores each raw edit of the promo field in shared state; trimming waits until apply.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class PromoCodeChanged(private val promoCodeState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        promoCodeState.value = it
    }
}
