/*
 * Renders post images in a frame whose height comes from the image's width-to-height ratio. That
 * ratio is held between 0.8 and 1.91, and the height is capped at 500dp. A single URL goes through
 * SinglePostImage, which measures its own loaded image; several URLs go through PostMediaCarousel,
 * which measures only the first image, sizes every page to it and overlays dot indicators. Both
 * pass the ratio to FullBleedPostFrame, which turns it into a height from the available width.
 * Until a load succeeds, the ratio stays 1, so the frame starts square.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.velvirex.userapp.utils.ChatUtils
import kotlin.math.min

private val PostImagePlaceholder = Color(0xFFE4E6EB)
private val MaxPostImageHeight = 500.dp
/**
 * These bounds mean a portrait image is drawn at most 1.25 times as tall as wide, and a wide image
 * at most 1.91 times as wide as tall.
 */
private const val MIN_ASPECT = 0.8f
private const val MAX_ASPECT = 1.91f
private const val DefaultAspect = 1f

/**
 * Example: a 1000x2000 image gives 0.5, raised to 0.8; a 3000x1000 image gives 3.0, lowered to
 * 1.91.
 */
private fun clampPostAspect(raw: Float): Float =
    raw.coerceIn(MIN_ASPECT, MAX_ASPECT)

/**
 * Full-bleed post media — fills frame width using [ContentScale.Crop] for consistent size.
 */
@Composable
fun SinglePostImage(
    url: String,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 0.dp,
    onImageClick: () -> Unit = {},
    onDoubleTap: () -> Unit = {},
) {
    val fullUrl = remember(url) { ChatUtils.getFullMediaUrl(url, "uploads/") }
    // Keyed on fullUrl, so a new image restarts at the square default instead of keeping the
    // previous image's ratio.
    var aspect by remember(fullUrl) { mutableFloatStateOf(DefaultAspect) }
    val painter = rememberAsyncImagePainter(
        model = fullUrl,
        onState = { state ->
            if (state is AsyncImagePainter.State.Success) {
                val size = state.painter.intrinsicSize
                // An unknown size (NaN) or a zero side fails this check, so the division never
                // runs on it and the ratio keeps its last value.
                if (size.width > 0f && size.height > 0f) {
                    aspect = clampPostAspect(size.width / size.height)
                }
            }
        },
    )

    // The click handlers go to the frame, so taps on the grey placeholder also reach the caller
    // before the image loads.
    FullBleedPostFrame(
        aspect = aspect,
        modifier = modifier,
        cornerRadius = cornerRadius,
        onImageClick = onImageClick,
        onDoubleTap = onDoubleTap,
    ) {
        // Crop fills the clamped frame, so images outside the 0.8 to 1.91 range lose their edges.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center,
        )
    }
}

@Composable
fun PostMediaCarousel(
    urls: List<String>,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 0.dp,
    onImageClick: (index: Int) -> Unit = {},
    onDoubleTap: () -> Unit = {},
) {
    // An empty list renders nothing.
    if (urls.isEmpty()) return
    // One URL skips the pager and dots, and onImageClick always receives index 0.
    if (urls.size == 1) {
        SinglePostImage(
            url = urls[0],
            modifier = modifier,
            cornerRadius = cornerRadius,
            onImageClick = { onImageClick(0) },
            onDoubleTap = onDoubleTap,
        )
        return
    }

    val preview = remember(urls.first()) { ChatUtils.getFullMediaUrl(urls.first(), "uploads/") }
    var frameAspect by remember(preview) { mutableFloatStateOf(DefaultAspect) }
    // The first image decides the frame's aspect ratio for every page. This painter is never
    // drawn, so its request has its own size instead of waiting for a draw size; a small decode
    // keeps the image's shape.
    rememberAsyncImagePainter(
        model = ImageRequest.Builder(LocalContext.current).data(preview).size(256).build(),
        onState = { state ->
            if (state is AsyncImagePainter.State.Success) {
                val size = state.painter.intrinsicSize
                if (size.width > 0f && size.height > 0f) {
                    frameAspect = clampPostAspect(size.width / size.height)
                }
            }
        },
    )

    val pagerState = rememberPagerState(pageCount = { urls.size })
    Box(modifier.fillMaxWidth()) {
        // The frame keeps its empty default handlers; each page has its own tap detector so
        // onImageClick can receive the page index.
        FullBleedPostFrame(
            aspect = frameAspect,
            cornerRadius = cornerRadius,
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                val fullUrl = ChatUtils.getFullMediaUrl(urls[page], "uploads/")
                Box(
                    Modifier
                        .fillMaxSize()
                        .pointerInput(page) {
                            detectTapGestures(
                                onDoubleTap = { onDoubleTap() },
                                onTap = { onImageClick(page) },
                            )
                        },
                ) {
                    // Each page is cropped into the first image's frame, so a page with a
                    // different ratio is trimmed to fit.
                    val painter = rememberAsyncImagePainter(fullUrl)
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.Center,
                    )
                }
            }
        }
        // Placed after the frame in the same Box, so the dots draw on top of the images, 10dp
        // above the bottom edge.
        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(urls.size) { index ->
                val active = pagerState.currentPage == index
                Box(
                    Modifier
                        .size(if (active) 8.dp else 6.dp)
                        .clip(CircleShape)
                        .background(
                            if (active) Color.White else Color.White.copy(alpha = 0.55f),
                        ),
                )
            }
        }
    }
}

@Composable
private fun FullBleedPostFrame(
    aspect: Float,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 0.dp,
    onImageClick: () -> Unit = {},
    onDoubleTap: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // BoxWithConstraints supplies the incoming max width, which the height calculation below
    // depends on.
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .then(
                if (cornerRadius > 0.dp) {
                    // The clip comes before background in the chain, so the placeholder colour is
                    // rounded as well.
                    Modifier.clip(RoundedCornerShape(cornerRadius))
                } else {
                    Modifier
                },
            )
            .background(PostImagePlaceholder)
            .pointerInput(Unit) {
                detectTapGestures(
                    onDoubleTap = { onDoubleTap() },
                    onTap = { onImageClick() },
                )
            },
    ) {
        val density = LocalDensity.current
        // Raising the width to at least 1px keeps a zero-width measure from producing a zero
        // height.
        val frameWidthPx = constraints.maxWidth.toFloat().coerceAtLeast(1f)
        val maxHeightPx = with(density) { MaxPostImageHeight.toPx() }
        // Height is width divided by ratio, and the ratio floor of 0.01 prevents division by zero.
        // Example: 360px wide at ratio 0.8 gives 450px.
        val idealHeightPx = frameWidthPx / aspect.coerceAtLeast(0.01f)
        // Example: at density 3 the cap is 1500px, so a 1080px-wide frame at 0.8 keeps its 1350px;
        // at density 2 the cap of 1000px wins.
        val frameHeight = with(density) {
            min(idealHeightPx, maxHeightPx).toDp()
        }

        // The content is fixed to this height, so when the ratio changes the frame resizes and the
        // image is cropped again to fit.
        Box(
            Modifier
                .fillMaxWidth()
                .height(frameHeight),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}
