/*
 * Shows the empty-composer hint text in the currently active post language.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class PostPlaceholder(
    private val activeLanguage: MutableState<PostLanguage>,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = when (readActiveLanguage(activeLanguage)) {
                PostLanguage.BN -> "কী ভাবছেন?"
                PostLanguage.EN -> "What's on your mind?"
                PostLanguage.BANGLISH -> "Ki mon e?"
            },
            color = Color(0xFFB0B6C0),
            fontSize = 20.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
