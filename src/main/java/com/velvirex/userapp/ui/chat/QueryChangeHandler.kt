/*
 * Text change handler that writes each new value into the shared query state, so composables
 * reading that state recompose.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class QueryChangeHandler(
    private val query: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        query.value = value
    }
}
