/*
 * Writes each new search value into the given MutableState, so composables reading it recompose
 * with the new text.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class QueryChangeAction(
    private val queryState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        queryState.value = value
    }
}
