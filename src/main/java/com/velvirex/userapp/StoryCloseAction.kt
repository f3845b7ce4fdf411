/*
 * Closes the story viewer, clearing the shared StorySession before popping the viewer's entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.utils.StorySession

internal class StoryCloseAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        StorySession.clear()
        navController.popBackStack()
    }
}
