/*
 * Builds a chat reaction picker in Compose: a white pill of fixed quick emojis plus a "+" button,
 * and a bottom-sheet drawer that hosts the AndroidX emoji picker. QuickReactionBar sets a ready
 * flag after its first composition, and that flag starts each item's staggered spring entrance.
 * Tapping a quick emoji reports it through onPick. Tapping "+" sets a flag that composes
 * FullEmojiReactionDrawer. A pick or a dismiss in the drawer clears that flag, and a pick is also
 * forwarded to the same onPick.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * List order sets each emoji's left-to-right position and its entrance delay, and the plus button
 * takes the next index after the last entry.
 */
val QUICK_REACTION_EMOJIS = listOf(
    "\u2B50",           // ⭐
    "\u2764\uFE0F",     // ❤️
    "\uD83D\uDE02",     // 😂
    "\uD83D\uDE2E",     // 😮
    "\uD83D\uDE22",     // 😢
    "\uD83D\uDE21",     // 😡
    "\uD83E\uDD32",     // 🤲
)

/**
 * Quick reaction bar: emojis pop in with a spring animation
 * (staggered so they cascade left→right), and tapping "+" opens the full picker.
 */
@Composable
fun QuickReactionBar(
    onPick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The drawer is composed only while this is true; both pick and dismiss clear it, so the sheet
    // closes either way.
    var showDrawer by remember { mutableStateOf(false) }
    // Starts false so the items compose in their small, shifted start pose before any animation
    // begins.
    var ready by remember { mutableStateOf(false) }
    // LaunchedEffect(Unit) runs once per entry into composition, so flipping ready here restarts
    // every item's LaunchedEffect(ready) exactly once and the entrance does not replay on later
    // recompositions.
    LaunchedEffect(Unit) { ready = true }

    Surface(
        shape = RoundedCornerShape(40.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 10.dp,
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // idx becomes the stagger index: with seven emojis the first starts at 0 ms and the
            // seventh at 240 ms after ready.
            QUICK_REACTION_EMOJIS.forEachIndexed { idx, emoji ->
                AnimatedQuickEmoji(emoji, idx, ready) { onPick(emoji) }
            }
            // Passing the list size as the index (7) delays the plus by 280 ms, just after the
            // last emoji.
            AnimatedQuickPlus(QUICK_REACTION_EMOJIS.size, ready) { showDrawer = true }
        }
    }

    if (showDrawer) {
        FullEmojiReactionDrawer(
            onPick = { emoji -> showDrawer = false; onPick(emoji) },
            onDismiss = { showDrawer = false },
        )
    }
}

@Composable
private fun AnimatedQuickEmoji(
    emoji: String,
    index: Int,
    ready: Boolean,
    onClick: () -> Unit,
) {
    // The start values match the values snapped while not ready, so the item is already small and
    // 12 px lower before its animation starts.
    val scale = remember { Animatable(0.3f) }
    val translateY = remember { Animatable(12f) }

    // Restarts whenever ready changes; while it is false the item is reset and nothing animates.
    LaunchedEffect(ready) {
        if (!ready) {
            scale.snapTo(0.3f)
            translateY.snapTo(12f)
            return@LaunchedEffect
        }
        // Stagger of 40 ms per position, for example 120 ms for index 3.
        delay(40L * index)
        // Scale and translation run in sibling child coroutines so they play together, and both
        // are cancelled if ready changes or the item leaves composition.
        launch {
            // Dips below the 0.3 start, overshoots to 1.22 on a bouncy spring, then settles at 1
            // with no bounce.
            scale.snapTo(0.22f)
            scale.animateTo(
                targetValue = 1.22f,
                animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium),
            )
            scale.animateTo(
                targetValue = 1f,
                animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium),
            )
        }
        launch {
            // Drops to 16 px, lower than the resting 12, then springs up to 0 with stiffness 400.
            translateY.snapTo(16f)
            translateY.animateTo(
                targetValue = 0f,
                animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 400f),
            )
        }
    }

    // graphicsLayer applies scale and offset at draw time, so the 40 dp layout slot stays fixed
    // and the neighbours never shift during the pop.
    Box(
        modifier = Modifier
            .size(40.dp)
            .graphicsLayer { scaleX = scale.value; scaleY = scale.value; translationY = translateY.value }
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(emoji, fontSize = 24.sp)
    }
}

@Composable
private fun AnimatedQuickPlus(
    index: Int,
    ready: Boolean,
    onClick: () -> Unit,
) {
    // The plus only scales, and when not ready it returns without resetting its scale.
    val scale = remember { Animatable(0.3f) }

    LaunchedEffect(ready) {
        if (!ready) return@LaunchedEffect
        delay(40L * index)
        // Same dip-overshoot-settle shape as the emojis, but the peak is 1.15.
        scale.snapTo(0.22f)
        scale.animateTo(
            targetValue = 1.15f,
            animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium),
        )
        scale.animateTo(
            targetValue = 1f,
            animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium),
        )
    }

    Box(
        modifier = Modifier
            .size(36.dp)
            .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
            .clip(CircleShape)
            .background(Color(0xFFF0F2F5))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text("\u2795", color = Color(0xFF65676B), fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Full emoji picker drawer: an AndroidX [EmojiPickerView] shown inside a [ModalBottomSheet].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullEmojiReactionDrawer(
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The sheet opens straight to full height instead of stopping at a partial height first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            Text(
                "Pick an emoji",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The factory runs when the view is first created, and its listener forwards each
            // picked emoji string to onPick.
            AndroidView(
                factory = { ctx ->
                    EmojiPickerView(ctx).apply {
                        setOnEmojiPickedListener { emojiViewItem -> onPick(emojiViewItem.emoji) }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(360.dp),
            )
        }
    }
}
