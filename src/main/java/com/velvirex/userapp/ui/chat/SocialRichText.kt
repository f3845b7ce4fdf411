/*
 * Turns social post text into styled, clickable Compose text and supports typing @-mentions in a
 * composer. Raw text is first entity-decoded, then scanned for links, hashtags and mentions, and
 * each match gets a string annotation (URL, HASHTAG or MENTION) that the click handler reads back
 * at the tapped offset. On the composing side, the partial handle before the cursor is extracted,
 * users matching it are searched after a short pause, and the picked user replaces that handle.
 * The returned SocialMention records the display name, so a later render can resolve the
 * space-free handle back to a user id.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.User
import kotlinx.coroutines.delay

/**
 * Default colour for links, hashtags and mentions when no linkColor is given.
 */
private val HashtagMentionColor = Color(0xFF1877F2)

/**
 * Decodes HTML entities, including text escaped several times over (`&amp;lt;a&amp;gt;`).
 * We decode a few times so links become real pills instead of raw markup.
 */
fun decodeSocialHtmlEntities(raw: String): String {
    // Without any '&' there is no entity to decode, so the input comes back unchanged.
    if (raw.isEmpty() || !raw.contains('&')) return raw
    var s = raw
    // Three passes undo up to three layers of escaping, and each pass shortens every run by one
    // layer: "&amp;amp;lt;" becomes "&amp;lt;", then "&lt;", and the next step turns that into
    // "<". This must run before the other entity replacements.
    repeat(3) {
        if (s.contains("&amp;", ignoreCase = true)) {
            s = s.replace("&amp;", "&", ignoreCase = true)
        }
    }
    // These run only after the &amp; passes, so a doubly escaped "&amp;lt;" has become "&lt;" and
    // is decoded here. The "&#39;" and "&apos;" replacements are case-sensitive.
    s = s.replace("&lt;", "<", ignoreCase = true)
        .replace("&gt;", ">", ignoreCase = true)
        .replace("&quot;", "\"", ignoreCase = true)
        .replace("&#39;", "'")
        .replace("&apos;", "'")
    // Decimal references such as "&#65;" become "A". A number too large for Int, or an invalid
    // code point that makes Character.toChars throw, leaves the reference text as it was.
    s = s.replace(Regex("""&#(\d+);""")) { match ->
        match.groupValues[1].toIntOrNull()
            ?.let { code -> runCatching { String(Character.toChars(code)) }.getOrNull() }
            ?: match.value
    }
    // Hex references work the same way, so "&#x41;" also becomes "A".
    s = s.replace(Regex("""&#x([0-9a-fA-F]+);""")) { match ->
        match.groupValues[1].toIntOrNull(16)
            ?.let { code -> runCatching { String(Character.toChars(code)) }.getOrNull() }
            ?: match.value
    }
    // Any '&' still present goes through HtmlCompat. Newlines are turned into <br> first because
    // HTML parsing would fold them into spaces. The result is the parsed plain text, so any tags
    // decoded above are dropped on this path only.
    return if (s.contains('&')) {
        HtmlCompat.fromHtml(s.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    } else {
        s
    }
}

fun buildSocialAnnotatedString(
    text: String,
    mentions: List<SocialMention> = emptyList(),
    linkColor: Color = HashtagMentionColor,
): AnnotatedString {
    if (text.isEmpty()) return buildAnnotatedString { }
    val source = decodeSocialHtmlEntities(text)
    // This gives a case-insensitive exact lookup by display name. With duplicate names,
    // associateBy keeps the last mention.
    val byLower = mentions.associateBy { it.displayName.lowercase() }

    return buildAnnotatedString {
        var last = 0
        // Alternatives are tried in order: http(s) URLs up to whitespace, angle brackets or
        // quotes; '#' plus word characters; '@' plus word characters and dots. Unmatched text
        // between hits is copied unstyled, and a '#' inside a URL stays part of the URL.
        Regex("(https?://[^\\s<>\"']+)|(#\\w[\\w]*)|(@[\\w.]+)").findAll(source).forEach { match ->
            if (match.range.first > last) {
                append(source.substring(last, match.range.first))
            }
            val token = match.value
            when {
                token.startsWith("http", ignoreCase = true) -> {
                    val cleanUrl = token.trimEnd('.', ',', ';', ')')
                    pushStringAnnotation("URL", cleanUrl)
                    withStyle(SpanStyle(color = linkColor, fontWeight = FontWeight.Medium)) {
                        append(token.substring(0, minOf(cleanUrl.length, token.length)))
                    }
                    pop()
                    append(token.substring(minOf(cleanUrl.length, token.length)))
                }
                token.startsWith("#") -> {
                    val tag = token.removePrefix("#")
                    pushStringAnnotation("HASHTAG", tag)
                    withStyle(SpanStyle(color = linkColor, fontWeight = FontWeight.SemiBold)) {
                        append(token)
                    }
                    pop()
                }
                token.startsWith("@") -> {
                    val raw = token.removePrefix("@")
                    // An exact lowercase match is tried first. Next comes a scan that also accepts
                    // the display name with spaces removed, which is the handle that insertMention
                    // writes ("Ann Lee" becomes "@AnnLee"). When nothing matches, the annotation
                    // holds the raw handle instead of an id.
                    val resolved = byLower[raw.lowercase()]
                        ?: mentions.firstOrNull {
                            it.displayName.equals(raw, ignoreCase = true) ||
                                it.displayName.replace(" ", "").equals(raw, ignoreCase = true)
                        }
                    pushStringAnnotation("MENTION", resolved?.userId?.toString() ?: raw)
                    withStyle(SpanStyle(color = linkColor, fontWeight = FontWeight.SemiBold)) {
                        append(token)
                    }
                    pop()
                }
                else -> append(token)
            }
            // range.last is inclusive, so copying resumes right after the match.
            last = match.range.last + 1
        }
        if (last < source.length) {
            append(source.substring(last))
        }
    }
}

/** Extract distinct `#tag` pieces (without `#`). */
fun extractHashtags(text: String): List<String> =
    Regex("#\\S+").findAll(text).map { it.value.removePrefix("#") }.distinct().toList()

fun extractMentionQuery(text: String, cursor: Int = text.length): String? {
    // Clamping keeps out-of-range cursors from breaking take().
    val safeCursor = cursor.coerceIn(0, text.length)
    val beforeCursor = text.take(safeCursor)
    val atIndex = beforeCursor.lastIndexOf('@')
    if (atIndex < 0) return null
    if (atIndex > 0 && !beforeCursor[atIndex - 1].isWhitespace() && beforeCursor[atIndex - 1] != '\n') {
        return null
    }
    val afterAt = beforeCursor.substring(atIndex + 1)
    if (afterAt.any { it.isWhitespace() }) return null
    return afterAt
}

fun insertMention(text: String, cursor: Int, user: User): Pair<String, SocialMention> {
    val safeCursor = cursor.coerceIn(0, text.length)
    val beforeCursor = text.take(safeCursor)
    val atIndex = beforeCursor.lastIndexOf('@')
    val name = user.fullName?.takeIf { it.isNotBlank() } ?: "User"
    val handle = name.replace(" ", "")
    val mention = SocialMention(userId = user.userId, displayName = name)
    if (atIndex < 0) {
        return (text + "@$handle ") to mention
    }
    val newText = buildString {
        append(text.take(atIndex))
        append("@$handle ")
        append(text.drop(safeCursor))
    }
    return newText to mention
}

@Composable
fun SocialAnnotatedText(
    text: String,
    mentions: List<SocialMention> = emptyList(),
    fontSize: TextUnit = 14.sp,
    color: Color = Color(0xFF374151),
    lineHeight: TextUnit = 20.sp,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    onHashtagClick: (String) -> Unit = {},
    onMentionClick: (Int?, String) -> Unit = { _, _ -> },
    onUrlClick: (String) -> Unit = {},
) {
    // The annotated text is rebuilt when text or mentions change, but preview URLs only when the
    // text changes.
    val annotated = remember(text, mentions) { buildSocialAnnotatedString(text, mentions) }
    val previewUrls = remember(text) { extractUrls(decodeSocialHtmlEntities(text)) }
    Column {
        ClickableText(
            text = annotated,
            style = TextStyle(
                color = color,
                fontSize = fontSize,
                lineHeight = lineHeight,
            ),
            onClick = { offset ->
                val url = annotated.getStringAnnotations("URL", offset, offset).firstOrNull()
                val tag = annotated.getStringAnnotations("HASHTAG", offset, offset).firstOrNull()
                val mention = annotated.getStringAnnotations("MENTION", offset, offset).firstOrNull()
                when {
                    // Annotations are checked in this order: URL, then hashtag, then mention.
                    url != null -> onUrlClick(url.item)
                    tag != null -> onHashtagClick(tag.item)
                    mention != null -> {
                        // A numeric annotation is a resolved user id and is passed with an empty
                        // string. Otherwise the id is null and the raw handle is passed as the
                        // second argument.
                        val userId = mention.item.toIntOrNull()
                        onMentionClick(userId, if (userId == null) mention.item else "")
                    }
                }
            },
            overflow = overflow,
            maxLines = maxLines,
        )
        // Only the first preview URL gets a card, placed 8 dp below the text.
        previewUrls.firstOrNull()?.let { firstUrl ->
            Spacer(Modifier.height(8.dp))
            LinkPreviewCard(
                url = firstUrl,
                onOpenUrl = onUrlClick,
            )
        }
    }
}

@Composable
fun MentionSuggestionList(
    query: String,
    searcherId: Int?,
    onPick: (User) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both states are keyed on query, so each new query starts with an empty list and loading
    // false.
    var results by remember(query) { mutableStateOf<List<User>>(emptyList()) }
    var loading by remember(query) { mutableStateOf(false) }

    // The effect restarts whenever query or searcherId changes, which cancels the previous run.
    // The 220 ms delay therefore acts as a debounce: only a query left unchanged that long reaches
    // the network.
    LaunchedEffect(query, searcherId) {
        loading = true
        delay(220)
        runCatching {
            val api = ApiClient.getApiService()
            // A blank query is sent as "a", so a bare '@' still lists users.
            val q = if (query.isBlank()) "a" else query
            val resp = api.searchUsers(q, searcherId).await()
            // An unsuccessful response yields an empty list, and thrown errors are handled by
            // onFailure. At most eight users are kept.
            if (resp.success) resp.data.orEmpty() else emptyList()
        }
            .onSuccess { results = it.take(8) }
            .onFailure { results = emptyList() }
        loading = false
    }

    // Nothing is drawn when loading has finished with no results. While loading with an empty
    // list, only the "Searching…" row shows.
    if (!loading && results.isEmpty()) return

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(vertical = 4.dp),
    ) {
        if (loading && results.isEmpty()) {
            Text(
                text = "Searching…",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color(0xFF9CA3AF),
                fontSize = 13.sp,
            )
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 2.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // Rows are keyed by userId, so row identity survives result updates. Tapping a row
            // hands that User to onPick.
            items(results, key = { it.userId }) { user ->
                MentionPickRow(user = user, onClick = { onPick(user) })
            }
        }
    }
}
