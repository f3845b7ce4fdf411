/*
 * Renders a four-row numeric keypad in Jetpack Compose and turns each tap into one of three
 * callbacks. VastKeypad builds the key grid from fixed string labels, picks sizes from compact,
 * and hands each label to KeypadButton with a click lambda. The same label string decides which
 * callback fires, which accessibility description is set, and whether an icon or text is drawn.
 * Renaming "backspace" or "submit" in one place but not the others would make that key act as a
 * digit.
 */
package com.velvirex.userapp.ui.components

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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

/**
 * Numeric keypad laid out as `1 2 3 / 4 5 6 / 7 8 9 / backspace 0 submit`.
 *
 * Digits are rendered as bold text sized by [compact]; the backspace and
 * submit keys are icons that route to [onDeleteClick] and [onSubmitClick].
 */
@Composable
fun VastKeypad(
    onDigitClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
    onSubmitClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // Digit labels go to onDigitClick unchanged, so tapping "7" calls onDigitClick("7"); the two
    // word labels are matched by exact string in both when blocks below.
    val rows = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("backspace", "0", "submit"),
    )

    // Compact mode trims each row by 10.dp, so the four rows take 176.dp instead of 216.dp, plus
    // 4.dp or 8.dp of total vertical padding.
    val rowHeight = if (compact) 44.dp else 54.dp
    val digitSize = if (compact) 22.sp else 26.sp

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFF9FAFB))
            .padding(vertical = if (compact) 2.dp else 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Each key gets weight(1f), so the three keys in a row split the width equally
                // whatever their label.
                row.forEach { key ->
                    KeypadButton(
                        text = key,
                        rowHeight = rowHeight,
                        digitSize = digitSize,
                        modifier = Modifier.weight(1f),
                        onClick = {
                            when (key) {
                                "backspace" -> onDeleteClick()
                                "submit" -> onSubmitClick()
                                else -> onDigitClick(key)
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one key cell; the modifier arrives already carrying the row weight from the caller, and
 * height, semantics, click handling and padding are appended to it.
 */
@Composable
private fun KeypadButton(
    text: String,
    rowHeight: Dp,
    digitSize: TextUnit,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Screen readers announce the icon keys as "Delete" / "Submit".
    val a11y = when (text) {
        "backspace" -> "Delete"
        "submit" -> "Submit"
        else -> text
    }
    // Padding comes after clickable, so the 2.dp inset lies inside the touch area rather than
    // shrinking it.
    Box(
        modifier = modifier
            .height(rowHeight)
            .semantics(mergeDescendants = false) {
                role = Role.Button
                // Both icons pass a null contentDescription, so this node-level text is the only
                // spoken label for icon keys; digit keys get their digit here.
                contentDescription = a11y
            }
            .clickable(onClick = onClick)
            .padding(2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Any label other than the two word labels falls through to Text, so an unknown label
        // would be shown as its literal string.
        when (text) {
            "backspace" -> Icon(
                painter = painterResource(id = R.drawable.ic_backspace),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color(0xFF4B5563),
            )
            "submit" -> Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color(0xFF4B5563),
            )
            else -> Text(
                text = text,
                color = Color(0xFF111827),
                fontSize = digitSize,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
