/*
 * Shows the laundry home screen: an orange top bar, a banner pager, a row of enabled categories,
 * offer cards, a horizontal list of recent orders and the shared bottom navigation. It only reads
 * LaundryViewModel flows and forwards taps to the callbacks passed in; a category tap goes out
 * through onCategoryClick with that category. When the cart has items, a review button above the
 * navigation shows the count and total and leads to onReviewClick. CategoryCircleItem and
 * RecentOrderCard are internal, so they are visible across the module.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.models.LaundryConfig
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.home.HomeBottomNav
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Laundry home: banners, categories to start an order, offers, recent laundry orders and the bottom nav. */
@Composable
fun LaundryScreen(
    onBackClick: () -> Unit,
    onCategoryClick: (String) -> Unit,
    onReviewClick: () -> Unit,
    onRecentOrderClick: (String) -> Unit,
    onOffersClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onOrdersClick: () -> Unit,
    viewModel: LaundryViewModel = viewModel(),
) {
    // An orange bar with light status icons to match the top bar, where the review, item and
    // contact screens use white.
    LaundryStatusBar(PrimaryOrange, darkIcons = false)
    val config by viewModel.config.collectAsState()
    val banners by viewModel.banners.collectAsState()
    val offers by viewModel.offers.collectAsState()
    // Kept as State rather than unwrapped, because the recent orders builder takes the State
    // itself.
    val recentOrders = viewModel.recentOrders.collectAsState()
    val totalItems by viewModel.totalItems.collectAsState()
    val totalCost by viewModel.totalCost.collectAsState()

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(PrimaryOrange).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBackClick) { LaundryItemSelectionBackIcon() }
                Text("Laundry", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                IconButton(onClick = onNotificationsClick) { Icon(Icons.Default.Notifications, "Notifications", tint = Color.White) }
            }
        },
        bottomBar = {
            Column {
                // Hidden while the cart is empty. A total of 310.75 reads "৳310" because toInt
                // truncates.
                if (totalItems > 0) {
                    VastButton(
                        text = "Review order · $totalItems items · ৳${totalCost.toInt()}",
                        onClick = onReviewClick,
                        modifier = Modifier.padding(16.dp),
                    )
                }
                // Home goes back through onBackClick, and the upgrade slot uses the same orders
                // callback as Orders. "none" is passed as the selected item.
                HomeBottomNav(
                    onHomeClick = onBackClick,
                    onOrdersClick = onOrdersClick,
                    onWalletClick = onWalletClick,
                    onProfileClick = onProfileClick,
                    onRewardsClick = onRewardsClick,
                    onUpgradeClick = onOrdersClick,
                    selectedItem = "none",
                )
            }
        },
        containerColor = Color.White,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (banners.isNotEmpty()) {
                // The page count is read from the current banner list, and the pager is composed
                // only when there is at least one banner.
                val pagerState = rememberPagerState { banners.size }
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(16.dp)),
                ) { page -> BannerSliderPageContent(banners)(this, page) }
            }
            Text("What needs cleaning?", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only enabled categories are shown, none of them marked selected. With no config
                // loaded the row stays empty.
                config?.categories?.filter { it.enabled }?.forEach { category ->
                    CategoryCircleItem(category, false, LaundryCategoryClick(onCategoryClick, category))
                }
            }
            // Every offer card opens the same offers screen. A null title reads "Offer", giving
            // for example "Offer · 15% off".
            offers.forEach { offer ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOffersClick),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3EB)),
                ) {
                    Text(
                        "${offer.title ?: "Offer"} · ${offer.discountPercent}% off",
                        color = PrimaryOrange, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp),
                    )
                }
            }
            // The heading and the list are skipped entirely when there are no recent orders.
            if (recentOrders.value.isNotEmpty()) {
                Text("Recent orders", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    RecentOrdersLazyContent(recentOrders, onRecentOrderClick)(this)
                }
            }
        }
    }
}

/** A round category tile; orange when selected. */
@Composable
internal fun CategoryCircleItem(category: LaundryConfig.LaundryCategory, isSelected: Boolean, onClick: () -> Unit) {
    // The column has a fixed 76 dp width, and the whole column, circle and name together, takes
    // the tap.
    Column(
        modifier = Modifier.width(76.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(60.dp).clip(CircleShape)
                .background(if (isSelected) PrimaryOrange else Color(0xFFFFF3EB)),
            contentAlignment = Alignment.Center,
        ) {
            // Shows the category's icon text, else the first character of its name, else nothing;
            // "Shirts" with no icon shows "S".
            Text(category.icon ?: category.name?.take(1) ?: "", fontSize = 24.sp)
        }
        Text(category.name ?: "", fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 6.dp))
    }
}

/** A recent order: its id, status and total. */
@Composable
internal fun RecentOrderCard(order: Order, onClick: () -> Unit) {
    // laundryStatusPill turns the status into a label and a colour, which are destructured here.
    val (label, color) = laundryStatusPill(order.status)
    Card(
        modifier = Modifier.width(200.dp).clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
    ) {
        Column(Modifier.padding(12.dp)) {
            // Uses orderId first, then id, then nothing after the "#".
            Text("#${order.orderId ?: order.id ?: ""}", fontWeight = FontWeight.Bold)
            Text(label, color = color, fontSize = 13.sp)
            // A missing total shows as "৳0", and amounts are truncated as on the other laundry
            // screens.
            Text("৳${(order.totalAmount ?: 0.0).toInt()}", fontSize = 13.sp)
        }
    }
}
