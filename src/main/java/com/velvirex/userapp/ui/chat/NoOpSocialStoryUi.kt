/*
 * A callback that accepts a social story and ignores it.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialStoryUi

private val noOpSocialStoryUi: (SocialStoryUi) -> Unit = {}
