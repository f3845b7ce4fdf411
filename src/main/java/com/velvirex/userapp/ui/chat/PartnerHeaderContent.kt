/*
 * Renders a chat partner header with a round avatar, the partner's name and a one-line status
 * below it. A support conversation is detected from the id or name and gets a fixed placeholder
 * image, a fixed title and no tap action. The typing, online and last-seen values are read from
 * State objects during composition, so a change in any of them recomposes the header.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

internal class PartnerHeaderContent(
    private val partnerId: Int,
    private val displayPartnerName: String,
    private val partnerImage: String,
    private val onPartnerClick: () -> Unit,
    private val isTypingState: State<Boolean>,
    private val isOnlineState: State<Boolean>,
    private val partnerLastSeenState: State<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A partner counts as support when its id is 0 or its name contains "Support" in any
        // letter case, e.g. "Customer support" or "SUPPORT TEAM".
        val isSupport = partnerId == 0 || displayPartnerName.contains("Support", ignoreCase = true)
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Cached across recompositions and rebuilt when partnerImage changes; the result is
            // either a drawable resource id or a URL string, and Coil's AsyncImage accepts both as
            // a model.
            val imageModel =
                remember(partnerImage) {
                    if (isSupport) {
                        R.drawable.ic_profile_placeholder_gray
                    } else if (partnerImage.isNotEmpty()) {
                        // A non-empty stored path becomes a full URL through
                        // ChatUtils.getFullMediaUrl with the profile uploads folder.
                        ChatUtils.getFullMediaUrl(partnerImage, "uploads/profile/")
                    } else {
                        R.drawable.ic_user_default
                    }
                }

            // If the URL fails to load, the error painter shows the same default user drawable
            // used for an empty path.
            AsyncImage(
                model = imageModel,
                contentDescription = null,
                modifier =
                    Modifier.size(45.dp)
                        .clip(CircleShape)
                        .then(if (!isSupport && partnerId > 0) Modifier.clickable { onPartnerClick() } else Modifier),
                error = painterResource(id = R.drawable.ic_user_default),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all width left after the 45 dp avatar and 12 dp spacer,
            // so a long name is cut with an ellipsis on one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (isSupport) "Contact Support" else displayPartnerName,
                    modifier =
                        Modifier.fillMaxWidth().then(
                            if (!isSupport && partnerId > 0) {
                                Modifier.clickable { onPartnerClick() }
                            } else {
                                Modifier
                            },
                        ),
                    color = Color(0xFF111827),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Typing wins over online, and online wins over last seen; a partner who is
                    // typing and online shows only "typing...".
                    if (isTypingState.value) {
                        Text("typing...", color = primaryOrange, fontSize = 12.sp, maxLines = 1)
                    } else if (isOnlineState.value) {
                        Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0xFF10B981)))
                        Spacer(Modifier.width(6.dp))
                        Text("Online", color = Color(0xFF10B981), fontSize = 12.sp, maxLines = 1)
                    } else {
                        // An empty last-seen string falls back to the generic "Last seen recently"
                        // text.
                        val lastSeen = partnerLastSeenState.value.ifEmpty { "Last seen recently" }
                        Text(
                            text = lastSeen,
                            color = Color(0xFF6B7280),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
