/*
 * Builds the items of a social post's context menu inside a column, choosing them by whether the
 * post belongs to the viewer. Own posts get Edit, Delete and Promote; other posts get Save Post,
 * Hide post from feed and Unfollow. Both then get Copy Link and Share via, and only other posts
 * end with Report Post. Each item's onClick is a menu action object built from the matching
 * callback plus the shared menuExpanded state, so the caller owns both the callbacks and the open
 * flag.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.SocialPost

/** Context menu items. */
@Composable
internal fun ColumnScope.SocialPostDropdownContent(
    isOwnPost: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onPromote: () -> Unit,
    onSave: () -> Unit,
    onHide: () -> Unit,
    onUnfollow: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    post: SocialPost,
) {
                        // The ownership flag picks the first group: true yields five items in
                        // total (three owner rows, then Copy and Share), false yields six (three
                        // viewer rows, Copy, Share and Report).
                        if (isOwnPost) {
                            // This colour local exists only inside the owner branch; the viewer
                            // branch and the shared tail each read PrimaryText into their own
                            // local of the same name.
                            val menuTextColor = PrimaryText
                            // EditMenuAction receives onEdit and menuExpanded and becomes the
                            // item's onClick; the icon has a null content description, so the
                            // label text is the row's only description.
                            DropdownMenuItem(
                                text = { Text("Edit", color = menuTextColor) },
                                onClick = EditMenuAction(onEdit, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        Icons.Outlined.Edit,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                            // Delete follows the same pattern, pairing onDelete with the shared
                            // menuExpanded state and an 18 dp outlined icon tinted with the label
                            // colour.
                            DropdownMenuItem(
                                text = { Text("Delete", color = menuTextColor) },
                                onClick = DeleteMenuAction(onDelete, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        Icons.Outlined.Delete,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                            // Promote uses a HeroIcons vector rather than a Material outlined icon
                            // but keeps the same 18 dp size and tint as the other owner rows.
                            DropdownMenuItem(
                                text = { Text("Promote", color = menuTextColor) },
                                onClick = PromoteMenuAction(onPromote, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        imageVector = HeroIcons.Megaphone,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                        } else {
                            // Save Post is the only item whose text slot holds a full-width Row
                            // with a trailing glyph. Its leading glyph is sized from
                            // bottomNavFontSp times resFactor with only a lower bound of 8, so 6 ×
                            // 1.2 = 7.2 becomes 8 and larger products pass through uncapped.
                            DropdownMenuItem(
                                text = {
                                    val m = LocalAppMetrics.current
                                    val menuTextColor = PrimaryText
                                    Row(
                                        Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Text("Save Post", color = menuTextColor)
                                        // The weighted spacer takes all leftover width in the
                                        // full-width row, pushing the glyph to the trailing edge
                                        // while the label stays at the start.
                                        Spacer(Modifier.weight(1f))
                                        // Size scales a base of 20 by resFactor and is clamped to
                                        // 18..26: resFactor 1.1 gives 22, 0.8 gives 16 raised to
                                        // 18, and 1.5 gives 30 cut to 26. Only this trailing glyph
                                        // gets the red dot and brand tint.
                                        VelvirexLogoGlyph(
                                            sizeDp = (20f * m.resFactor).coerceIn(18f, 26f),
                                            showDot = true,
                                            dotColor = SystemDotRed,
                                            tint = VelvirexBrandBlue,
                                        )
                                    }
                                },
                                onClick = SaveMenuAction(onSave, menuExpanded),
                                leadingIcon = {
                                    VelvirexLogoGlyph(
                                        sizeDp = (LocalAppMetrics.current.bottomNavFontSp * LocalAppMetrics.current.resFactor).coerceAtLeast(
                                            8f,
                                        ),
                                    )
                                },
                            )
                            // Viewer-branch colour local, declared after the Save item because
                            // that item reads PrimaryText inside its own text lambda instead.
                            val menuTextColor = PrimaryText
                            // HideMenuAction receives onHide and menuExpanded; like the owner
                            // rows, this item shows an 18 dp HeroIcons icon in the label colour.
                            DropdownMenuItem(
                                text = { Text("Hide post from feed", color = menuTextColor) },
                                onClick = HideMenuAction(onHide, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        imageVector = HeroIcons.EyeSlash,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                            // Unfollow is the last viewer-only row before the shared tail and
                            // pairs onUnfollow with the same menuExpanded state.
                            DropdownMenuItem(
                                text = { Text("Unfollow", color = menuTextColor) },
                                onClick = UnfollowMenuAction(onUnfollow, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        imageVector = HeroIcons.UserMinus,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                        }
                        // Function-level colour local read by Copy Link, Share via and Report
                        // Post; it does not clash with the branch locals because those live in
                        // inner blocks.
                        val menuTextColor = PrimaryText
                        // Copy Link follows whichever branch ran, so it is the fourth item for
                        // every post.
                        DropdownMenuItem(
                            text = { Text("Copy Link", color = menuTextColor) },
                            onClick = CopyMenuAction(onCopy, menuExpanded),
                            leadingIcon = {
                                Icon(
                                    Icons.Outlined.ContentCopy,
                                    contentDescription = null,
                                    tint = menuTextColor,
                                    modifier = Modifier.size(18.dp),
                                )
                            },
                        )
                        // Share via is the fifth item in both cases and the last one for the
                        // viewer's own posts.
                        DropdownMenuItem(
                            text = { Text("Share via", color = menuTextColor) },
                            onClick = ShareMenuAction(onShare, menuExpanded),
                            leadingIcon = {
                                Icon(
                                    Icons.Outlined.Share,
                                    contentDescription = null,
                                    tint = menuTextColor,
                                    modifier = Modifier.size(18.dp),
                                )
                            },
                        )
                        // Report Post is added only when the post is not the viewer's, making it
                        // the sixth and final item there.
                        if (!isOwnPost) {
                            DropdownMenuItem(
                                text = { Text("Report Post", color = menuTextColor) },
                                onClick = ReportMenuAction(onReport, menuExpanded),
                                leadingIcon = {
                                    Icon(
                                        imageVector = HeroIcons.Flag,
                                        contentDescription = null,
                                        tint = menuTextColor,
                                        modifier = Modifier.size(18.dp),
                                    )
                                },
                            )
                        }
}
