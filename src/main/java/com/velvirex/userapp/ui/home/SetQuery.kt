/*
 * Stores each change to the search text in queryState as typed, untrimmed.
 */
package com.velvirex.userapp.ui.home

internal class SetQuery(private val queryState: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        queryState.value = it
    }
}
