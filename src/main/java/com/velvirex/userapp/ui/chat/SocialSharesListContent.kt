/*
 * Fills a lazy list with one row for each share entry. Each row shows an avatar, the sharer's name
 * on one ellipsized line, and a "Shared" time line when a time is present. As a function of
 * LazyListScope, the class can be passed in as list content. Each item is keyed by a string built
 * from the share id.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.SocialEngagementUser

private class SocialSharesListContent(
    private val shares: List<SocialEngagementUser>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keys keep each item's state tied to the same share as the list changes. Two shares with
        // the same id would give equal keys, and Compose rejects equal keys in one list.
        scope.items(
            shares,
            key = SocialShareKey
        ) { share ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A blank picture becomes null, so the avatar gets no URL instead of an empty one.
                SocialUserAvatar(
                    profilePicture = share.profilePicture.takeIf { it.isNotBlank() },
                    name = share.name,
                    size = 52.dp
                )
                // Weight 1f gives the text the width left after the 52 dp avatar and 12 dp gap, so
                // a long name ellipsizes.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = share.name,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    if (share.sharedPhoneTime.isNotBlank()) {
                        Text(
                            text = "Shared ${share.sharedPhoneTime}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * Prefixes the share id; for example, id 7 gives the key "share:7".
 */
private val SocialShareKey: (SocialEngagementUser) -> Any = { share ->
    "share:${share.id}"
}
