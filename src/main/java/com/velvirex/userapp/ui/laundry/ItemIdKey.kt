/*
 * Key function that uses an item's id, or an empty string when the id is null.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.LaundryConfig

internal object ItemIdKey : (LaundryConfig.LaundryItem) -> Any {
    override fun invoke(item: LaundryConfig.LaundryItem) = item.id ?: ""
}
