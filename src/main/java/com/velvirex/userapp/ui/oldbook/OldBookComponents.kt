/*
 * Builds the shared Compose pieces for a notes storefront screen in a warm palette, using color
 * values such as notesPrimary and notesGlass. NotesGlassCard is the rounded, shadowed shell that
 * the search bar and both note cards render inside. NotesCoverArt is reused by the list and grid
 * cards, and the caller sets its size. NotesWaveHero layers NotesTopChrome and headline text over
 * a canvas drawing. None of these functions keeps state of its own: the query, the selection and
 * every click flow in as parameters and callbacks owned by the caller.
 */
package com.velvirex.userapp.ui.oldbook

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton

/**
 * Wraps content in a rounded, tinted panel, and the one cornerRadius value drives the shadow, clip
 * and border shapes so all three stay aligned.
 */
@Composable
fun NotesGlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // Shadow comes before clip so it is drawn outside the clipped area and is not cut off. Clip
    // comes before background so the fill takes the rounded shape. The border is drawn last, over
    // the fill.
    Box(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(cornerRadius),
                ambientColor = notesPrimary.copy(alpha = 0.06f),
                spotColor = notesPrimary.copy(alpha = 0.08f)
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(notesGlass)
            .border(1.dp, notesBorder, RoundedCornerShape(cornerRadius)),
        content = content
    )
}

@Composable
fun NotesTopChrome(
    title: String,
    onBackClick: () -> Unit,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    lightOnOrange: Boolean = false
) {
    // On the orange hero the back arrow and title switch to white. Elsewhere they use the ink
    // color.
    val contentColor = if (lightOnOrange) Color.White else notesInk
    Row(
        Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The IconButton is clipped to a circle before its background is set, so the tint fills a
        // 42dp disc rather than a square.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(if (lightOnOrange) Color.White.copy(alpha = 0.2f) else notesPeach)
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                "Back",
                tint = contentColor
            )
        }
        // weight(1f) makes the title take all space left between the back button and the optional
        // action, which pushes the action to the right edge. A long title is cut to one line with
        // an ellipsis.
        Text(
            title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = contentColor,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The action pill appears only when both the label and the callback are non-null. Passing
        // just one of them shows nothing.
        if (actionLabel != null && onAction != null) {
            // Clip comes before clickable so the press ripple stays inside the rounded pill.
            // Padding comes after clickable so the padded area also counts as part of the touch
            // target.
            Box(
                Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (lightOnOrange) Color.White.copy(alpha = 0.22f) else notesPeach)
                    .clickable(onClick = onAction)
                    .padding(horizontal = 14.dp, vertical = 8.dp)
            ) {
                Text(
                    actionLabel,
                    color = if (lightOnOrange) Color.White else notesPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp
                )
            }
        }
    }
}

// ---------- Curved wave hero ----------

