/*
 * Opens system notification settings when the context is an Activity, else navigates to the in-app
 * notifications route.
 */
package com.velvirex.userapp.ui.home

import android.app.Activity
import android.content.Context
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.BackgroundCommsHelper

internal class NotificationSettingsAction(
    private val context: Context,
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // as? gives null for a non-Activity context, such as an application context.
        val activity = context as? Activity
        if (activity != null) {
            BackgroundCommsHelper.openNotificationSettings(activity)
        } else {
            // Without an activity, show the in-app notifications screen instead.
            onNavigate(Screen.Notifications.route)
        }
    }
}
