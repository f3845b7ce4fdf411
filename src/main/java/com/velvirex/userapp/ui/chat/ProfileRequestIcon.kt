/*
 * Draws a friends icon that is always white and 22dp. Only its accessibility description changes
 * with the friend-request status.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R

@Composable
internal fun ProfileRequestIcon(
    status: String,
) {
    // Statuses not listed here, such as "none", get "Add friend"; the drawable and tint stay the
    // same for every status.
    Icon(painter = painterResource(R.drawable.ic_fa_user_friends), contentDescription = when (status) {
        "accepted" -> "Friends"
        "pending_sent" -> "Request sent"
        "pending_received" -> "Accept request"
        else -> "Add friend"
    }, modifier = Modifier.size(22.dp), tint = Color.White)
}
