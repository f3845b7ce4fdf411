/*
 * Builds the chat destination by reading route arguments from the back-stack entry, decoding and
 * defaulting them, and passing them to ChatScreen with three callbacks. The callbacks go back,
 * open a social profile route, or pass a chat link to LinkNavigator in a coroutine tied to this
 * composition.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import android.net.Uri
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ChatScreen
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LinkNavigator
import java.net.URLDecoder
import kotlinx.coroutines.launch

internal class MainActivityChatComposable(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing userId becomes 0, and the profile callback below then ignores clicks because
        // it needs a positive id.
        val userId = backStackEntry.arguments?.getInt("userId") ?: 0
        val userName = ChatUtils.normalizeDisplayName(backStackEntry.arguments?.getString("userName"))
        // If URL decoding throws, the raw argument is kept so the screen still opens.
        val avatar = backStackEntry.arguments?.getString("avatar")?.let {
            try {
                URLDecoder.decode(it, "UTF-8")
            } catch (e: Exception) {
                it
            }
        }
        val orderId = backStackEntry.arguments?.getString("orderId")
        val userType = backStackEntry.arguments?.getString("userType")
        val groupId = backStackEntry.arguments?.getString("groupId")?.let {
            try {
                URLDecoder.decode(it, "UTF-8")
            } catch (e: Exception) {
                it
            }
        }
        // Coroutines launched from this scope, such as LinkNavigator.open below, are cancelled
        // when this composable leaves the composition.
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        
        ChatScreen(
            userId = userId,
            userName = userName.ifBlank { "User" },
            userAvatar = avatar,
            orderId = orderId,
            userType = userType,
            groupId = groupId,
            onBackClick = { navController.popBackStack() },
            onUserClick = {
                // Navigate to social profile if userId is valid
                if (userId > 0) {
                    // The name and avatar are encoded again so that spaces or '&' cannot break the
                    // query string. A null avatar is sent as an empty value.
                    val encodedName = Uri.encode(userName.ifBlank { "User" })
                    val encodedAvatar = Uri.encode(avatar ?: "")
                    navController.navigate("social_profile?userId=$userId&name=$encodedName&avatar=$encodedAvatar")
                }
            },
            onChatLinkClick = { link ->
                scope.launch {
                    LinkNavigator.open(context, navController, link)
                }
            }
        )
    }
}
