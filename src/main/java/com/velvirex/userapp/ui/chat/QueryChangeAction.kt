/*
 * Stores new query text in state, then forwards it to the onQueryChange callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class QueryChangeAction(
    private val onQueryChange: (String) -> Unit,
    private val query: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        query.value = it
        onQueryChange(it)
    }
}
