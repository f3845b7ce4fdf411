package com.velvirex.userapp.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import java.util.Locale

/**
 * Persists the user's language preference and applies it to a context's
 * resources configuration.
 */
object LocaleUtils {

    private const val PREFS_NAME = "app_prefs"
    private const val KEY_LANGUAGE = "app_language"
    private const val DEFAULT_LANGUAGE = "en"

    /** Apply the persisted locale to [context] and return its derived copy. */
    fun applyLocale(context: Context): Context = try {
        // On any failure the original context is returned, so callers always get a usable context.
        updateResources(context, getSavedLanguage(context))
    } catch (e: Exception) {
        Log.e("LocaleUtils", "Failed to apply locale", e)
        context
    }

    /** Persist a new language and return a context derived from it. */
    fun setLocale(context: Context, lang: String): Context {
        // The language is stored before resources change, so the choice is kept even if applying
        // it fails.
        persistLanguage(context, lang)
        return updateResources(context, lang)
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, lang: String): Context {
        return try {
            val locale = Locale(lang)
            // This changes the process-wide default, which also affects default-locale formatting
            // and lowercasing elsewhere.
            Locale.setDefault(locale)
            val resources = context.resources
            val config = Configuration(resources.configuration).apply { setLocale(locale) }
            // Sync layout direction so RTL scripts render correctly.
            config.setLayoutDirection(locale)
            val newCtx = context.createConfigurationContext(config)
            // This also updates the passed context's resources in place, so existing holders see
            // the new locale, not only newCtx.
            resources.updateConfiguration(config, resources.displayMetrics)
            newCtx
        } catch (e: Exception) {
            context
        }
    }

    fun persistLanguage(context: Context, lang: String) {
        try {
            // commit() writes synchronously and blocks the calling thread until the value is
            // saved.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LANGUAGE, lang)
                .commit()
        } catch (e: Exception) { /* no-op */ }
    }

    fun getSavedLanguage(context: Context): String = try {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE
    } catch (e: Exception) {
        DEFAULT_LANGUAGE
    }
}
