/*
 * Renders polls for chat and stories and edits a draft poll before it is posted. SocialPollCard
 * reads a SocialPoll and reports a tapped option id through onVote, and the poll it is given
 * decides whether it shows tap targets or results. DraftPollEditor keeps no state of its own: each
 * edit builds a new DraftPoll copy and passes it to onChange, so the caller must store that copy
 * and pass it back for the fields to change. StoryPollSticker reuses the card inside a sized,
 * darkened frame.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Poll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.ui.theme.primaryOrange

/** An interactive poll card: a question, its options, and vote bars once the user has voted. */
@Composable
fun SocialPollCard(
    poll: SocialPoll,
    onVote: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // A null or blank userVoteOptionId counts as not voted, and this one flag switches the whole
    // card between tap-to-vote and results.
    val hasVoted = !poll.userVoteOptionId.isNullOrBlank()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(1.dp, Color(0xFFE4E6EB), RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Poll, null, modifier = Modifier.height(18.dp), tint = primaryOrange)
            Spacer(Modifier.width(6.dp))
            Text(poll.question, color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // With zero total votes every fraction stays 0, which avoids dividing by zero, and the
        // vote count line below is hidden.
        val total = poll.totalVotes
        poll.options.forEach { opt ->
            val fraction = if (total > 0) opt.voteCount.toFloat() / total else 0f
            // Before a vote the target is 0, so once the poll comes back with the user's vote the
            // bars grow from empty to their share, for example 3 of 12 votes animates to 0.25.
            val animatedFraction by animateFloatAsState(
                targetValue = if (hasVoted) fraction else 0f,
                label = "pollBar"
            )
            // The option the user voted for gets a thicker orange border, an orange-tinted bar and
            // bold text.
            val isMine = poll.userVoteOptionId == opt.id
            // Clicks are disabled once hasVoted is true, so this card cannot send a second vote.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .border(if (isMine) 1.5.dp else 1.dp, if (isMine) primaryOrange else Color(0xFFE4E6EB), RoundedCornerShape(10.dp))
                    .clickable(enabled = !hasVoted) { onVote(opt.id) }
                    .height(40.dp)
            ) {
                if (hasVoted) {
                    // The fill is drawn before the Row below, so the text sits on top of it. Its
                    // width is clamped to 0..1 because that is the range fillMaxWidth accepts.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(animatedFraction.coerceIn(0f, 1f))
                            .background(if (isMine) primaryOrange.copy(alpha = 0.22f) else Color(0xFFF0F2F5))
                    )
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .align(Alignment.CenterStart),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(opt.text, color = Color(0xFF1F2937), fontSize = 13.sp, fontWeight = if (isMine) FontWeight.Bold else FontWeight.Medium, modifier = Modifier.weight(1f))
                    if (hasVoted) {
                        // The label uses the exact fraction rather than the animated one, and
                        // toInt truncates it. So 1 of 3 votes shows 33%, and the shown percentages
                        // can add up to less than 100.
                        Text("${(fraction * 100).toInt()}%", color = Color(0xFF6B7280), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        if (total > 0) {
            // Only a total of exactly one vote is singular: "1 vote", but "5 votes".
            Text("$total vote${if (total == 1) "" else "s"}", color = Color(0xFF9CA3AF), fontSize = 12.sp)
        }
    }
}

/**
 * Editor for a [DraftPoll]: a question field, one field per option, an add button
 * while there are fewer than four options, and a remove button on each option when
 * there are more than two. [onRemove] is called from the header's close button.
 */
@Composable
fun DraftPollEditor(
    draft: DraftPoll,
    onChange: (DraftPoll) -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFF8F9FB))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Poll", fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onRemove, modifier = Modifier.height(28.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Remove poll")
            }
        }

        // The field shows draft.question, so typing only appears once the caller feeds the copied
        // draft back in.
        OutlinedTextField(
            value = draft.question,
            onValueChange = { onChange(draft.copy(question = it)) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Ask a question…") },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = primaryOrange, unfocusedBorderColor = Color(0xFFE4E6EB))
        )

        // Each field captures its own index. An edit replaces that slot in a mutable copy of the
        // list and leaves the other options unchanged.
        draft.options.forEachIndexed { index, option ->
            OutlinedTextField(
                value = option,
                onValueChange = { newValue ->
                    val updated = draft.options.toMutableList().also { it[index] = newValue }
                    onChange(draft.copy(options = updated))
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Option ${index + 1}") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = primaryOrange, unfocusedBorderColor = Color(0xFFE4E6EB)),
                trailingIcon = if (draft.options.size > 2) {
                    {
                        // filterIndexed drops only the option at this index. The button is only
                        // offered when there are more than two options, so removing one never
                        // leaves fewer than two.
                        IconButton(onClick = {
                            onChange(draft.copy(options = draft.options.filterIndexed { i, _ -> i != index }))
                        }) {
                            Icon(Icons.Default.Close, contentDescription = "Remove option")
                        }
                    }
                } else null
            )
        }

        // Adds an empty option at the end. The button is only shown below four options, so this
        // editor cannot grow the list past four.
        if (draft.options.size < 4) {
            TextButton(onClick = { onChange(draft.copy(options = draft.options + "")) }) {
                Icon(Icons.Default.Add, null, tint = primaryOrange)
                Spacer(Modifier.width(4.dp))
                Text("Add option", color = primaryOrange)
            }
        }
    }
}

/**
 * Story-style poll sticker: a [SocialPollCard] 260dp wide on a translucent dark background.
 */
@Composable
fun StoryPollSticker(
    poll: SocialPoll,
    onVote: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The given modifier comes before the card's own fillMaxWidth, clip and border. So the card
    // fills the 260dp width minus the 4dp padding on each side, and the dark background shows as a
    // rim around the card's border that the card's clip does not cut.
    SocialPollCard(
        poll = poll,
        onVote = onVote,
        modifier = modifier
            .width(260.dp)
            .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(16.dp))
            .padding(4.dp)
    )
}
