/*
 * Fetches a preview for a URL from the API and draws it as a clickable card inside a chat bubble.
 * A spinner shows while the request runs, and nothing is drawn if the request fails or returns no
 * data. The preview and loading state are keyed to the url, so a new url resets them and starts a
 * new fetch. Colours depend on whether the card sits on the user's own bubble.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LinkPreview
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils
import java.net.URI

@Composable
fun LinkPreviewCard(
    url: String,
    onMineBubble: Boolean = false,
    onOpenUrl: (String) -> Unit
) {
    // Keying on url drops the old preview when the url changes, so a card never shows another
    // link's data.
    var preview by remember(url) { mutableStateOf<LinkPreview?>(null) }
    var loading by remember(url) { mutableStateOf(true) }
    var failed by remember(url) { mutableStateOf(false) }

    // Runs on first composition and again each time url changes.
    LaunchedEffect(url) {
        loading = true
        failed = false
        try {
            val response = ApiClient.apiService.fetchLinkPreview(url).await()
            // The response counts only if it reports success and carries data; anything else is
            // marked failed.
            if (response.success && response.data != null) {
                preview = response.data
            } else {
                failed = true
            }
        } catch (_: Exception) {
            failed = true
        } finally {
            // Clearing loading in finally means every path, including an exception, ends the
            // spinner.
            loading = false
        }
    }

    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.padding(8.dp),
            color = if (onMineBubble) Color.White else primaryOrange,
            strokeWidth = 2.dp
        )
        return
    }

    // Without a preview, from a failure or an empty response, the card draws nothing.
    val current = preview ?: return
    val cardBg = if (onMineBubble) Color.White.copy(alpha = 0.18f) else Color(0xFFF3F4F6)
    val titleColor = if (onMineBubble) Color.White else Color(0xFF111827)
    val descColor = if (onMineBubble) Color.White.copy(alpha = 0.8f) else Color(0xFF65676B)
    // A null image becomes an empty string, which skips the image section below.
    val imageUrl = current.image?.let { ChatUtils.getFullMediaUrl(it, "uploads/") }.orEmpty()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cardBg)
            .border(1.dp, if (onMineBubble) Color.White.copy(alpha = 0.25f) else Color(0xFFE4E6EB), RoundedCornerShape(12.dp))
            .clickable { onOpenUrl(url) }
    ) {
        if (imageUrl.isNotBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                contentScale = ContentScale.Crop
            )
        }
        Column(modifier = Modifier.padding(10.dp)) {
            val domain = (current.domain ?: runCatching { URI(url).host }.getOrNull() ?: "LINK").uppercase()
            Text(domain, color = primaryOrange, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
            // If there is no title, the raw url is shown instead.
            Text(current.title ?: url, color = titleColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Blank descriptions are dropped, so no empty padded line appears.
            current.description?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = descColor, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}
