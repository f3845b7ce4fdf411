/*
 * Keeps the cart as an in-memory list mirrored to SharedPreferences as Gson JSON. init must run
 * first: it loads the saved list once, and until it runs, loading and saving do nothing, so
 * changes stay in memory only. Each mutating call changes the list, tells the single listener the
 * new total quantity, then writes the whole list back.
 */
package com.velvirex.userapp.utils

import android.content.Context
import com.velvirex.userapp.models.CartItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object CartManager {
    private const val PREFS = "cart_prefs"
    private const val KEY = "cart_items"
    private var prefsContext: android.content.Context? = null

    private val cartItemsList = mutableListOf<CartItem>()
    private val gson = Gson()

    /**
     * Only the first call takes effect; later calls neither switch context nor reload, so the disk
     * copy is read at most once per process.
     */
    fun init(context: android.content.Context) {
        if (prefsContext == null) {
            prefsContext = context.applicationContext
            loadFromDisk()
        }
    }

    private fun loadFromDisk() {
        val ctx = prefsContext ?: return
        val json = ctx.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).getString(KEY, null) ?: return
        // If the stored JSON fails to parse, the exception is swallowed and the list keeps its
        // current contents.
        try {
            val type = object : TypeToken<List<CartItem>>() {}.type
            val list: List<CartItem> = gson.fromJson(json, type)
            cartItemsList.clear()
            cartItemsList.addAll(list)
        } catch (_: Exception) {}
    }

    private fun persist() {
        val ctx = prefsContext ?: return
        ctx.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            .edit()
            .putString(KEY, gson.toJson(cartItemsList))
            .apply()
    }

    fun addItem(item: CartItem) {
        // Merge with an existing entry that has the same product id or name, and the same size and color
        var merged = false
        // An entry matches on an equal non-null product id, or on a case-insensitive name, and in
        // both cases on equal size and color. Adding 2 of a matching entry that holds 1 raises it
        // to 3 instead of adding a row, and only the first match is updated.
        for (i in cartItemsList) {
            val sameProduct = item.productId != null && i.productId == item.productId &&
                    i.size == item.size && i.color == item.color
            val sameVariant = i.name.equals(item.name, ignoreCase = true) &&
                    i.size == item.size &&
                    i.color == item.color
            if (sameProduct || sameVariant) {
                i.quantity += item.quantity
                merged = true
                break
            }
        }
        if (!merged) {
            cartItemsList.add(item)
        }
        notifyListener()
        persist()
    }

    fun getTotalQuantity(): Int {
        return cartItemsList.sumOf { it.quantity }
    }

    private fun notifyListener() {
        listener?.onCartChanged(getTotalQuantity())
    }

    fun getCartItems(): List<CartItem> {
        // Adding to or removing from the returned copy leaves the cart unchanged, but the CartItem
        // objects themselves are shared.
        return cartItemsList.toList()
    }
    fun isItemInCart(name: String): Boolean {
        return cartItemsList.any { it.name.equals(name, ignoreCase = true) }
    }
    fun clearCart() {
        cartItemsList.clear()
        notifyListener()
        persist()
    }

    fun removeItem(item: CartItem) {
        // Removes the first element equal to item under CartItem's equals.
        cartItemsList.remove(item)
        notifyListener()
        persist()
    }

    fun updateQuantity(name: String?, quantity: Int, size: String? = null, color: String? = null) {
        name ?: return
        // Only the first entry with the same name (ignoring case), size and color is set. The
        // listener and disk are updated even when nothing matched.
        for (item in cartItemsList) {
            if (item.name.equals(name, true) &&
                item.size == size &&
                item.color == color
            ) {
                item.quantity = quantity
                break
            }
        }
        notifyListener()
        persist()
    }

    interface OnCartChangedListener {
        fun onCartChanged(totalItems: Int)
    }

    private var listener: OnCartChangedListener? = null
    
    fun setOnCartChangedListener(l: OnCartChangedListener?) {
        this.listener = l
    }
}