@Composable
fun NotesWaveHero(
    onBackClick: () -> Unit,
    onLibraryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The three small decorative circles share this translucent white.
    val bubble = Color.White.copy(alpha = 0.18f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(248.dp)
    ) {
        // The Canvas is the first child of the Box, so the Column below is drawn on top of the
        // wave and bubbles.
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // The path runs across the top edge and down the right side to 70% of the height. Two
            // cubic curves then bring it back to the left edge at 84% before it closes. At the
            // fixed 248dp height, the right edge starts the curve at about 174dp and the left edge
            // ends at about 208dp.
            val wave = Path().apply {
                moveTo(0f, 0f)
                lineTo(w, 0f)
                lineTo(w, h * 0.70f)
                // The second control point sits at 105% of the height, so the first curve dips
                // toward the bottom of the box before it rises to its end at 32% of the width and
                // 86% of the height.
                cubicTo(w * 0.82f, h * 0.92f, w * 0.52f, h * 1.05f, w * 0.32f, h * 0.86f)
                // The second curve rises slightly, then falls back to the left edge, which gives
                // the bottom edge its uneven double wave.
                cubicTo(w * 0.16f, h * 0.74f, w * 0.06f, h * 0.94f, 0f, h * 0.84f)
                close()
            }
            // Primary-colored field with a subtle depth gradient.
            drawPath(
                wave,
                brush = Brush.verticalGradient(
                    colors = listOf(notesPrimary, notesPrimary, notesPrimaryDark),
                    startY = 0f,
                    endY = h
                ),
                style = Fill
            )
            // Bubble centers are fractions of the canvas size, so they scale with width. Their
            // radii are fixed in dp, so they do not.
            drawCircle(bubble, radius = 26.dp.toPx(), center = Offset(w * 0.16f, h * 0.28f))
            drawCircle(bubble, radius = 12.dp.toPx(), center = Offset(w * 0.30f, h * 0.42f))
            drawCircle(bubble, radius = 18.dp.toPx(), center = Offset(w * 0.82f, h * 0.22f))
            drawCircle(
                Color.White.copy(alpha = 0.08f),
                radius = 80.dp.toPx(),
                center = Offset(w * 0.92f, h * 0.55f)
            )
        }
        // Fills the same box as the canvas, so the top bar and headline sit directly over the
        // orange field.
        Column(Modifier.fillMaxSize()) {
            // lightOnOrange = true switches the top bar to white content and translucent white
            // button backgrounds so they show up on the primary-colored wave.
            NotesTopChrome(
                title = "Digital Notes",
                onBackClick = onBackClick,
                actionLabel = "My Library",
                onAction = onLibraryClick,
                lightOnOrange = true
            )
            Column(
                Modifier
                    .padding(horizontal = 22.dp)
                    .padding(top = 8.dp)
            ) {
                // The headline and subline are fixed strings in white, sized to fit inside the
                // colored area above the wave's lower edge.
                Text(
                    "\u09aa\u09c1\u09b0\u09be\u09a4\u09a8 \u09ac\u0987 \u2192 \u09a1\u09bf\u099c\u09bf\u099f\u09be\u09b2 \u09a8\u09cb\u099f",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    lineHeight = 30.sp
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "SSC, HSC, Admission \u2014 \u0993\u09af\u09bc\u09be\u09b2\u09c7\u099f \u09aa\u09c7 \u0995\u09b0\u09c7 \u09b8\u09be\u09a5\u09c7 \u09b8\u09be\u09a5\u09c7 PDF",
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

/**
 * Stateless search field: the caller holds query and updates it through onQueryChange, so the text
 * shown is always the value passed in.
 */
@Composable
fun NotesSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    NotesGlassCard(modifier = modifier.fillMaxWidth(), cornerRadius = 28.dp) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.Search,
                null,
                Modifier.size(22.dp),
                tint = notesPrimaryDark
            )
            Spacer(Modifier.width(10.dp))
            // BasicTextField is used so the field has no underline or container of its own, and
            // the glass card supplies the visual frame.
            androidx.compose.foundation.text.BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(
                    color = notesInk,
                    fontSize = 15.sp
                ),
                singleLine = true,
                cursorBrush = SolidColor(notesPrimary),
                decorationBox = { innerTextField ->
                    Box {
                        // Placeholder while nothing has been typed.
                        if (query.isEmpty()) {
                            // The placeholder shows only while the query is empty and disappears
                            // on the first typed character.
                            Text("Search", color = notesMuted, fontSize = 15.sp)
                        }
                        // innerTextField is drawn after the placeholder inside the same Box, so
                        // the cursor and text render on top of it.
                        innerTextField()
                    }
                }
            )
        }
    }
}

// ---------- Category icon chip ----------

