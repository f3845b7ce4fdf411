/*
 * Two shared colors for the settings screen, a page background and a dark ink.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.graphics.Color

val settingsPageBg = Color(0xFFF9FAFB)
val settingsInk = Color(0xFF111827)
