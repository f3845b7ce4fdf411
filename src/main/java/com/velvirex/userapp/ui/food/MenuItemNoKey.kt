/*
 * Ignores its argument and always returns null, even for a null item.
 */
package com.velvirex.userapp.ui.food

@Suppress("UNUSED_PARAMETER")
internal fun menuItemNoKey(any: FoodMenuItem?): Any? = null
