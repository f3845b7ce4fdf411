/*
 * Builds a list key for a story as "other_" followed by its id, so id 7 gives "other_7".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

internal object OtherStoryKey : (PromotionalStory) -> Any {
    override fun invoke(
        it: PromotionalStory,
    ) = "other_${it.id}"
}
