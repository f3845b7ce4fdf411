/*
 * Opens the reels destination for a post, passing its id URL-encoded as the postId query
 * parameter.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController

internal class ReelOpenAction(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(postId: String) {
        navController.navigate("reels?postId=${Uri.encode(postId)}")
    }
}
