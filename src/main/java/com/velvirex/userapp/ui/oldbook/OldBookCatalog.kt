/*
 * Gson-mapped root of the notes catalog: an enabled flag, categories, notes and a separate
 * top-selling list of notes.
 */
package com.velvirex.userapp.ui.oldbook

import com.google.gson.annotations.SerializedName

data class OldBookCatalog(
    val enabled: Boolean = true,
    val categories: List<OldBookCategory> = emptyList(),
    val notes: List<OldBookNote> = emptyList(),
    @SerializedName("topSelling") val topSelling: List<OldBookNote> = emptyList(),
)
