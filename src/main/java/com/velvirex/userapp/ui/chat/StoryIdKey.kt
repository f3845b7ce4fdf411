package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialStoryUi

/**
 * A key function that returns a story's id, so two stories with the same id produce equal keys.
 */
private val storyIdKey: (SocialStoryUi) -> Any? = { it.id }
