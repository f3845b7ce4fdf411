/*
 * Wraps an add-story callback as a no-argument function object that forwards each call.
 */
package com.velvirex.userapp.ui.chat

private class AddStoryAction(
    private val onAddStory: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddStory()
    }
}
