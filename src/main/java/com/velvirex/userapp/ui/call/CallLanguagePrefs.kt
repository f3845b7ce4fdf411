/*
 * Stores the speak and hear language codes for calls in one private SharedPreferences file, so
 * getSpeak returns "bn" and getHear returns "en" until set has stored a value.
 */
package com.velvirex.userapp.ui.call

import android.content.Context

object CallLanguagePrefs {
    private const val PREFS = "call_language_prefs"
    private const val KEY_SPEAK = "speak_lang"
    private const val KEY_HEAR = "hear_lang"

    fun getSpeak(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SPEAK, "bn") ?: "bn"

    fun getHear(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HEAR, "en") ?: "en"

    /**
     * Both codes go into a single edit, so they are saved together; apply writes to disk in the
     * background, while later reads see the new values at once.
     */
    fun set(context: Context, speak: String, hear: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SPEAK, speak)
            .putString(KEY_HEAR, hear)
            .apply()
    }
}
