package com.velvirex.userapp.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * HishabEntry — একটি দোকানের একটি স্বতন্ত্র ক্রেডিট/পেমেন্ট লেনদেন
 * entryType: "CREDIT" = ধার (owed to shop, balance বাড়বে)
 *            "PAYMENT" = পরিশোধ (owed down করো, balance কমবে)
 */
@Entity(tableName = "hishab_entries")
data class HishabEntry(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,

    /** কোন দোকানের entry */
    var shopId: Long = 0L,          // → HishabShop.id

    /** পণ্যের নাম / বিবরণ */
    var itemName: String? = null,

    /** টাকার পরিমাণ */
    var amount: Double = 0.0,

    /** CREDIT (ধার) বা PAYMENT (পরিশোধ) */
    var entryType: String? = null,

    /** ঐচ্ছিক নোট */
    var note: String? = null,

    /** Timestamp */
    var createdAt: Long = System.currentTimeMillis(),

    /** Sync status */
    var isSynced: Boolean = false
) {
    /**
     * Id 0 lets Room assign a new key on insert. The entry is stamped with the current time and
     * starts unsynced.
     */
    constructor(shopId: Long, itemName: String?, amount: Double, entryType: String?, note: String?) :
        this(0L, shopId, itemName, amount, entryType, note, System.currentTimeMillis(), false)
}
