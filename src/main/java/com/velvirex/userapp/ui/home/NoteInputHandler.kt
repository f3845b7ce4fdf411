/*
 * Note field handler that stores every edit unfiltered; trimming happens only when the entry is
 * confirmed.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class NoteInputHandler(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        note.value = text
    }
}
