package com.velvirex.userapp.ui.courier

// Instructions are capped at 250 chars; longer input is ignored
private class InstructionsInputHandler(
    private val instructionsState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // An edit over 250 chars is dropped whole, not cut, so a long paste does nothing.
        if (it.length <= 250) instructionsState.value = it
    }
}
