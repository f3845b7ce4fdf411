/*
 * Room access to per-user shop ledgers: shops are keyed by userId, and credit/payment entries are
 * keyed by shopId. List reads return LiveData, so observers refresh after writes. Single lookups
 * and writes are suspend calls. The two transaction methods keep a shop's stored balance in step
 * with its entries: they change an entry, then re-read, adjust and save the shop, all in one
 * transaction.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface HishabDao {

    // ─── Shops ───────────────────────────────────────────────────────────────

    @Query("SELECT * FROM hishab_shops WHERE userId = :userId ORDER BY updatedAt DESC")
    fun getAllShops(userId: Int): LiveData<List<HishabShop>>

    /**
     * Returns null when no shop has this id. The balance methods below use that to skip the shop
     * update.
     */
    @Query("SELECT * FROM hishab_shops WHERE id = :shopId LIMIT 1")
    suspend fun getShopById(shopId: Long): HishabShop?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShop(shop: HishabShop): Long

    @Update
    suspend fun updateShop(shop: HishabShop)

    @Delete
    suspend fun deleteShop(shop: HishabShop)

    // ─── Entries ─────────────────────────────────────────────────────────────

    @Query("SELECT * FROM hishab_entries WHERE shopId = :shopId ORDER BY createdAt DESC")
    fun getEntriesForShop(shopId: Long): LiveData<List<HishabEntry>>

    // Entries carry no user id; the owning shop decides which user they belong to
    @Query("SELECT hishab_entries.* FROM hishab_entries INNER JOIN hishab_shops ON hishab_entries.shopId = hishab_shops.id WHERE hishab_shops.userId = :userId ORDER BY hishab_entries.createdAt DESC")
    fun getAllEntriesForUser(userId: Int): LiveData<List<HishabEntry>>

    /**
     * Returns the new row id. With REPLACE, a row that already has the same id is overwritten
     * instead of rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntry(entry: HishabEntry): Long

    @Delete
    suspend fun deleteEntry(entry: HishabEntry)

    // ─── Balance helpers ─────────────────────────────────────────────────────

    @Query("SELECT SUM(amount) FROM hishab_entries WHERE shopId = :shopId AND entryType = 'CREDIT'")
    suspend fun getTotalCredit(shopId: Long): Double?

    @Query("SELECT SUM(amount) FROM hishab_entries WHERE shopId = :shopId AND entryType = 'PAYMENT'")
    suspend fun getTotalPayment(shopId: Long): Double?

    @Transaction
    suspend fun addEntryAndUpdateBalance(entry: HishabEntry) {
        insertEntry(entry)
        // If the shop is missing, the entry stays inserted and the balance is left untouched.
        val shop = getShopById(entry.shopId) ?: return
        // Any type other than "CREDIT", including null, lowers the balance. For example, balance
        // 500 plus a CREDIT of 200 gives 700, and a PAYMENT of 200 gives 300.
        shop.balance = if (entry.entryType == "CREDIT") {
            shop.balance + entry.amount
        } else {
            shop.balance - entry.amount
        }
        shop.updatedAt = System.currentTimeMillis()
        updateShop(shop)
    }

    @Transaction
    suspend fun deleteEntryAndUpdateBalance(entry: HishabEntry) {
        deleteEntry(entry)
        val shop = getShopById(entry.shopId) ?: return
        // Reverses the add path. Deleting a CREDIT of 200 from a balance of 700 gives 500, and any
        // other type is added back.
        shop.balance = if (entry.entryType == "CREDIT") {
            shop.balance - entry.amount
        } else {
            shop.balance + entry.amount
        }
        shop.updatedAt = System.currentTimeMillis()
        updateShop(shop)
    }
}
