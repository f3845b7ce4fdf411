/*
 * Uses a menu item's id as its lazy grid key, so ids must be unique.
 */
package com.velvirex.userapp.ui.food

internal fun menuLazyGridItemKey(item: FoodMenuItem) = item.id
