/*
 * Lays out service tiles four to a row and sends the tapped service to onServiceClick. Unless
 * expanded, the list is cut to its first eight. Each tile shows a resource icon and a resource
 * label when their ids are non-zero, and otherwise falls back to the service's plain name for the
 * label.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.Service

/**
 * Services grid in rows of four. Collapsed, it shows the first eight services (two rows);
 * expanded, all of them.
 */
@Composable
fun ServicesGridRow(
    services: List<Service>,
    isExpanded: Boolean,
    onServiceClick: (Service) -> Unit
) {
    // take(8) on a shorter list returns it whole, so five services look the same whether expanded
    // or collapsed.
    val shown = if (isExpanded) services else services.take(8)
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // chunked(4) leaves a short last chunk. For example, ten services expanded give rows of 4,
        // 4 and 2, and collapsed give rows of 4 and 4. An empty list draws no rows.
        shown.chunked(4).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth()) {
                // Each tile has weight 1 out of 4, so every column takes a quarter of the row
                // width.
                row.forEach { service ->
                    ServiceTile(service, Modifier.weight(1f)) { onServiceClick(service) }
                }
                // Pads a short last row so its tiles keep the same width as full rows.
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun ServiceTile(service: Service, modifier: Modifier, onClick: () -> Unit) {
    // A resource id of 0 means there is no string resource, so the service's own name is used, or
    // an empty label when that name is null.
    val label = if (service.nameResId != 0) stringResource(service.nameResId) else service.name.orEmpty()
    Column(
        modifier = modifier.clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            // Without an icon id the 52dp box still draws empty, which keeps every label at the
            // same height. Color.Unspecified keeps the drawable's own colours.
            if (service.iconResId != 0) {
                Icon(
                    painter = painterResource(service.iconResId),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(30.dp)
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        // Long labels wrap to two lines and then end in an ellipsis.
        Text(
            label,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
