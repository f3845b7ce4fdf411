/*
 * Shows the notifications inbox and routes each user action to NotificationViewModel. The screen
 * reads four streams: the notification list (LiveData turned into a Flow), a refresh flag, a
 * one-off toast message and a one-off navigation route. Row taps, Accept, Decline and Clear all go
 * to the view model. The screen reacts only when those streams change: keyed effects show a toast
 * or hand the route to onNotificationClick, then clear each value. NotificationItemRow draws a
 * single entry, and notificationTimeLabel shortens ISO-style timestamps for it.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.asFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.models.Notification
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange
import java.util.Locale

/**
 * Notifications inbox: the user's notifications from Room (synced from the server when the view
 * model starts), newest first. A tap marks the row read and hands the route the view model picks
 * to onNotificationClick; friend requests get Accept and Decline buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationScreen(
    onBack: () -> Unit,
    onNotificationClick: (String) -> Unit,
    onHome: () -> Unit,
    onOrders: () -> Unit,
    onWallet: () -> Unit,
    onProfile: () -> Unit,
    onRewards: () -> Unit,
    onCart: () -> Unit,
    viewModel: NotificationViewModel = viewModel()
) {
    // Needed only for the Toast below.
    val context = LocalContext.current
    // Keying remember on the view model makes the LiveData-to-Flow conversion once rather than on
    // every recomposition. The empty initial list means the first frame shows the empty state
    // until the first value arrives.
    val notifications by remember(viewModel) { viewModel.notifications.asFlow() }.collectAsState(initial = emptyList())
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()
    val navigateTo by viewModel.navigateTo.collectAsState()

    // The route is cleared once handed on, so a second tap on the same route emits again.
    LaunchedEffect(navigateTo) {
        navigateTo?.let {
            // Clearing comes before the callback, so the route is already reset even if
            // onNotificationClick leaves this screen. The null value then relaunches the effect,
            // which does nothing.
            viewModel.clearNavigateTo()
            onNotificationClick(it)
        }
    }

    // Keyed on the message; clearing it afterwards lets an identical message show a toast again
    // next time.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }

    MatchPageStatusBar(Color.White, darkIcons = true)
    Scaffold(
        containerColor = Color(0xFFF5F6F8),
        topBar = {
            TopAppBar(
                title = notificationScreenLambda2,
                navigationIcon = {
                    IconButton(onClick = onBack, content = notificationScreenLambda1)
                },
                actions = {
                    // Clear all is offered only while there is something to clear.
                    if (notifications.isNotEmpty()) {
                        TextButton(onClick = { viewModel.clearAllNotifications() }) {
                            Text("Clear all", color = primaryOrange, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        bottomBar = {
            HomeBottomNav(onHome, onOrders, onWallet, onProfile, onRewards, onCart, activeTab = "none")
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The bar shows above the list or the empty state during any refresh, not just the
            // first.
            if (isRefreshing) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = primaryOrange)
            }
            // With no items, the text says loading while a refresh runs and reports an empty inbox
            // otherwise.
            if (notifications.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        if (isRefreshing) "Loading notifications..." else "No notifications yet",
                        color = Color(0xFF6B7280),
                        fontSize = 15.sp
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Rows are keyed by id, so ids must be unique, since LazyColumn throws on a
                    // repeated key. Keys also keep each row in place when items are removed.
                    items(notifications, key = { it.id }) { notification ->
                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                        ) {
                            // Each lambda captures its own notification, so the view model learns
                            // which row was acted on.
                            NotificationItemRow(
                                notification = notification,
                                onClick = { viewModel.onNotificationClick(notification) },
                                onAccept = { viewModel.acceptFriendRequest(notification) },
                                onDecline = { viewModel.declineFriendRequest(notification) }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One notification: coloured type dot, title, message and time. Unread rows have a bold title
 * and an orange marker. Friend requests that are still unread show Accept and Decline.
 */
@Composable
internal fun NotificationItemRow(
    notification: Notification,
    onClick: () -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    // Case-insensitive match, lowercased with Locale.ROOT so the device language cannot change the
    // result. A null type is never a friend request.
    val isFriendRequest = notification.notificationType?.lowercase(Locale.ROOT) == "friend_request"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // The dot colour comes from getIconColor, wrapped as a Compose colour.
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .size(10.dp)
                    .background(Color(notification.getIconColor()), CircleShape)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // A null title shows as empty text, and long titles stop at two lines with an
                // ellipsis.
                Text(
                    notification.title.orEmpty(),
                    color = Color(0xFF111827),
                    fontSize = 15.sp,
                    fontWeight = if (notification.isRead) FontWeight.Medium else FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // A null or blank message drops both the text and its spacer.
                if (!notification.message.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(notification.message.orEmpty(), color = Color(0xFF4B5563), fontSize = 13.sp)
                }
                // A null label, from a missing createdAt, drops the time line and its spacer.
                notificationTimeLabel(notification.createdAt)?.let {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(it, color = Color(0xFF9CA3AF), fontSize = 11.sp)
                }
            }
            if (!notification.isRead) {
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(8.dp)
                        .background(primaryOrange, CircleShape)
                )
            }
        }
        // Accept and Decline show only while the request is unread, so marking it read hides them.
        if (isFriendRequest && !notification.isRead) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(
                    onClick = onAccept,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
                    content = notificationScreenLambda4
                )
                OutlinedButton(
                    onClick = onDecline,
                    shape = RoundedCornerShape(10.dp),
                    content = notificationScreenLambda5
                )
            }
        }
    }
}

/**
 * "2025-01-31T10:15:00.000Z" is shown as "2025-01-31 10:15"; other text is shown as it is.
 */
private fun notificationTimeLabel(createdAt: String?): String? {
    // Null or blank input gives null, which hides the time line in the row.
    if (createdAt.isNullOrBlank()) return null
    // Matches a four-digit year, month and day, then 'T' or a space, then hours and minutes;
    // anything may follow.
    val isoLike = Regex("""^\d{4}-\d{2}-\d{2}[T ]\d{2}:\d{2}.*""")
    // For a match, 'T' becomes a space and the first 16 characters are kept, so
    // YYYY-MM-DDThh:mm:ss.sssZ turns into YYYY-MM-DD hh:mm. The time is shown as written, with no
    // time-zone conversion. Non-matching text passes through unchanged.
    return if (isoLike.matches(createdAt)) createdAt.replace('T', ' ').take(16) else createdAt
}
