/*
 * Lays out Home's top row from values the caller supplies: a menu button, a greeting over a short
 * location line, and three icons that can carry count badges. It holds no state, and each tap
 * passes straight to the matching callback. HeaderIcon draws each icon with its optional badge and
 * gives the clickable box a spoken label.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * Top row of Home: menu, greeting with the location state, and the chat, notification and profile
 * icons with their unread counts. A guest sees "Guest" and the profile icon leads to sign-in.
 */
@Composable
fun HomeHeader(
    user: User?,
    locationSyncState: HomeViewModel.LocationSyncState,
    unreadChatCount: Int,
    unreadNotifyCount: Int,
    onMenuClick: () -> Unit,
    onChatClick: () -> Unit,
    onNotificationClick: () -> Unit,
    onProfileClick: () -> Unit,
    isGuestBrowse: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onMenuClick) { Icon(Icons.Default.Menu, contentDescription = "Menu", tint = TextPrimary) }
        Column(modifier = Modifier.weight(1f)) {
            // Guest browsing or a missing user shows "Guest". Otherwise the name is firstName,
            // then fullName; if both are null, the greeting reads "Hello, " with nothing after it.
            val name = if (isGuestBrowse || user == null) "Guest" else user.firstName ?: user.fullName ?: ""
            Text("Hello, $name", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The when covers all four states. Idle yields null, and the second line is then left
            // out.
            val place = when (locationSyncState) {
                HomeViewModel.LocationSyncState.Detecting -> "Detecting location…"
                HomeViewModel.LocationSyncState.Denied -> "Location off"
                HomeViewModel.LocationSyncState.Ready -> "Location on"
                HomeViewModel.LocationSyncState.Idle -> null
            }
            if (place != null) Text(place, color = TextSecondary, fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            HeaderIcon(R.drawable.ic_chat, unreadChatCount, "Messages", onChatClick)
            HeaderIcon(R.drawable.ic_bell_custom, unreadNotifyCount, "Notifications", onNotificationClick)
            // The profile icon always passes 0, so it never shows a badge.
            HeaderIcon(R.drawable.ic_nav_profile_new, 0, "Profile", onProfileClick)
        }
    }
}

/**
 * The semantics label sits on the clickable box because the icon itself has no description, and
 * the tap area is that badged box.
 */
@Composable
private fun HeaderIcon(iconRes: Int, badgeCount: Int, label: String, onClick: () -> Unit) {
    BadgedBox(
        badge = {
            // Only positive counts get the orange badge; above 99 it reads "99+".
            if (badgeCount > 0) Badge(containerColor = PrimaryOrange) {
                // Example: 7 shows "7" and 150 shows "99+"; zero or negative counts draw no badge.
                Text(if (badgeCount > 99) "99+" else "$badgeCount", color = Color.White, fontSize = 10.sp)
            }
        },
        modifier = Modifier.semantics { contentDescription = label }.clickable(onClick = onClick)
    ) {
        // Every header icon gets the same fixed grey tint, whatever the drawable's own colours.
        Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(22.dp), tint = Color(0xFF374151))
    }
}
