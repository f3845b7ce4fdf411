/*
 * Opens the story viewer for a promotional story: records it in StorySession, then builds a
 * story_view route with URL-encoded name, media URL and avatar.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.utils.StorySession

import java.net.URLEncoder

class PromotionalStoryNavigator(private val navController: NavHostController) : (PromotionalStory) -> Unit {
    override fun invoke(story: PromotionalStory) {
        StorySession.current = story
        val mediaUrl = story.coverImageUrl()
        // Admin stories show a fixed name; otherwise userName, falling back to title.
        val displayName = if (story.isAdminStory()) "Acme Holdings" else (story.userName ?: story.title)
        val encodedName = URLEncoder.encode(displayName, "UTF-8")
        val encodedUrl = URLEncoder.encode(mediaUrl, "UTF-8")
        val avatar = story.userAvatar?.let { URLEncoder.encode(it, "UTF-8") } ?: ""
        navController.navigate("story_view/$encodedName?url=$encodedUrl&avatar=$avatar")
    }
}
