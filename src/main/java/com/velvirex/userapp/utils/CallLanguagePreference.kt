/*
 * Stores the two call-translation language codes in private shared preferences, defaulting to "bn"
 * and "en". It also lists the selectable codes and defines the intent extra keys for passing the
 * choices.
 */
package com.velvirex.userapp.utils

import android.content.Context

object CallLanguagePreference {
    private const val PREFS = "call_translate_prefs"
    private const val KEY_SPEAK = "speak_lang"  // user কী যে ভাষায় বলে (দেখাবে)
    private const val KEY_HEAR  = "hear_lang"   // অন্য পক্ষ কী ভাষায় বললে user শুনবে (translated)

    /** ছোট ভাষা codes ও তাদের display নাম */
    val supported: List<Pair<String, String>> = listOf(
        "bn" to "বাংলা",
        "en" to "English",
        "hi" to "हिन्दी",
        "ar" to "العربية",
        "zh" to "中文"
    )

    fun getSpeakLang(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SPEAK, "bn") ?: "bn"

    fun getHearLang(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_HEAR, "en") ?: "en"

    /**
     * Both codes are written in a single edit; apply commits asynchronously.
     */
    fun setLanguages(context: Context, speak: String, hear: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_SPEAK, speak)
            .putString(KEY_HEAR, hear)
            .apply()
    }

    /**
     * These hold the same strings as the preference keys but are a separate set of constants for
     * intent extras.
     */
    const val EXTRA_SPEAK_LANG = "speak_lang"
    const val EXTRA_HEAR_LANG  = "hear_lang"
}
