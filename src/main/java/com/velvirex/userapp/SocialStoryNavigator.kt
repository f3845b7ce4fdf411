/*
 * Opens the story viewer with the story's name in the path and its image and avatar URLs as query
 * parameters; null URLs become empty strings.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.models.SocialStoryUi

class SocialStoryNavigator(private val navController: NavHostController) : (SocialStoryUi) -> Unit {
    override fun invoke(story: SocialStoryUi) {
        val imageUrl = story.imageUrl.orEmpty()
        val avatarUrl = story.avatarUrl.orEmpty()
        navController.navigate("story_view/${story.name}?url=$imageUrl&avatar=$avatarUrl")
    }
}
