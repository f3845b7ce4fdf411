/*
 * Previews media picked for a post. A lone video gets a full video preview, while anything else
 * becomes a horizontal row of 96 dp thumbnails with a remove button on each. Both paths change the
 * same selectedMedia state, so clearing or removing an item recomposes this preview.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.MediaPreviewContent(
    context: Context,
    selectedMedia: MutableState<List<Uri>>,
) {
    // The size check runs first, so an empty list never reaches first(). With zero items this is
    // false, and the row below simply renders nothing.
    val isSingleVideo = selectedMedia.value.size == 1 &&
        isVideoUri(selectedMedia.value.first(), context)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        if (isSingleVideo) {
            // The clear callback is remembered so the same instance survives recomposition. It
            // holds the state object, not a snapshot of the list.
            CreatePostVideoPreview(
                uri = selectedMedia.value.first(),
                onClear = remember { ClearSelectedVideo(selectedMedia) },
            )
        } else {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each item is checked with isVideoUri separately, so a mix of images and videos
                // gets the right thumbnail per entry.
                items(selectedMedia.value) { uri ->
                    val isVid = isVideoUri(uri, context)
                    Box(Modifier.size(96.dp)) {
                        CreatePostMediaThumb(
                            uri = uri,
                            isVideo = isVid,
                            modifier = Modifier.fillMaxSize(),
                        )
                        // The remove callback captures this item's uri, so pressing it targets
                        // only that entry.
                        IconButton(
                            onClick = RemoveSelectedMedia(selectedMedia, uri),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(24.dp)
                                .background(Color.Black.copy(alpha = 0.45f), CircleShape),
                        ) {
                            RemoveIconContent()
                        }
                    }
                }
            }
        }
    }
}
