package com.velvirex.userapp.ui.home

/** Hands the scanned text to onResult and returns whether it was accepted. */
internal suspend fun acceptResult(onResult: (String) -> Boolean, text: String): Boolean =
    onResult(text)
