/*
 * Shows a notification bell icon button whose click runs NotificationSettingsAction, which opens
 * system settings or the in-app screen depending on the context.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun SettingsNotificationButton(context: Context, onNavigate: (String) -> Unit) {
    IconButton(onClick = NotificationSettingsAction(context, onNavigate)) { Icon(Icons.Default.Notifications, "Notifications") }
}
