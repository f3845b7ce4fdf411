/*
 * Acts as a pass-through destination for calls. It reads the call arguments from the back stack
 * entry and starts ActiveCallActivity in a new task with them as extras. It then pops its own
 * route, so the navigation stack does not keep this launch-only screen.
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

internal class ActiveCallRouteContent(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val roomId = backStackEntry.arguments?.getString("roomId") ?: ""
        // receiverId is read as an Int and sent on as a String. If the arguments bundle exists but
        // has no receiverId, getInt returns 0, so the extra becomes "0" rather than an empty
        // string.
        val receiverId = backStackEntry.arguments?.getInt("receiverId")?.toString() ?: ""
        val receiverType = backStackEntry.arguments?.getString("receiverType") ?: ""
        val isCaller = backStackEntry.arguments?.getBoolean("isCaller") ?: false
        val callType = backStackEntry.arguments?.getString("callType") ?: "audio"
        // A name that is blank after normalizing becomes null, so the display_name extra is sent
        // as null rather than as blank text.
        val name = ChatUtils.normalizeDisplayName(backStackEntry.arguments?.getString("name")).ifBlank { null }
        val image = backStackEntry.arguments?.getString("image")?.let { imageUrl ->
            try {
                // The image URL arrives URL-encoded. If decoding throws, the raw value is passed
                // on unchanged.
                URLDecoder.decode(imageUrl, Charsets.UTF_8.name())
            } catch (e: Exception) {
                imageUrl
            }
        }
        val context = LocalContext.current

        // Keyed on roomId, so the launch and pop run once for each room value, not on every
        // recomposition.
        LaunchedEffect(roomId) {
            val intent = Intent(context, ActiveCallActivity::class.java).apply {
                putExtra("room_id", roomId)
                putExtra("receiver_id", receiverId)
                putExtra("receiver_type", receiverType)
                putExtra("is_caller", isCaller)
                putExtra("call_type", callType)
                putExtra("display_name", name)
                putExtra("display_image", image)
                // When the user did not place the call, they are treated as having already
                // accepted it. A caller starts out unaccepted.
                putExtra("is_accepted", !isCaller)
                // NEW_TASK lets startActivity succeed even when the context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            navController.popBackStack()
        }
    }
}
