/*
 * Value-change callback that stores each edited description string directly in the shared
 * descriptionState.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class DescriptionChange(private val descriptionState: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) {
        descriptionState.value = it
    }
}
