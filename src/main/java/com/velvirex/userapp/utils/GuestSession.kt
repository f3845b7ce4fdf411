/*
 * Stores a guest-browsing flag and a pending route with its label in one private
 * shared-preferences file, so they outlast a restart. start sets the flag, clear removes the flag
 * and both pending keys, and endGuestKeepPending removes only the flag so a saved route is still
 * there once guest browsing ends. peekPendingRoute reads the route and leaves it in place, while
 * takePendingRoute reads it and then deletes the route and label, so the route is returned only
 * once.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.SharedPreferences

object GuestSession {
    private const val PREFS = "app_prefs"
    private const val KEY_GUEST = "guest_browse"
    private const val KEY_PENDING_ROUTE = "guest_pending_route"
    private const val KEY_PENDING_LABEL = "guest_pending_label"

    fun isGuest(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GUEST, false)

    fun start(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_GUEST, true)
            .apply()
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_GUEST)
            .remove(KEY_PENDING_ROUTE)
            .remove(KEY_PENDING_LABEL)
            .apply()
    }

    /** End guest browsing but keep the pending route and label. */
    fun endGuestKeepPending(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_GUEST)
            .apply()
    }

    fun setPending(context: Context, route: String, label: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_ROUTE, route)
            .putString(KEY_PENDING_LABEL, label)
            .apply()
    }

    /**
     * A stored blank route reads as null, the same as no route.
     */
    fun peekPendingRoute(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PENDING_ROUTE, null)
            ?.takeIf { it.isNotBlank() }

    /** Returns the pending route, if any, and removes the pending route and label. */
    fun takePendingRoute(context: Context): String? {
        val p: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val route = p.getString(KEY_PENDING_ROUTE, null)?.takeIf { it.isNotBlank() }
        // The label is deleted here even though only the route is returned.
        p.edit().remove(KEY_PENDING_ROUTE).remove(KEY_PENDING_LABEL).apply()
        return route
    }

    /**
     * With isLoggedIn true, the guest flag is never read.
     */
    fun canBrowseHome(context: Context, isLoggedIn: Boolean): Boolean = isLoggedIn || isGuest(context)
}
