/*
 * Reads call parameters from a navigation back stack entry, passes them to ActiveCallActivity as
 * intent extras, then drops its own route so the back stack never keeps it. Missing arguments fall
 * back to empty strings, to false, or to "audio" for the call type.
 */
package com.velvirex.userapp

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.activities.ActiveCallActivity
import com.velvirex.userapp.utils.ChatUtils
import java.net.URLDecoder
import kotlin.text.Charsets

private class ActiveCallRoute(private val navController: NavHostController) {

    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // ✅ Read call params from the route arguments
        val roomId       = backStackEntry.arguments?.getString("roomId") ?: ""
        val receiverId   = backStackEntry.arguments?.getString("receiverId") ?: ""
        val receiverType = backStackEntry.arguments?.getString("receiverType") ?: ""
        // An absent isCaller defaults to false, which makes is_accepted true further down.
        val isCaller     = backStackEntry.arguments?.getBoolean("isCaller") ?: false
        val callType     = backStackEntry.arguments?.getString("callType") ?: "audio"
        // A name that normalizes to blank becomes null, so the activity gets a null display_name
        // extra rather than an empty one.
        val displayName  = ChatUtils.normalizeDisplayName(backStackEntry.arguments?.getString("name")).takeIf { it.isNotBlank() }
        // The image argument is URL-decoded as UTF-8, and if decoding throws, the raw string is
        // kept as it was.
        val displayImage = backStackEntry.arguments?.getString("image")
            ?.let { raw -> try { URLDecoder.decode(raw, Charsets.UTF_8.name()) } catch (_: Exception) { raw } }

        val context = LocalContext.current

        // ✅ Launch ActiveCallActivity and immediately pop this screen off the back stack
        LaunchedEffect(roomId) {
            val intent = Intent(context, ActiveCallActivity::class.java).apply {
                putExtra("room_id", roomId)
                putExtra("receiver_id", receiverId)
                putExtra("receiver_type", receiverType)
                putExtra("is_caller", isCaller)
                putExtra("call_type", callType)
                putExtra("display_name", displayName)
                putExtra("display_image", displayImage)

                // Caller side → not accepted yet; receiver side → already accepted
                putExtra("is_accepted", !isCaller)

                // This flag lets startActivity work from whatever Context LocalContext supplies,
                // including one that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

            // ✅ Remove ActiveCallRoute from nav back stack
            navController.popBackStack()
        }
    }
}
