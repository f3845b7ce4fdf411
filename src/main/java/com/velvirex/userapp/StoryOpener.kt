package com.velvirex.userapp

import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.utils.StorySession

/**
 * Stores the tapped story in [StorySession] and opens the story viewer,
 * passing author, cover URL and avatar URL-encoded in the route.
 */
private class StoryOpener(
    private val navController: androidx.navigation.NavHostController,
) : (PromotionalStory) -> Unit {
    override fun invoke(story: PromotionalStory) {
        // Stored before navigating so the viewer can read the full story from the session.
        StorySession.setCurrent(story)
        val url = story.coverImageUrl()
        val author = if (story.isAdminStory) "Northwind Media" else (story.userName ?: story.title)
        // Encoding keeps '/', '?' and '&' in names and URLs from breaking the route. Spaces become
        // '+'.
        val encodedAuthor = java.net.URLEncoder.encode(author, "UTF-8")
        val encodedUrl = java.net.URLEncoder.encode(url, "UTF-8")
        // A missing avatar is sent as an empty query value.
        val encodedAvatar = story.userAvatar
            ?.let { java.net.URLEncoder.encode(it, "UTF-8") } ?: ""
        navController.navigate(
            "story_view/$encodedAuthor?url=$encodedUrl&avatar=$encodedAvatar"
        )
    }
}
