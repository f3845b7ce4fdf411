package com.velvirex.userapp.models

import com.velvirex.userapp.utils.ChatUtils

/** Resolves a raw path under `uploads/`, falling back to the raw value when the result is blank. */
internal object ChatUtilsSafe {
    /**
     * Only one prefix is tried here, and exceptions from ChatUtils propagate.
     */
    fun full(raw: String): String =
        ChatUtils.getFullMediaUrl(raw, "uploads/").ifBlank { raw }
}
