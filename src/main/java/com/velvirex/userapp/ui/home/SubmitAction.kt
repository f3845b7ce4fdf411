/*
 * Reads the category, title and description states when invoked, not when constructed, and passes
 * their current values to onSubmit in that order.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SubmitAction(
    private val onSubmit: (String, String, String) -> Unit,
    private val categoryState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        onSubmit(categoryState.value, titleState.value, descriptionState.value)
    }
}
