/*
 * Opens the social profile route for one user, doing nothing for ids of zero or below.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController

class SocialProfileNavigation(
    private val userId: Int,
    private val userName: String,
    private val avatar: String?,
    private val navController: NavHostController,
) {
    operator fun invoke() {
        if (userId <= 0) return
        // A blank name is sent as User. Name and avatar are URI-encoded so characters like &
        // cannot break the query.
        val encodedName = Uri.encode(userName.ifBlank { "User" })
        val encodedAvatar = Uri.encode(avatar ?: "")
        navController.navigate("social_profile?userId=$userId&name=$encodedName&avatar=$encodedAvatar")
    }
}
