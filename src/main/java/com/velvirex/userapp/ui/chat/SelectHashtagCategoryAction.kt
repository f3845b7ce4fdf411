/*
 * Switches the shared hashtag-category state to the category fixed at construction, which
 * HashtagChipsContent then reads to build its chips.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class SelectHashtagCategoryAction(
    private val category: HashtagCategory,
    private val hashtagCategory: MutableState<HashtagCategory>,
) : () -> Unit {
    override fun invoke() {
        hashtagCategory.value = category
    }
}
