/*
 * Finds http and https URLs in chat text with one shared regex, turns the text into a styled
 * string where each URL is colored and tagged, and renders it as tappable text. ChatUrlText
 * remembers the URL list and the styled string per input, looks up the tag under a tap and hands
 * its URL to onOpenUrl. It adds a preview card only for the first URL found.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A URL runs from the scheme up to the first whitespace, angle bracket or quote, so trailing
 * punctuation such as a final period stays in the match.
 */
private val URL_REGEX = Regex("https?://[^\\s<>\"']+")

/** Unique URLs in order (for link-preview cards). */
fun extractUrls(text: String): List<String> =
    URL_REGEX.findAll(text).map { it.value.trimEnd() }.distinct().toList()

/**
 * Builds an [AnnotatedString] with [baseColor] for normal text and [linkColor] + URL annotations for links.
 */
fun buildUrlAnnotatedString(
    text: String,
    baseColor: Color,
    linkColor: Color = Color(0xFF1877F2),
): AnnotatedString {
    return buildAnnotatedString {
        if (text.isEmpty()) return@buildAnnotatedString
        var last = 0
        URL_REGEX.findAll(text).forEach { match ->
            if (match.range.first > last) {
                withStyle(SpanStyle(color = baseColor)) {
                    append(text.substring(last, match.range.first))
                }
            }
            val url = match.value.trimEnd()
            // The "URL" tag must match the lookup in onClick; the annotation covers everything
            // appended before pop.
            pushStringAnnotation(tag = "URL", annotation = url)
            withStyle(SpanStyle(color = linkColor, fontWeight = FontWeight.Medium)) {
                append(match.value.substring(0, url.length.coerceAtMost(match.value.length)))
            }
            pop()
            last = match.range.last + 1
        }
        if (last < text.length) {
            withStyle(SpanStyle(color = baseColor)) {
                append(text.substring(last))
            }
        }
    }
}

/**
 * Renders chat bubble text with tappable URLs and a link-preview card for the first URL.
 */
@Composable
fun ChatUrlText(
    text: String,
    color: Color,
    fontSize: TextUnit = 15.sp,
    onMineBubble: Boolean = false,
    onOpenUrl: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val urls = remember(text) { extractUrls(text) }
    // Own bubbles get a lighter link color.
    val linkColor = if (onMineBubble) Color(0xFFDBEAFE) else Color(0xFF1877F2)
    val annotated = remember(text, color) { buildUrlAnnotatedString(text, color, linkColor) }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ClickableText(
            text = annotated,
            style = TextStyle(color = color, fontSize = fontSize),
            onClick = { offset ->
                annotated.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { ann ->
                    onOpenUrl(ann.item)
                }
            },
        )
        // Without any URL there is no spacer or card.
        urls.firstOrNull()?.let { firstUrl ->
            Spacer(Modifier.height(8.dp))
            LinkPreviewCard(
                firstUrl,
                onMineBubble,
                onOpenUrl,
            )
        }
    }
}
