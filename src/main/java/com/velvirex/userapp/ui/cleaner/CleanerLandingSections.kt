/*
 * Holds the stateless sections of the cleaner landing page: a top bar, a search block, promo
 * banners, category chips and upcoming bookings. Each section takes its data as parameters and
 * reports taps through callbacks, mostly with ids. This leaves state and navigation to the screen
 * that arranges them. BannerContent draws the inside of each promo card.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.cleaner.components.CleanerCategoryChip
import com.velvirex.userapp.ui.cleaner.components.GlassCard
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary
import com.velvirex.userapp.ui.cleaner.components.cleanerTextSecondary

/**
 * The top bar shows back, then the title taking the remaining width, then chat and notification
 * icons that only forward taps.
 */
@Composable
internal fun CleanerTopHeader(onBackClick: () -> Unit, title: String, onChatClick: () -> Unit, onNotificationClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBackClick, content = ComposableSingletonsCleanerLandingScreenKt.`getLambda-2`())
        Text(title, Modifier.weight(1f), color = cleanerTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        IconButton(onClick = onChatClick) { Icon(Icons.Default.Chat, "Chat", tint = cleanerTextPrimary) }
        IconButton(onClick = onNotificationClick) { Icon(Icons.Default.Notifications, "Notifications", tint = cleanerTextPrimary) }
    }
}

/** Search field; while a query is typed, the matching services are listed under it. */
@Composable
internal fun CleanerSearchBlock(
    query: String,
    categories: List<CleanerCategory>,
    services: List<CleanerService>,
    primaryBanner: CleanerBanner?,
    onQueryChange: (String) -> Unit,
    onServiceClick: (String) -> Unit,
) {
    Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search services") },
            singleLine = true,
            shape = RoundedCornerShape(28.dp),
        )
        // Lists each service passed in, as its name and truncated display price, without checking
        // the query here. A tap passes the service id.
        services.forEach { service ->
            Text(
                "${service.name} · ৳ ${service.displayPrice().toInt()}",
                Modifier.fillMaxWidth().clickable { onServiceClick(service.id) }.padding(vertical = 8.dp),
                color = cleanerTextPrimary,
            )
        }
        // Only the subtitle of the primary banner is shown here, and only when that banner exists.
        if (primaryBanner != null) {
            Text(primaryBanner.subtitle, color = cleanerTextSecondary, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun CleanerPromoSection(banners: List<CleanerBanner>, onPromoClick: (String) -> Unit) {
    Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        banners.forEach { banner ->
            GlassCard(Modifier.fillMaxWidth().clickable(onClick = CleanerLandingPromoClick(onPromoClick, banner))) {
                BannerContent(banner)
            }
        }
    }
}

@Composable
internal fun CleanerCategoriesSection(
    categories: List<CleanerCategory>,
    onCategoryClick: (String) -> Unit,
    onServiceClick: (String) -> Unit,
) {
    Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Categories", color = cleanerTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Each chip's tap passes its own category id to onCategoryClick.
        categories.forEach { category ->
            CleanerCategoryChip(category.title, category.id, category.iconRes) { onCategoryClick(category.id) }
        }
    }
}

@Composable
internal fun UpcomingBookingsSection(bookings: List<Order>, onBookNow: (String) -> Unit) {
    // Returns before emitting anything, so an empty list leaves no heading and no padding.
    if (bookings.isEmpty()) return
    Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Upcoming bookings", color = cleanerTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        bookings.forEach { order ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Underscores in the status become spaces and a null status becomes empty. For
                // example, "in_progress" shows as "in progress".
                Text("#${order.orderId} · ${order.status.orEmpty().replace('_', ' ')}", Modifier.weight(1f), color = cleanerTextSecondary)
                // Uses the first item's service id. An order with null or empty items, or a null
                // id, passes an empty string to onBookNow.
                TextButton(onClick = { onBookNow(order.items?.firstOrNull()?.serviceId.orEmpty()) }) { Text("Book again") }
            }
        }
    }
}

@Composable
internal fun BannerContent(banner: CleanerBanner) {
    Column(Modifier.padding(16.dp)) {
        Text(banner.discountLabel, color = cleanerTextSecondary, fontSize = 12.sp)
        Text(banner.title, color = cleanerTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(banner.subtitle, color = cleanerTextSecondary, fontSize = 13.sp)
    }
}
