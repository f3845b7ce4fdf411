/*
 * Renders a status pill's label as small bold text, tinted with the colour carried alongside it.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Status pill label: the pair holds the label text and its colour.
@Composable
internal fun TrackOrderScreenPillText(
    pill: Pair<String, Color>,
) {
    // The padding sits inside the text's own bounds, leaving 12dp each side and 6dp above and
    // below.
    Text(
        text = pill.first,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = pill.second,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
