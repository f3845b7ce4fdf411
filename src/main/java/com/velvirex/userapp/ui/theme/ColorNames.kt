package com.velvirex.userapp.ui.theme

// Lower-case names under which many screens import the colours of Color.kt (a file of their own,
// since in Color.kt their JVM getters would clash with the capitalised ones).
val primaryOrange = PrimaryOrange
val primaryOrangeDark = PrimaryOrangeDark
val softPeach = SoftPeach
val verifiedGreen = VerifiedGreen
val PrimaryGreen = VerifiedGreen
val textPrimary = TextPrimary
val textSecondary = TextSecondary
