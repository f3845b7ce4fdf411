package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.models.OrderHistory
import com.velvirex.userapp.ui.components.ShimmerBox
import com.velvirex.userapp.ui.home.HomeBottomNav
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.OrderStatusHelper

/**
 * The user's orders from `orders/user/{userId}`, split into a "Pending" tab and a "Completed" tab
 * (completed and cancelled), with a row of service-category chips. Tapping a card hands the order
 * to [onOrderClick], which picks the screen for its service.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderHistoryScreen(
    onBack: () -> Unit,
    onNotifications: () -> Unit,
    onOrderClick: (OrderHistory) -> Unit,
    onHome: () -> Unit,
    onOrders: () -> Unit,
    onWallet: () -> Unit,
    onProfile: () -> Unit,
    onRewards: () -> Unit,
    onUpgrade: () -> Unit,
    viewModel: OrderHistoryViewModel = viewModel(),
) {
    val filteredOrders = viewModel.filteredOrders.collectAsState()
    val availableCategories = viewModel.availableCategories.collectAsState()
    val selectedCategory = viewModel.selectedCategory.collectAsState()
    val isPendingSelected by viewModel.isPendingSelected.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val pendingCount by viewModel.pendingCount.collectAsState()
    val completedCount by viewModel.completedCount.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsOrderHistoryScreen.lambda1,
                navigationIcon = { OrderHistoryBackButton(onBack)() },
                actions = { OrderHistoryNotificationButton(onNotifications)(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
            )
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHome,
                onOrdersClick = onOrders,
                onWalletClick = onWallet,
                onProfileClick = onProfile,
                onRewardsClick = onRewards,
                onUpgradeClick = onUpgrade,
                selectedItem = "orders",
            )
        },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                OrderTab("Pending ($pendingCount)", isPendingSelected, PendingSelectAction(viewModel), Modifier.weight(1f))
                OrderTab("Completed ($completedCount)", !isPendingSelected, PendingDeselectAction(viewModel), Modifier.weight(1f))
            }
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = CategoryRowContent(availableCategories, selectedCategory, viewModel),
            )
            Spacer(Modifier.height(8.dp))
            when {
                isLoading -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = OrderHistoryPlaceholderRows,
                )
                filteredOrders.value.isEmpty() -> Box(
                    Modifier.fillMaxSize().padding(32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (isPendingSelected) "No pending orders" else "No completed orders",
                        color = Color(0xFF64748B),
                        fontSize = 15.sp,
                    )
                }
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = OrderHistoryItemsContent(filteredOrders, onOrderClick),
                )
            }
        }
    }
}

@Composable
private fun OrderTab(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(24.dp),
        color = if (selected) PrimaryOrange else Color.White,
        border = if (selected) null else BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Text(
            label,
            modifier = Modifier.padding(vertical = 10.dp),
            color = if (selected) Color.White else Color(0xFF334155),
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }
}

/** Service-category filter chip of the order list. */
@Composable
fun CategoryChip(category: String, isSelected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
        color = if (isSelected) Color(0xFF0F172A) else Color.White,
        border = if (isSelected) null else BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Text(
            category,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (isSelected) Color.White else Color(0xFF334155),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** One order: service icon, order id, status pill, route (from → to), dates and amount. */
@Composable
fun PremiumOrderHistoryCard(order: OrderHistory, onOrderClick: (OrderHistory) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onOrderClick(order) },
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFF1F5F9)),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFFFF3EB)),
                    contentAlignment = Alignment.Center,
                ) {
                    val icon = order.serviceIconRes
                    if (icon != null && icon != 0) {
                        Icon(painterResource(icon), contentDescription = null, tint = PrimaryOrange, modifier = Modifier.size(22.dp))
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(order.orderId, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = Color(0xFF0F172A))
                    order.category?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B)) }
                }
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = OrderStatusHelper.statusPillBackgroundColor(order.status),
                    content = { PremiumOrderStatusContent(order)() },
                )
            }
            Spacer(Modifier.height(12.dp))
            Text("From: ${order.origin}", fontSize = 13.sp, color = Color(0xFF334155), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("To: ${order.destination}", fontSize = 13.sp, color = Color(0xFF334155), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(order.originDate, fontSize = 12.sp, color = Color(0xFF94A3B8))
                order.totalAmount?.let {
                    Text("৳ " + String.format("%.2f", it), fontWeight = FontWeight.Bold, fontSize = 14.sp, color = PrimaryOrange)
                }
            }
        }
    }
}

/** Placeholder card shown while the orders load. */
@Composable
fun OrderHistorySkeletonCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ShimmerBox(Modifier.size(40.dp).clip(CircleShape))
                Spacer(Modifier.width(12.dp))
                ShimmerBox(Modifier.fillMaxWidth(0.5f).height(14.dp).clip(RoundedCornerShape(7.dp)))
            }
            ShimmerBox(Modifier.fillMaxWidth(0.9f).height(12.dp).clip(RoundedCornerShape(6.dp)))
            ShimmerBox(Modifier.fillMaxWidth(0.7f).height(12.dp).clip(RoundedCornerShape(6.dp)))
        }
    }
}
