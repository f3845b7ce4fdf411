/*
 * Keeps instructions text only up to 250 characters; longer edits leave the state unchanged.
 */
package com.velvirex.userapp.ui.courier

private class InstructionsInputHandler2(
    private val instructionsState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 250) instructionsState.value = it
    }
}
