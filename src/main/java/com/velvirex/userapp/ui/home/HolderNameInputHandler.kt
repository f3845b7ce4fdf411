/*
 * Copies each typed holder name straight into shared state, with no checks.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private fun handleHolderNameInput(holderNameState: MutableState<String>, value: String) {
    holderNameState.value = value
}
