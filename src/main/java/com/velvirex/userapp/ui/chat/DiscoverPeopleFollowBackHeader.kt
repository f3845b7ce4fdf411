/*
 * Draws a header row for a lazy list: a bold "People you may know" title and an orange "See all"
 * link. Tapping the link flips the shared showFollowBackAll flag through
 * DiscoverPeopleToggleFollowBackAll, so the caller owns the state and reads it back.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange

@Composable
internal fun LazyItemScope.DiscoverPeopleFollowBackHeader(
	showFollowBackAll: MutableState<Boolean>,
) {
	Row(
		modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {
		// weight(1f) from the Row scope gives the title all spare width, pushing the link to the
		// right edge.
		Text(
			"People you may know",
			fontWeight = FontWeight.Bold,
			fontSize = 16.sp,
			modifier = Modifier.weight(1f)
		)
		// remember keeps one handler across recompositions, so it stays bound to the state object
		// passed at first composition.
		val onSeeAll = remember { DiscoverPeopleToggleFollowBackAll(showFollowBackAll) }
		Text(
			"See all",
			color = PrimaryOrange,
			fontWeight = FontWeight.SemiBold,
			fontSize = 14.sp,
			modifier = Modifier.clickable(
				onClick = onSeeAll
			)
		)
	}
}
