/*
 * Renders one sponsored post in a feed, and provides the looping video player it uses for video
 * ads. SponsoredFeedCard stacks an advertiser header, optional headline and body, a media area, a
 * full-width call-to-action button and a hairline divider. The media area is an AdVideoPlayer with
 * a mute toggle, an image, or a tinted text box. Taps on the media area and on the button both go
 * to onCta, and hiding the ad goes to onDismiss. AdVideoPlayer builds an ExoPlayer for each URL
 * and keeps it in step with its mute, play, speed and quality inputs through keyed effects; it
 * releases the player when the URL changes or it leaves composition.
 */
package com.velvirex.userapp.ui.promo

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.VideoPlaybackQuality
import com.velvirex.userapp.utils.VideoQualityPreference
import kotlinx.coroutines.delay

/**
 * Card background and the colour of the divider drawn under each card.
 */
private val CardWhite = Color.White
private val FeedHairline = Color(0xFFE4E6EB)

/**
 * Sponsored feed card with a clear 「প্রচারিত」 label and CTA.
 */
@Composable
fun SponsoredFeedCard(
    ad: SponsoredAd,
    onCta: () -> Unit,
    onDismiss: () -> Unit,
    onImpression: () -> Unit,
    playWhenReady: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Keyed on the raw avatar value, so it is only resolved again when that value changes; a blank
    // result becomes null, which makes the image fall back to the default user drawable.
    val avatarUrl = remember(ad.advertiserAvatar) {
        ChatUtils.getFullMediaUrl(ad.advertiserAvatar, "uploads/profile/")
            .takeIf { it.isNotBlank() }
    }
    // Keyed on ad.mediaUrl. A blank result selects the text-only creative below.
    val mediaUrl = remember(ad.mediaUrl) { ad.resolvedMediaUrl() }
    // A video flag with a blank URL is treated as not a video. Such an ad reaches the text-only
    // box, not the player.
    val isVideo = ad.isVideo && mediaUrl.isNotBlank()
    // Each card starts muted. The toggle only changes this local state, and AdVideoPlayer turns it
    // into the player volume.
    var muted by remember { mutableStateOf(true) }

    var showWhy by remember { mutableStateOf(false) }

    // Keyed on ad.id, so onImpression fires once each time a card with a new id enters
    // composition. It fires again if the card leaves composition and comes back.
    LaunchedEffect(ad.id) { onImpression() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(CardWhite)
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // Advertiser row
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null avatarUrl switches the model to the bundled drawable. Placeholder and
                // error use the same drawable, so the circle is never left empty.
                AsyncImage(
                    model = avatarUrl ?: R.drawable.ic_user_default,
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF3F4F6)),
                    placeholder = painterResource(R.drawable.ic_user_default),
                    error = painterResource(R.drawable.ic_user_default),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The weight lets the name column take the space left over, which keeps the info
                // and close buttons at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        ad.advertiserName,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF111827)
                    )
                    // The sponsored label is itself clickable and opens the same explanation
                    // dialog as the info icon.
                    Text(
                        "Sponsored · প্রচারিত",
                        fontSize = 12.sp,
                        color = Color(0xFF9CA3AF),
                        modifier = Modifier.clickable { showWhy = true }
                    )
                }
                IconButton(onClick = { showWhy = true }) {
                    Icon(Icons.Filled.Info, null, tint = Color(0xFF94A3B8), modifier = Modifier.size(20.dp))
                }
                // Passes onDismiss straight through. The card does not hide itself; the caller
                // decides whether it stays in the feed.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, null, tint = Color(0xFF94A3B8), modifier = Modifier.size(20.dp))
                }
            }

            // Headline and body each add their spacer only when present, so an ad with neither
            // leaves no gap above the media.
            if (ad.headline.isNotBlank()) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    ad.headline,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF111827),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (ad.body.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    ad.body,
                    fontSize = 13.sp,
                    color = Color(0xFF6B7280),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // Creative
        if (mediaUrl.isNotBlank()) {
            // The whole 220 dp media box is clickable and calls onCta, the same action as the
            // button below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(Color(0xFFF3F4F6))
                    .clickable(onClick = onCta)
            ) {
                if (isVideo) {
                    // playWhenReady comes from the caller, for example to start only the visible
                    // card, while mute is owned by this card.
                    AdVideoPlayer(
                        url = mediaUrl,
                        muted = muted,
                        playWhenReady = playWhenReady,
                        modifier = Modifier.fillMaxSize()
                    )
                    // Placed after the player inside the Box, so it is drawn on top of the video
                    // at the bottom-right corner.
                    IconButton(
                        onClick = { muted = !muted },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp)
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.45f))
                    ) {
                        Icon(
                            if (muted) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
                            null,
                            tint = Color.White,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                } else {
                    // Only the error fallback is set here, so the grey box background shows while
                    // the image loads.
                    AsyncImage(
                        model = mediaUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        error = painterResource(R.drawable.ic_user_default)
                    )
                }
            }
        } else {
            // Text-only creative
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .background(primaryOrange.copy(alpha = 0.12f))
                    .clickable(onClick = onCta),
                contentAlignment = Alignment.Center
            ) {
                // Falls back from headline to title to a fixed word. For example, headline "" and
                // title "Sale" shows "Sale".
                Text(
                    ad.headline.ifBlank { ad.title }.ifBlank { "Sponsored" },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = primaryOrange
                )
            }
        }

        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // Main call to action. A blank ctaLabel shows "Learn more".
            Button(
                onClick = onCta,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primaryOrange,
                    contentColor = Color.White
                )
            ) {
                Text(
                    ad.ctaLabel.ifBlank { "Learn more" },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
        }

        // Separates this card from the next feed item.
        HorizontalDivider(thickness = 1.dp, color = FeedHairline)
    }

    // Drawn outside the card Column, so the dialog does not take part in the card layout.
    if (showWhy) {
        // "Hide this ad" calls onDismiss and then closes the dialog. "OK" and tapping outside only
        // close it.
        AlertDialog(
            onDismissRequest = { showWhy = false },
            title = { Text("Why this ad?") },
            text = {
                Text(
                    ad.whyThisAd.ifBlank {
                        "Sponsored based on activity in this app — watch, search, and shop. Phone search is never used."
                    }
                )
            },
            confirmButton = {
                TextButton(onClick = { showWhy = false }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { onDismiss(); showWhy = false }) { Text("Hide this ad") }
            }
        )
    }
}