@Composable
fun NotesCategoryChip(
    label: String,
    index: Int,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The column is 84dp wide against a 72dp icon tile, which leaves room for a label a little
    // wider than the tile before it ellipsizes. The whole column is clickable, not only the tile.
    Column(
        Modifier
            .width(84.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
    ) {
        // When selected, the tile's fill and border both become the primary color. Otherwise the
        // fill comes from notesPastel(index), so chips at different indices can get different
        // backgrounds.
        Box(
            Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(if (selected) notesPrimary else notesPastel(index))
                .border(
                    1.dp,
                    if (selected) notesPrimary else notesBorder,
                    RoundedCornerShape(22.dp)
                ),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            Icon(
                Icons.Default.MenuBook,
                contentDescription = label,
                tint = if (selected) Color.White else notesPrimaryDark,
                modifier = Modifier.size(32.dp)
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            label,
            color = if (selected) notesPrimary else notesInk,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// ---------- Cover ----------

@Composable
fun NotesCoverArt(
    packType: String,
    modifier: Modifier = Modifier,
    large: Boolean = false
) {
    // h is only non-null when large is true, and the !! below is reached only in that branch.
    val h = if (large) 180.dp else null
    // In large mode the box is forced to full width and 180dp after the caller's modifier. In
    // small mode the caller's modifier alone sets the size, such as 56dp square in the row card or
    // full width by 96dp in the grid card.
    Box(
        modifier
            .then(if (large) Modifier.fillMaxWidth().height(h!!) else Modifier)
            .clip(RoundedCornerShape(if (large) 24.dp else 14.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        notesPeach,
                        notesGoldSand,
                        notesPrimary.copy(alpha = 0.35f)
                    )
                )
            ),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        Icon(
            Icons.Default.MenuBook,
            null,
            tint = notesPrimaryDark.copy(alpha = 0.85f),
            modifier = Modifier.size(if (large) 56.dp else 26.dp)
        )
        // The pack-type badge is drawn only on the large cover. Small covers show just the book
        // icon.
        if (large) {
            Box(
                Modifier
                    .align(androidx.compose.ui.Alignment.TopEnd)
                    .padding(12.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.9f))
                    .padding(horizontal = 10.dp, vertical = 4.dp)
            ) {
                // packType is uppercased for display only, and the note's value is not changed.
                Text(
                    packType.uppercase(),
                    color = notesPrimary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// ---------- List row ----------

@Composable
fun NotesRowCard(note: OldBookNote, onClick: () -> Unit) {
    // The caller-side modifier makes the whole card clickable and full width, and NotesGlassCard
    // then adds its shadow, clip and border after it.
    NotesGlassCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        cornerRadius = 20.dp
    ) {
        Row(
            Modifier.padding(14.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // A fixed 56dp square cover keeps every row the same height whatever the title length.
            NotesCoverArt(
                packType = note.packType,
                modifier = Modifier.size(56.dp),
                large = false
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the title and description take the space between the cover and the
            // price, so the price stays pinned to the right.
            Column(Modifier.weight(1f)) {
                Text(
                    note.title,
                    color = notesInk,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    note.shortDescription,
                    color = notesMuted,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The price is converted with toInt() and appended to a fixed prefix character, so no
            // decimal places are shown.
            Text(
                "\u09f3" + note.price.toInt(),
                color = notesPrimary,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        }
    }
}

// ---------- Grid card ----------

@Composable
fun NotesBookCard(note: OldBookNote, onClick: () -> Unit) {
    NotesGlassCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        cornerRadius = 20.dp
    ) {
        Column(Modifier.padding(12.dp)) {
            // The grid cover is full card width and 96dp tall, so the cards in a row get matching
            // cover heights.
            NotesCoverArt(
                packType = note.packType,
                modifier = Modifier.fillMaxWidth().height(96.dp),
                large = false
            )
            Spacer(Modifier.height(10.dp))
            // Grid titles allow two lines, where list rows allow one, before they ellipsize.
            Text(
                note.title,
                color = notesInk,
                fontWeight = FontWeight.SemiBold,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "\u09f3" + note.price.toInt(),
                color = notesPrimary,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Thin wrapper over VastButton that fixes the container color to the primary color.
 */
@Composable
fun NotesPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // While loading, the label is replaced with "Processing..." and the button is disabled even if
    // enabled is true. This keeps repeated taps from firing onClick during an operation.
    VastButton(if (loading) "Processing..." else text, onClick, modifier, enabled && !loading, containerColor = notesPrimary)
}
