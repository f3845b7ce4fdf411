/*
 * Text-change callback that stores each new input string as the shared comment draft.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class DraftUpdateHandler(
    private val draft: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeDraft(draft, it)
    }
}
