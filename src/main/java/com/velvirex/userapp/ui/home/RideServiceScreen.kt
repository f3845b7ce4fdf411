/*
 * Builds the ride service's landing page: a header with back and ride-history buttons, then one
 * card per ride type. Each card sends a fixed type key to onServiceClick, and the ride type is
 * chosen through that key. The bottom nav reuses the home navigation with no tab selected, and its
 * upgrade button goes to a callback that does nothing. Ride history is reached in two ways: the
 * header button uses onRideHistoryClick, and the nav's orders slot uses onHistoryClick.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary

/** The ride service's start page: the kinds of ride on offer and the ride history. */
@Composable
fun RideServiceScreen(
    onBack: () -> Unit,
    onServiceClick: (String) -> Unit,
    onHomeClick: () -> Unit,
    onRideHistoryClick: () -> Unit,
    onWalletClick: () -> Unit,
    onSocialProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onHistoryClick: () -> Unit,
) {
    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onHistoryClick,
                onWalletClick = onWalletClick,
                onProfileClick = onSocialProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = RideServiceIgnoreUpgradeClick,
                selectedItem = "none",
            )
        }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).background(Color(0xFFF3F4F6)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The weighted title takes all spare width, so the back arrow stays at the left and
            // the history button at the right.
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textPrimary)
                }
                Text("Ride", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // This is a separate callback from onHistoryClick, which the bottom nav uses for
                // its orders slot.
                TextButton(onClick = onRideHistoryClick) { Text("Ride history", color = primaryOrange) }
            }
            // Each entry is a type key paired with a title and subtitle; for example, tapping
            // "Car" calls onServiceClick("economy"), and "Premium" sends "luxury". The keys are
            // strings that rideSubtitle also matches on.
            listOf(
                "bike" to ("Bike" to "Beat the traffic"),
                "economy" to ("Car" to "Everyday rides for up to 4"),
                "cng" to ("CNG" to "Auto rickshaw rides"),
                "luxury" to ("Premium" to "Comfortable premium cars"),
            ).forEach { (type, label) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .clickable { onServiceClick(type) }
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every card uses the same ride icon whatever its type.
                    Image(painterResource(R.drawable.ic_ride), contentDescription = null, modifier = Modifier.size(40.dp))
                    Spacer(Modifier.width(12.dp))
                    Column {
                        // The title and subtitle come from the inner pair; the type key is never
                        // displayed.
                        Text(label.first, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(label.second, color = textSecondary, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
