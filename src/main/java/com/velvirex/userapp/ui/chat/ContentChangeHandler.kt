/*
 * Writes each edited text value into the shared content state, replacing it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ContentChangeHandler(
    private val content: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        writeContent(content, text)
    }
}
