/*
 * Keeps each user's saved cards as one JSON list per user id in encrypted preferences, which are
 * opened on first use. Every write reads the current list through list, changes it by card id and
 * writes the whole list back. If the encrypted store cannot be created, reads return empty lists
 * and writes are silently dropped.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * Stores each user's saved cards (full PAN and expiry; the CVV is not kept) in EncryptedSharedPreferences
 * backed by an AES-256-GCM master key; if encryption setup fails, cards are not persisted.
 */
class SavedCardVault private constructor(context: Context) {

    private val appContext = context.applicationContext
    private val gson = Gson()

    /**
     * lazy caches the result, so a failed setup leaves this null for the vault's whole lifetime.
     */
    private val prefs: SharedPreferences? by lazy { createPrefs() }

    private fun createPrefs(): SharedPreferences? = try {
        val masterKey = MasterKey.Builder(appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            appContext,
            "vast_saved_cards_vault",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (_: Exception) {
        // Encryption setup failed; card data is kept out of storage.
        null
    }

    private fun key(userId: Int) = "cards_$userId"

    fun list(userId: Int): List<SavedCard> {
        // Non-positive ids never reach storage, and an absent entry or JSON that fails to parse
        // also yields an empty list.
        if (userId <= 0) return emptyList()
        val raw = prefs?.getString(key(userId), null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<SavedCard>>() {}.type
            gson.fromJson<List<SavedCard>>(raw, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun get(userId: Int, cardId: String): SavedCard? = list(userId).firstOrNull { it.id == cardId }

    fun save(userId: Int, card: SavedCard): SavedCard {
        require(userId > 0)
        // PAN and CVV keep only digits and last4 is recomputed, e.g. "4111 1111 1111 1234" stores
        // 16 digits with last4 1234; a blank brand becomes Card.
        val normalized = card.copy(
            pan = card.pan.filter { it.isDigit() },
            last4 = card.pan.filter { it.isDigit() }.takeLast(4),
            brand = card.brand.trim().ifBlank { "Card" },
            holderName = card.holderName.trim(),
            expiry = card.expiry.trim(),
            cvv = card.cvv.filter { it.isDigit() }
        )
        // A card with the same id is replaced and moves to the end; every stored copy has its CVV
        // blanked, while the returned card keeps the CVV digits.
        val next = (list(userId).filterNot { it.id == normalized.id } + normalized).map { it.copy(cvv = "") }
        prefs?.edit()?.putString(key(userId), gson.toJson(next))?.apply()
        return normalized
    }

    /**
     * A fresh random UUID means each call adds an entry rather than replacing one.
     */
    fun addNew(
        userId: Int,
        brand: String,
        holderName: String,
        pan: String,
        expiry: String,
        cvv: String
    ): SavedCard = save(
        userId,
        SavedCard(
            id = UUID.randomUUID().toString(),
            brand = brand,
            holderName = holderName,
            pan = pan.filter { it.isDigit() },
            expiry = expiry,
            cvv = cvv.filter { it.isDigit() },
            last4 = pan.filter { it.isDigit() }.takeLast(4)
        )
    )

    fun remove(userId: Int, cardId: String) {
        if (userId <= 0) return
        val next = list(userId).filterNot { it.id == cardId }
        prefs?.edit()?.putString(key(userId), gson.toJson(next))?.apply()
    }

    companion object {
        @Volatile private var instance: SavedCardVault? = null

        /**
         * The volatile read skips the lock once set, and the second check inside synchronized
         * stops two threads from both building a vault.
         */
        fun getInstance(context: Context): SavedCardVault =
            instance ?: synchronized(this) {
                instance ?: SavedCardVault(context.applicationContext).also { instance = it }
            }

        /**
         * Luhn check on digits only, 13 to 19 long: from the right, every second digit is doubled
         * and reduced by 9 if above 9. Example: 4111111111111111 gives eight ones, seven doubled
         * ones (14) and a doubled 4 (8), totalling 30, so it passes.
         */
        fun luhnOk(number: String): Boolean {
            val digits = number.filter { it.isDigit() }
            if (digits.length !in 13..19) return false
            var sum = 0
            var alt = false
            for (i in digits.indices.reversed()) {
                var n = digits[i] - '0'
                if (alt) {
                    n *= 2
                    if (n > 9) n -= 9
                }
                sum += n
                alt = !alt
            }
            return sum % 10 == 0
        }

        fun expiryOk(raw: String): Boolean {
            val trimmed = raw.trim()
            // Only MM/YY shape and month 1 to 12 are checked, e.g. 13/25 fails and 01/25 passes;
            // the year is not compared with any date.
            if (!trimmed.matches(Regex("""^\d{2}/\d{2}$"""))) return false
            val month = trimmed.substring(0, 2).toIntOrNull() ?: return false
            return month in 1..12
        }
    }
}
