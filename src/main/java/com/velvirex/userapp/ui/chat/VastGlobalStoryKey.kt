/*
 * Builds a list key for a story as "vast_global_" followed by its id, so id 3 gives
 * "vast_global_3".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

internal object VastGlobalStoryKey : (PromotionalStory) -> Any {
    override fun invoke(
        it: PromotionalStory,
    ) = "vast_global_${it.id}"
}
