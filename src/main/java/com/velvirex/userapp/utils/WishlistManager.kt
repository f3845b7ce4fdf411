/*
 * Keeps a process-wide wishlist of Shop items in memory, mirrored as JSON in a preferences file.
 * init must run before changes are saved: until it sets the context, loading and persisting return
 * early, and when it does run the stored list replaces anything added before. Toggling matches
 * items by name, flips the item's flag, notifies the single listener and then saves.
 */
package com.velvirex.userapp.utils

import android.content.Context
import com.velvirex.userapp.models.Shop
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

    object WishlistManager {

        private const val PREFS = "wishlist_prefs"
        private const val KEY   = "wishlist_items"

        private val gson = Gson()
        /**
         * Backing list; getWishlistItems hands out copies, so callers cannot change it.
         */
        private val wishlistItemsList = mutableListOf<Shop>()

        /** Loads the stored wishlist on the first call; later calls do nothing. */
        fun init(context: Context) {
            if (prefsContext == null) {
                prefsContext = context.applicationContext
                loadFromDisk()
            }
        }

        /* ---------- persistence ---------- */
        private fun loadFromDisk() {
            val ctx = prefsContext ?: return
            val json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, null) ?: return
            // Parse failures leave the in-memory list unchanged.
            try {
                val type = object : TypeToken<List<Shop>>() {}.type
                val list: List<Shop> = gson.fromJson(json, type)
                wishlistItemsList.clear()
                wishlistItemsList.addAll(list)
            } catch (e: Exception) { /* ignore */ }
        }

        private fun persist() {
            val ctx = prefsContext ?: return
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, gson.toJson(wishlistItemsList)).apply()
        }

        /* ---------- wishlist logic ---------- */
        fun toggleWishlist(product: Shop) {
            // Name is the identity: a different object with the same name removes the stored
            // entry, and the passed product's flag is cleared.
            wishlistItemsList.find { it.name == product.name }?.let { existing ->
                wishlistItemsList.remove(existing)
                product.isWishlisted = false
                notifyListener()
                persist()
                return
            }
            product.isWishlisted = true
            wishlistItemsList.add(product)
            notifyListener()
            persist()
        }

    fun getWishlistCount(): Int {
            return wishlistItemsList.size
        }

        private fun notifyListener() {
            // Reports the new count, so adding a third item sends 3.
            listener?.onWishlistChanged(getWishlistCount())
        }

        /** Getter for all items */
        fun getWishlistItems(): List<Shop> {
            return wishlistItemsList.toList()
        }

        /** Whether a product with this name is wishlisted. */
        fun isWishlisted(productName: String): Boolean {
            return wishlistItemsList.any { it.name == productName }
        }

        /* ---------- listener ---------- */
        interface OnWishlistChangedListener {
            fun onWishlistChanged(totalItems: Int)
        }

        private var listener: OnWishlistChangedListener? = null
        /**
         * Set once by init; while null, nothing is read or saved.
         */
        private var prefsContext: Context? = null
        /**
         * Only one listener is kept; a new one replaces the old, and null removes it.
         */
        fun setOnWishlistChangedListener(l: OnWishlistChangedListener?) { listener = l }
    }
