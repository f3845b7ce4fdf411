/*
 * Draws a full-width orange card telling the user that a ride or a courier delivery is under way,
 * and calls onClick when the card is tapped. The single isCourier flag picks the icon, the title
 * and the subtitle together, so ride and delivery wording never mix, and it defaults to the ride
 * texts. The card holds no state and starts nothing itself: the caller decides when to show it and
 * what the tap opens.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange

/** Orange banner for a ride (or courier delivery) still in progress; a tap opens its live screen. */
@Composable
fun ActiveRideCard(onClick: () -> Unit, isCourier: Boolean = false) {
    // clickable comes after padding in the chain, so only the card itself reacts to taps, not the
    // 16 dp horizontal and 8 dp vertical margin around it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = primaryOrange)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has a null contentDescription, so screen readers skip it. The title next to
            // it already names the kind of trip.
            Icon(
                painter = painterResource(if (isCourier) R.drawable.ic_courier else R.drawable.ic_ride),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(28.dp)
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the fixed 28 dp icon, the
            // 12 dp spacer and the arrow. This keeps the arrow pinned to the right edge however
            // long the text is.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (isCourier) "Delivery in progress" else "Ride in progress",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // Drawn in white at 85% opacity, so the subtitle reads as secondary to the bold
                // title.
                Text(
                    if (isCourier) "Tap to track your package" else "Tap to see your rider",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 13.sp
                )
            }
            // The auto-mirrored arrow flips to point left in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.White)
        }
    }
}
