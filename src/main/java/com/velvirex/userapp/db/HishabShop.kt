package com.velvirex.userapp.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * HishabShop — একটি দোকান/প্রতিষ্ঠানের প্রোফাইল
 * প্রতি user এর আলাদা shop list
 */
@Entity(tableName = "hishab_shops")
data class HishabShop(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,

    /** দোকানের নাম */
    var shopName: String? = null,

    /** বর্তমান পাওনা ব্যালেন্স */
    var balance: Double = 0.0,

    /** তৈরির সময় */
    var createdAt: Long = System.currentTimeMillis(),

    /** যেকোনো entry update হলে এটা update করো */
    var updatedAt: Long = System.currentTimeMillis(),

    /** কে এই shop এর owner (app user id) */
    var userId: Int = 0,

    /** Sync status with server */
    var isSynced: Boolean = false
) {
    /**
     * A new shop starts at balance 0 with id 0, so Room assigns the key. The two clock reads are
     * separate, so createdAt and updatedAt can differ by a millisecond.
     */
    constructor(shopName: String, userId: Int) : this(
        0L, shopName, 0.0,
        System.currentTimeMillis(), System.currentTimeMillis(),
        userId, false
    )
}
