/*
 * Renders a create-group button's row content: a small white spinner while the shared creating
 * flag is true, otherwise a group icon and bold label.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class CreateGroupChatButtonContent(private val isCreating: State<Boolean>) {
    @Composable
    operator fun invoke(rowScope: RowScope) = with(rowScope) {
        // Reading the State here makes this content recompose whenever the flag changes.
        if (isCreating.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // The following text serves as the label, so the icon has no description.
            Icon(imageVector = Icons.Filled.Group, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Create group", fontWeight = FontWeight.Bold)
        }
    }
}
