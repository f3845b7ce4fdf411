/*
 * Two Compose bottom sheets list who engaged with a social post: one shows reactions with a filter
 * tab per reaction type, the other shows shares. Both draw each person with the shared private row
 * composable. The reactions sheet builds its tabs from the post's ranked reaction keys. It keeps
 * the chosen tab in remembered state and filters the list again whenever the tab or the input list
 * changes. Each sheet opens fully expanded, caps its height at a share of the screen height, and
 * shows a centered message in place of an empty list.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.utils.ChatUtils

/**
 * Title and name text use SheetInk, and the empty-state messages use SheetMuted.
 */
private val SheetInk = Color(0xFF050505)
private val SheetMuted = Color(0xFF65676B)

@Composable
fun SocialReactionsDetailSheet(
    post: SocialPost,
    reactions: List<SocialEngagementUser>,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-height state first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The cap is 72% of the screen height in dp, so an 800dp screen allows at most 576dp; the
    // Column's heightIn applies it.
    val maxSheetHeight = LocalConfiguration.current.screenHeightDp.dp * 0.72f
    // "all" is the key for the unfiltered tab; every other key is a raw reaction type string taken
    // from the post.
    var selectedTab by remember { mutableStateOf("all") }

    // Rebuilt on each recomposition as key-to-label pairs with "all" first. A type that
    // PostReactionType.fromApi recognizes uses its displayLabel; any other type falls back to its
    // display emoji.
    val tabs = buildList {
        add("all" to "All")
        post.rankedReactionKeys().forEach { type ->
            val label = PostReactionType.fromApi(type)?.displayLabel
                ?: PostReactionType.displayEmoji(type)
            add(type to label)
        }
    }

    // Reactions without a type are counted under "star"
    val filtered = remember(reactions, selectedTab) {
        // The match ignores case, so a tab key that differs from a user's reaction only in letter
        // case still selects that user.
        if (selectedTab == "all") reactions
        else reactions.filter { (it.reaction ?: "star").equals(selectedTab, ignoreCase = true) }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxSheetHeight)
                .navigationBarsPadding(),
        ) {
            Text(
                text = "Reactions",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = SheetInk,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            )

            // The tab row appears only when the post has at least one ranked reaction type beyond
            // the "All" entry.
            if (tabs.size > 1) {
                ScrollableTabRow(
                    selectedTabIndex = tabs.indexOfFirst { it.first == selectedTab }.coerceAtLeast(0),
                    containerColor = Color.White,
                    contentColor = SheetInk,
                    edgePadding = 12.dp,
                    divider = {},
                ) {
                    tabs.forEach { (key, label) ->
                        Tab(
                            selected = selectedTab == key,
                            onClick = { selectedTab = key },
                            text = { Text(label, fontSize = 14.sp) },
                        )
                    }
                }
            }

            HorizontalDivider(color = Color(0xFFE4E6EB))

            // This is true when there are no reactions at all, or when no user matches the
            // selected type.
            if (filtered.isEmpty()) {
                Text(
                    text = "No reactions yet",
                    color = SheetMuted,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    textAlign = TextAlign.Center,
                )
            } else {
                // weight with fill = false lets the list take only the height left under the cap
                // and scroll inside it, while a short list still shrinks to fit its content.
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    // Keying by userId keeps item identity when the filter changes; Compose's lazy
                    // lists require each key to be unique within the list.
                    items(filtered, key = { it.userId }) { user ->
                        EngagementUserRow(
                            user = user,
                            trailing = {
                                Text(
                                    text = PostReactionType.displayEmoji(user.reaction ?: "star"),
                                    fontSize = 22.sp,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SocialSharesDetailSheet(
    post: SocialPost,
    shares: List<SocialEngagementUser>,
    onDismiss: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The shares sheet caps at 65% of the screen height, so an 800dp screen allows at most 520dp.
    val maxSheetHeight = LocalConfiguration.current.screenHeightDp.dp * 0.65f

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxSheetHeight)
                .navigationBarsPadding(),
        ) {
            Text(
                text = "Shares · ${formatSocialCount(post.shares)}",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = SheetInk,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
            HorizontalDivider(color = Color(0xFFE4E6EB))

            if (shares.isEmpty()) {
                Text(
                    text = if (post.shares > 0) {
                        "Share count only — no user list recorded yet"
                    } else {
                        "No shares yet"
                    },
                    color = SheetMuted,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    textAlign = TextAlign.Center,
                )
            } else {
                LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
                    // These items are also keyed by userId, so each userId must appear only once
                    // in shares.
                    items(shares, key = { it.userId }) { user ->
                        EngagementUserRow(user = user)
                    }
                }
            }
        }
    }
}

@Composable
private fun EngagementUserRow(
    user: SocialEngagementUser,
    trailing: (@Composable () -> Unit)? = null,
) {
    // Keyed on authorAvatarUrl, so the full URL is resolved again only when that value changes. A
    // blank result becomes null so the default image is used.
    val avatarUrl = remember(user.authorAvatarUrl) {
        ChatUtils.getFullMediaUrl(user.authorAvatarUrl, "uploads/profile/")
            ?.takeIf { it.isNotBlank() }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = avatarUrl ?: R.drawable.ic_user_default,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color(0xFFF3F4F6)),
            placeholder = painterResource(R.drawable.ic_user_default),
            error = painterResource(R.drawable.ic_user_default),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = user.authorName,
            modifier = Modifier.weight(1f),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            color = SheetInk,
        )
        // The reactions sheet passes a reaction emoji here; the shares sheet passes nothing, so
        // its rows end at the name.
        trailing?.invoke()
    }
}
