/*
 * Enumerates three stop details: item type, weight and item size.
 */
package com.velvirex.userapp.ui.courier

internal enum class DetailsPicker { ITEM_TYPE, WEIGHT, ITEM_SIZE }
