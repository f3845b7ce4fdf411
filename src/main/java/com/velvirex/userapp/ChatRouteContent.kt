/*
 * Shows the chat screen for one navigation back-stack entry, reading the receiver id, display
 * name, avatar, order id, user type and group id from its arguments. The avatar and group id are
 * URL-decoded as UTF-8. Back, details and link callbacks all use the same NavHostController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ChatScreen
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LinkNavigator
import java.net.URLDecoder
import kotlinx.coroutines.launch

class ChatRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val args = backStackEntry.arguments
        // With no arguments bundle the id falls back to 0, and Bundle.getInt also returns 0 when
        // the key is absent.
        val receiverId = args?.getInt("userId") ?: 0
        val receiverName = ChatUtils.normalizeDisplayName(args?.getString("userName"))
        val avatar = args?.getString("avatar")?.let { raw ->
            try {
                // A malformed escape such as "%zz" makes decode throw, so the catch keeps the raw
                // string rather than dropping the avatar.
                URLDecoder.decode(raw, Charsets.UTF_8.name())
            } catch (_: Exception) {
                raw
            }
        }
        val linkedOrderId = args?.getString("orderId")
        val overrideUserType = args?.getString("userType")
        val groupId = args?.getString("groupId")?.let { raw ->
            try {
                URLDecoder.decode(raw, Charsets.UTF_8.name())
            } catch (_: Exception) {
                raw
            }
        }
        // This scope is tied to the composition, so a link opening still in flight is cancelled
        // when the screen leaves.
        val chatScope = rememberCoroutineScope()
        val appContext = LocalContext.current
        // A blank normalized name is shown as "User" here, while the details action still receives
        // the unreplaced name.
        ChatScreen(
            receiverId = receiverId,
            receiverName = receiverName.ifBlank { "User" },
            receiverAvatar = avatar,
            linkedOrderId = linkedOrderId,
            overrideUserType = overrideUserType,
            groupId = groupId,
            onBack = chatBackAction(navController),
            onOpenDetails = chatDetailsAction(receiverId, receiverName, avatar, navController),
            onOpenLink = { url ->
                chatScope.launch {
                    LinkNavigator.open(appContext, navController, url)
                }
            },
        )
    }
}
