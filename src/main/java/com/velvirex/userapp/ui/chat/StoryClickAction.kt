/*
 * Binds one social story to a story-click callback, giving a no-argument handler that passes that
 * story on.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialStoryUi

private class StoryClickAction(
    private val onStoryClick: (SocialStoryUi) -> Unit, private val story: SocialStoryUi
) : () -> Unit {
    override fun invoke() {
        onStoryClick(story)
    }
}
