/*
 * Draws the post composer's button content: a small orange spinner while a publish runs, otherwise
 * a bold text label.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

internal class CreatePostButtonLabel(
    private val isPublishing: Boolean,
    private val isEditMode: Boolean,
    private val canPost: Boolean,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Publishing takes priority over the other two flags, so the text label is hidden until
        // the publish ends.
        if (isPublishing) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = primaryOrange,
                strokeWidth = 2.dp
            )
        } else {
            // Edit mode labels the button Save rather than Post; the text is orange only while
            // canPost is true and grey otherwise.
            Text(
                text = if (isEditMode) "Save" else "Post",
                color = if (canPost) primaryOrange else Color(0xFFD1D5DB),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
