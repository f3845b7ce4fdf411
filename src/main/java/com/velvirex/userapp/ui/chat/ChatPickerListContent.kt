/*
 * Builds the body of a lazy list as a function object: each invocation adds one row per
 * conversation to the given LazyListScope. All rows read and write one shared MutableState holding
 * the selected user ids. A tap replaces that set, and Compose then redraws the rows whose selected
 * look has changed. A selected row gets an orange ring around the avatar and a check badge.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

// Lists the conversations; tapping a row toggles its user id in the selection.
internal class ChatPickerListContent(
    private val conversations: List<Conversation>,
    private val selected: MutableState<Set<Int>>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by userId, so two conversations with the same userId make Compose reject
        // the list because of the duplicate key.
        scope.items(conversations, key = { it.userId }) { c ->
            val isSelected = selected.value.contains(c.userId)
            // The tap assigns a new set built with minus or plus instead of changing the old one,
            // because the state only notices assignment; for example, tapping user 7 while {3, 7}
            // is selected stores {3}.
            Row(Modifier.fillMaxWidth()
                .clickable { selected.value = if (isSelected) selected.value - c.userId else selected.value + c.userId }
                .padding(horizontal = 20.dp, vertical = 10.dp),
                Arrangement.Start,
                Alignment.CenterVertically) {
                Box(contentAlignment = Alignment.TopStart) {
                    val pic = ChatUtils.getFullMediaUrl(c.userAvatar, "uploads/profile/")
                    // A blank resolved URL falls back to the default avatar drawable, and the
                    // error painter covers failed loads.
                    AsyncImage(pic.ifBlank { R.drawable.ic_user_default }, null,
                        Modifier.size(48.dp).clip(CircleShape).border(if (isSelected) 2.dp else 0.dp, primaryOrange, CircleShape),
                        error = painterResource(R.drawable.ic_user_default), contentScale = ContentScale.Crop)
                    if (isSelected) Icon(Icons.Default.CheckCircle, null, Modifier.align(Alignment.BottomEnd).size(18.dp).background(Color.White, CircleShape), tint = primaryOrange)
                }
                Spacer(Modifier.width(12.dp))
                // The weight lets the name fill the rest of the row; a null name shows "User", cut
                // to one line with an ellipsis.
                Text(c.userName ?: "User", Modifier.weight(1f), color = ShareInk, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
