/*
 * Navigates to the reels route, passing the post id as a Uri-encoded postId query parameter.
 */
package com.velvirex.userapp

import android.net.Uri

import androidx.navigation.NavHostController

class ReelsNavigator(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(postId: String) {
        navController.navigate("reels?postId=${Uri.encode(postId)}")
    }
}
