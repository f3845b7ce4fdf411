/*
 * Callback that opens the hashtag feed for a tapped tag.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController

internal class HashtagSelectAction(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(tag: String) {
        // One leading # is stripped before encoding, so "#kotlin" becomes hashtag/kotlin.
        navController.navigate("hashtag/${Uri.encode(tag.removePrefix("#"))}")
    }
}
