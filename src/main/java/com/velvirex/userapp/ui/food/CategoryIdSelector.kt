/*
 * Uses each category's id as its lazy-list key, and Compose throws if two keys are equal.
 */
package com.velvirex.userapp.ui.food

internal fun categoryItemKey(cat: FoodMenuCategory) = cat.id
