/*
 * Draws one tappable row of a single-choice option list inside a lazy list, with a thin divider
 * under it. An instance holds the option list, the current choice and a callback, and invoke is
 * called once per index. The row whose text equals the current choice is highlighted. A tap only
 * passes that row's text to onSelect, so the highlight moves only after the caller supplies a new
 * instance with the updated choice.
 */
package com.velvirex.userapp.ui.courier

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal class CourierStopOptionItem(
    private val items: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the lazy list's item count
        // must match items.size.
        val item = items[index]
        // Matching is by plain string equality, so repeated entries in items are all highlighted
        // together.
        val selectedItem = item == selected
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (selectedItem) Color(0xFFFFF3EB) else Color.Transparent)
                .clickable { onSelect(item) }
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = item,
                color = if (selectedItem) PrimaryOrange else Color(0xFF1F2937),
                fontSize = 16.sp,
                fontWeight = if (selectedItem) FontWeight.SemiBold else FontWeight.Normal,
            )
            if (selectedItem) {
                Text(
                    text = "Selected",
                    color = PrimaryOrange,
                    fontSize = 12.sp,
                )
            }
        }
        // The divider sits outside the Row, so it spans the full width and is not part of the
        // padded, clickable area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFF3F4F6)),
        )
    }
}
