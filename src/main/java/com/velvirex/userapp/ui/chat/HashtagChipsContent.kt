/*
 * Fills a lazy row with one tappable chip for each tag of the currently selected hashtag category.
 * Tapping a chip passes the shared content state and that chip's tag to appendHashtag.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.SoftPeach

internal class HashtagChipsContent(
    private val hashtagCategory: MutableState<HashtagCategory>,
    private val content: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The category state is read on each invocation, so the chips follow whichever category
        // was last set, for example by SelectHashtagCategoryAction.
        val tags = hashtagCategory.value.tags
        // An empty tag list yields no chips. Because no keys are given, duplicate tags each still
        // get their own chip.
        lazyRow.items(tags) { tag ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(SoftPeach)
                    .border(1.dp, PrimaryOrange.copy(alpha = 0.18f), RoundedCornerShape(12.dp))
                    .clickable {
                        // The MutableState itself is passed rather than its current string, so
                        // appendHashtag can write the updated text back into the shared content.
                        appendHashtag(content, tag)
                    }
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    tag,
                    color = PrimaryOrange,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
