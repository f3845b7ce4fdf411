package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

// ── Social-name verified badge items ─────────────────────────────────────────────────────────────
//
// Reusable name + verification badge row. The badge drawable is drawn untinted and shows ONLY when
// the name is verified; `verified=false` ⇒ name only, nothing added.

/** The verified-badge icon — drawable/ic_fb_verified drawn without tint. [size] is the bounding box,
 *  default 16.dp. Used inline next to the name by [SocialVerifiedName]. */
@Composable
fun VerifiedBadge(
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
    contentDescription: String = "Verified",
) {
    // Color.Unspecified keeps the drawable's own colors; without it Icon would tint the badge with
    // the current content color.
    Icon(
        painter = painterResource(R.drawable.ic_fb_verified),
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        tint = Color.Unspecified,
    )
}

/** Social name + the verified badge immediately after it, with a small (4.dp) gap. The name carries
 *  its own font size/weight/color. The badge shows ONLY when [verified] — non-verified names are
 *  otherwise identical. [badgeSize] sets the badge's size. [trailing] is optional content that sits
 *  inline after the badge on the same row. */
@Composable
fun SocialVerifiedName(
    name: String,
    verified: Boolean,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 15.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    color: Color = Color(0xFF111827),
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    badgeSize: Dp = 15.dp,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    // CenterVertically lines up the badge and trailing items with the text even when their heights
    // differ from the font's line height.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Because this Text is weighted, Row measures the badge and trailing content first and
        // gives the name only the width left over, so those keep their full size when the name is
        // long.
        Text(
            text = name,
            // weight(weight = 1f, fill=false) lets the text claim its natural width (so the badge
            // lands tight against the last glyph) while a longer name can still take the free space and
            // ellipsize to the container — so a name never collides with the badge.
            modifier = Modifier.weight(weight = 1f, fill = false),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            maxLines = maxLines,
            overflow = overflow,
        )
        // When not verified, the 4.dp gap is skipped too, so trailing content sits directly after
        // the name.
        if (verified) {
            // The padding sits outside the size, so with the defaults the badge takes 4 + 15 =
            // 19.dp of row width.
            VerifiedBadge(
                modifier = Modifier.padding(start = 4.dp),
                size = badgeSize,
            )
        }
        // Optional inline content after the badge — part of the same row so everything reads
        // contiguously on the name's line. RowScope-typed so trailing content can use this Row's
        // scoped modifiers. Last → outer end.
        trailing?.invoke(this)
    }
}
