/*
 * Sound details ready for display; artist and previewUrl default to empty.
 */
package com.velvirex.userapp.models

data class SoundtrackInfo(
    val soundId: String,
    val title: String,
    val artist: String = "",
    val previewUrl: String = "",
)
