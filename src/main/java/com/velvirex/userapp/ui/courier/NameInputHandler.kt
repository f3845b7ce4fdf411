/*
 * Writes each name edit into the state unchanged, with no length limit.
 */
package com.velvirex.userapp.ui.courier

private class NameInputHandler(
    private val nameState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nameState.value = it
    }
}
