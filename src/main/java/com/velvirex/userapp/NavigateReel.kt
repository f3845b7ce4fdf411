/*
 * Opens the reels screen for one post, first calling prepareReelStart on the feed view model.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.SocialFeedViewModel

class NavigateReel(
    private val feedVm: SocialFeedViewModel,
    private val navController: NavHostController
) : (String) -> Unit { override fun invoke(postId: String) {
    feedVm.prepareReelStart(postId)
    // Uri.encode escapes the post id for the query string, so "a&b" becomes "a%26b".
    navController.navigate("reels?postId=${Uri.encode(postId)}")
} }
