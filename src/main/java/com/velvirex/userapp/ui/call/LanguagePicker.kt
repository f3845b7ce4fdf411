/*
 * Draws a dark call-language settings panel with two rows of selectable chips: one for the
 * language the user speaks and one for the language they hear. LanguagePicker holds no selection
 * state. It highlights whatever codes the caller passes and reports taps through the change
 * callbacks, so the caller must pass the new code back in for the highlight to move. Both rows use
 * LanguageChipRow with the same option list, so a code is valid in either row. A Done button
 * appears only when a dismiss callback is given.
 */
package com.velvirex.userapp.ui.call

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each chip compares its code with the selected string, so a selected value missing from this list
 * highlights no chip. The "none" entry is an ordinary code to this file.
 */
val DefaultCallLanguages = listOf(
    CallLanguageOption("bn", "Bangla"),
    CallLanguageOption("en", "English"),
    CallLanguageOption("hi", "Hindi"),
    CallLanguageOption("ar", "Arabic"),
    CallLanguageOption("none", "Native (no translate)"),
)

/**
 * Call language settings panel.
 * - `speakLang`: language the user speaks.
 * - `hearLang`: language the user wants to hear.
 */
@Composable
fun LanguagePicker(
    speakLang: String,
    hearLang: String,
    onSpeakChange: (String) -> Unit,
    onHearChange: (String) -> Unit,
    onDismiss: (() -> Unit)? = null,
    languages: List<CallLanguageOption> = DefaultCallLanguages,
    modifier: Modifier = Modifier,
) {
    // The muted and text values are repeated in LanguageChipRow, so changing a color here does not
    // change the chips.
    val bg = Color(0xFF1E293B)
    val muted = Color(0xFF94A3B8)
    val accent = Color(0xFF10B981)
    val text = Color(0xFFF8FAFC)

    // The clip comes before the background so the fill follows the 16 dp rounded corners. The
    // padding comes last so the content sits inside the fill.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(bg)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Call languages", color = text, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Text(
            "Speak in one language; hear others in yours (LiveKit translate).",
            color = muted,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
        )

        Text("I speak", color = muted, fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
        Spacer(Modifier.height(6.dp))
        // onSpeakChange receives the tapped code even when that chip is already selected, because
        // nothing here filters out repeat taps.
        LanguageChipRow(
            languages = languages,
            selected = speakLang,
            onSelect = onSpeakChange,
            accent = accent,
        )

        Spacer(Modifier.height(14.dp))
        Text("I hear", color = muted, fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
        Spacer(Modifier.height(6.dp))
        LanguageChipRow(
            languages = languages,
            selected = hearLang,
            onSelect = onHearChange,
            accent = accent,
        )

        // When onDismiss is null, no button is drawn and the caller must close the panel some
        // other way.
        if (onDismiss != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(onClick = onDismiss) {
                    Text("Done", color = accent)
                }
            }
        }
    }
}

/**
 * Lays out one chip per option in a single Row with 8 dp gaps. The Row neither scrolls nor wraps.
 */
@Composable
private fun LanguageChipRow(
    languages: List<CallLanguageOption>,
    selected: String,
    accent: Color,
    onSelect: (String) -> Unit,
) {
    val muted = Color(0xFF94A3B8)
    val chipBg = Color(0xFF0F172A)
    val text = Color(0xFFF8FAFC)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        languages.forEach { lang ->
            val isSelected = selected == lang.code
            // A selected chip gets the accent fill and bold black text. An unselected chip gets
            // the dark fill and a 1 dp border at 35% alpha, using the same 20 dp shape. clickable
            // comes before padding, so the padded area also responds to taps.
            Text(
                text = lang.label,
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (isSelected) accent else chipBg)
                    .then(
                        if (!isSelected) Modifier.border(1.dp, muted.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
                        else Modifier
                    )
                    .clickable { onSelect(lang.code) }
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = if (isSelected) Color.Black else text,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                fontSize = 12.sp,
            )
        }
    }
}
