/*
 * Pairs a user id with a list of HishabShop records to sync.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.db.HishabShop

data class HishabSyncRequest(
    val userId: Int,
    val shops: List<HishabShop>
)
