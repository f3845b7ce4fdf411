/*
 * Sets the hashtag category to BRAND before raising the sheet flag, so the sheet opens on that
 * category.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class OpenBrandHashtags(
    private val hashtagCategory: MutableState<HashtagCategory>,
    private val showHashtagSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hashtagCategory.value = HashtagCategory.BRAND
        showHashtagSheet.value = true
    }
}