/** Shared ExoPlayer view for promo/ad videos. */
@Composable
fun AdVideoPlayer(
    url: String,
    muted: Boolean = true,
    playWhenReady: Boolean = true,
    playbackSpeed: Float = 1f,
    modifier: Modifier = Modifier,
    resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
    applyQualityPreference: Boolean = true,
    /** When set, uses this instead of the saved Settings preference. */
    qualityPreference: VideoQualityPreference? = null,
    onProgressSeconds: ((Float) -> Unit)? = null,
    onProgress: ((positionMs: Long, durationMs: Long) -> Unit)? = null,
    onPlayerReady: ((ExoPlayer) -> Unit)? = null
) {
    // Fields wrapped in rememberUpdatedState let the long-running effects below call the latest
    // callback or speed without restarting.
    val context = LocalContext.current
    val onProgressState by rememberUpdatedState(onProgress)
    val onProgressSecondsState by rememberUpdatedState(onProgressSeconds)
    val onPlayerReadyState by rememberUpdatedState(onPlayerReady)
    val playbackSpeedState by rememberUpdatedState(playbackSpeed)
    // An explicit qualityPreference wins; otherwise the saved setting is used, or MAX when
    // applyQualityPreference is false.
    val effectiveQuality = qualityPreference
        ?: if (applyQualityPreference) VideoPlaybackQuality.get(context) else VideoQualityPreference.MAX
    // A new player is built only when url changes. The other parameters are read once here and
    // then kept in sync by the effects below.
    val player = remember(url) {
        // Playback can start after 0.75 s of buffered media, or 1.5 s after a rebuffer. Buffering
        // continues up to 50 s ahead, and time thresholds take priority over size.
        ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    // Start fast, buffer ahead.
                    .setBufferDurationsMs(
                        2_500,        // minBufferMs
                        50_000,       // maxBufferMs
                        750,          // bufferForPlaybackMs
                        1_500         // bufferForPlaybackAfterRebufferMs
                    )
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build()
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(url))
                // Repeating one item makes the ad video loop without end.
                repeatMode = Player.REPEAT_MODE_ONE
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                volume = if (muted) 0f else 1f
                VideoPlaybackQuality.applyToPlayer(this, context, effectiveQuality)
                // prepare comes after the media item and settings are set, so loading starts with
                // them already applied.
                prepare()
                this.playWhenReady = playWhenReady
            }
    }
    // Gives callers the player instance once for each new player, for example after a URL change.
    LaunchedEffect(player) { onPlayerReadyState?.invoke(player) }
    // Applies quality again whenever the effective preference or the player changes. On first
    // composition this repeats the call made while building the player.
    LaunchedEffect(player, effectiveQuality) {
        VideoPlaybackQuality.applyToPlayer(player, context, effectiveQuality)
    }
    // Volume 0 mutes and 1 restores full volume; it runs again each time muted flips.
    LaunchedEffect(muted) {
        player.volume = if (muted) 0f else 1f
    }
    // Resuming from an idle state, for example after an error or a stop, needs prepare before play
    // can produce output.
    LaunchedEffect(playWhenReady) {
        if (playWhenReady) {
            if (player.playbackState == Player.STATE_IDLE) {
                player.prepare()
            }
            player.playWhenReady = true
            player.play()
        } else {
            player.playWhenReady = false
            player.pause()
        }
    }
    // Speed is clamped to 0.25–4x. For example, 6f plays at 4x and 0.1f at 0.25x.
    LaunchedEffect(player, playbackSpeedState) {
        player.playbackParameters = PlaybackParameters(playbackSpeedState.coerceIn(0.25f, 4f))
    }
    // Releases the player when the composable leaves or url changes. The player held before the
    // change is the one released.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // The polling loop runs only when at least one progress callback is given, so players without
    // one do no periodic work.
    if (onProgressSeconds != null || onProgress != null) {
        // Progress is sampled every 100 ms, and the loop ends when its effect is cancelled.
        val tickIntervalMs = 100L
        LaunchedEffect(player) {
            while (true) {
                delay(tickIntervalMs)
                val posMs = player.currentPosition
                // A negative duration, as when it is not yet known, is clamped to 0. For example,
                // at 2350 ms position the seconds callback gets 2.35.
                val durMs = player.duration.coerceAtLeast(0L)
                onProgressSecondsState?.invoke(posMs / 1000f)
                onProgressState?.invoke(posMs, if (durMs != C.TIME_UNSET) durMs else 0L)
            }
        }
    }
    // The factory builds the PlayerView once. The update block rebinds it when url gives a new
    // player and applies resize mode changes.
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                // The built-in controls are hidden, so taps reach the parent's click handler.
                // Buffering shows only while playback is wanted.
                this.player = player
                useController = false
                setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                setResizeMode(resizeMode)
                // Keeping content on player reset shows the last frame instead of black when the
                // view switches to a new player.
                setKeepContentOnPlayerReset(true)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier,
        update = {
            if (it.player !== player) it.player = player
            if (it.resizeMode != resizeMode) it.setResizeMode(resizeMode)
        }
    )
}
