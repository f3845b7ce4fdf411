/*
 * A callback that accepts a promotional story and ignores it.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

private val noOpPromotionalStory: (PromotionalStory) -> Unit = {}
