/*
 * Opens a user's profile, putting the id, the URL-encoded name and the avatar URL into the route's
 * query; a null avatar is sent as an empty value.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController

internal class SocialProfileOpenAction(
    private val navController: NavHostController
) : Function3<Int, String, String?, Unit> {
    override fun invoke(userId: Int, name: String, avatarUrl: String?) {
        navController.navigate(
            "social_profile?userId=$userId&name=${Uri.encode(name)}&avatar=${Uri.encode(avatarUrl ?: "")}"
        )
    }
}
