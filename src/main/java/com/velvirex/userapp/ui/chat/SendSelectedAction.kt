/*
 * Turns the current selection set into a list and passes it to the send callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class SendSelectedAction(
    private val onSend: (List<Int>) -> Unit,
    private val selected: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() = onSend(selected.value.toList())
}
