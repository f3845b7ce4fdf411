/*
 * Shows the booking screen for a navigation destination. It reads the resourceType and title
 * arguments from the back stack entry and URL-decodes the title. It then passes both to
 * BookingCoreBookScreen, along with a back action and a completion action that share the same
 * NavHostController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.BookingCoreBookScreen

import java.net.URLDecoder

import kotlin.text.Charsets

// Extracted from MainActivity.kt
class BookingCoreBookRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Without a resourceType argument the screen books a technician.
        val rt = entry.arguments?.getString("resourceType") ?: "technician"
        // The title falls back to the resource type when no title argument is given
        val encodedTitle = entry.arguments?.getString("title") ?: rt
        // URLDecoder turns percent escapes and plus signs into their characters, so a plus in an
        // unencoded title would become a space.
        val title = URLDecoder.decode(encodedTitle, Charsets.UTF_8.name())
        BookingCoreBookScreen(
            resourceType = rt,
            title = title,
            onBackClick = BookingBackAction(navController),
            onReserved = BookingCoreDoneAction(navController, title),
        )
    }
}
