/*
 * Builds and reads the path segments of navigation routes, using "_" as a placeholder so that no
 * segment is ever empty, and parses scanned QR text into phone/name pairs, user ids and crypto
 * addresses. The confirm-route builders pass every segment through encode, and screens read them
 * back with decode. safeNavigate wraps NavHostController.navigate so that a failed route is logged
 * and, if a Context is given, shown as a toast. popToOrFallback relies on safeNavigate when the
 * pop finds nothing.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.navigation.NavHostController

object NavSafe {
    private const val TAG = "NavSafe"

    /**
     * A null or blank part becomes "_", so encode(null) and encode("  ") both give "_", while "a
     * b" gives "a%20b".
     */
    fun encode(part: String?): String = Uri.encode(part?.takeIf { it.isNotBlank() } ?: "_")

    fun decode(part: String?): String {
        if (part == null) return ""
        val decoded = Uri.decode(part)
        // Any segment that decodes to a lone "_" comes back as "", whether it was the placeholder
        // or a real value.
        return if (decoded == "_") "" else decoded
    }

    fun confirmRoute(
        amount: String,
        recipient: String,
        name: String,
        type: String = "send"
    ): String {
        // The type is folded to one of two values: "PAYMENT" gives "payment", and anything else,
        // such as "refund", gives "send".
        val safeType = if (type.equals("payment", ignoreCase = true)) "payment" else "send"
        return "send_confirm/${encode(amount)}/${encode(recipient)}/${encode(name)}/${encode(safeType)}"
    }

    fun withdrawConfirmRoute(
        amount: String,
        recipient: String,
        label: String,
        rail: String,
        provider: String
    ): String {
        return "withdraw_confirm/${encode(amount)}/${encode(recipient)}/${encode(label)}/${encode(rail)}/${encode(provider)}"
    }

    /**
     * An unknown route makes navigate throw IllegalArgumentException, which gets its own toast
     * text; the toast appears only when context is non-null.
     */
    fun safeNavigate(nav: NavHostController, route: String, context: Context? = null) {
        try {
            nav.navigate(route)
        } catch (t: IllegalArgumentException) {
            Log.e(TAG, "Navigate failed: $route", t)
            context?.let { Toast.makeText(it, "Unable to open that screen", Toast.LENGTH_SHORT).show() }
        } catch (t: Exception) {
            Log.e(TAG, "Navigate failed: $route", t)
            context?.let { Toast.makeText(it, "Navigation error", Toast.LENGTH_SHORT).show() }
        }
    }

    fun popToOrFallback(
        nav: NavHostController,
        route: String,
        fallbackRoute: String,
        inclusive: Boolean = false
    ) {
        // popBackStack returns false when the route is not on the back stack, and a thrown
        // exception also becomes false, so either case leads to the fallback; the fallback call
        // passes no context, so no toast is shown.
        val popped = runCatching { nav.popBackStack(route, inclusive) }.getOrDefault(false)
        if (!popped) {
            safeNavigate(nav, fallbackRoute)
        }
    }

    /** Parse QR scanned from another wallet (phone in URL, deep link, or bare digits). */
    fun parseWalletQr(raw: String): Pair<String, String>? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null

        if (trimmed.startsWith("vast://", ignoreCase = true) ||
            trimmed.contains("phone=", ignoreCase = true)
        ) {
            val uri = runCatching {
                Uri.parse(trimmed.replace("vast://", "https://vast/"))
            }.getOrNull()
            val phone = uri?.getQueryParameter("phone")
                ?: Regex("""[?&]phone=([^&]+)""").find(trimmed)?.groupValues?.getOrNull(1)
            val name = uri?.getQueryParameter("name").orEmpty()
            // The name defaults to "" when it is absent; a blank phone falls through to the digit
            // checks below.
            if (!phone.isNullOrBlank()) return phone to name
        }

        // Keeps the digits, a Bangladesh number in its local form, at most the last 15, e.g.
        // "+1 (555) 123-4567" gives "15551234567"; fewer than 10 digits falls through.
        val digits = PhoneNumberUtils.formatBDPhoneNumber(trimmed).takeLast(15)
        if (digits.length >= 10) return digits to ""

        // This is reached only when the formatted digits are fewer than 10; the raw text is then
        // returned unchanged if it is 10 to 15 digits with an optional leading "+".
        if (Regex("""^\+?[0-9]{10,15}$""").matches(trimmed)) {
            return trimmed to ""
        }
        return null
    }

    fun parseVastUserId(raw: String): String? {
        // The prefix matches in any case, so "vast:user:abc_12" gives "abc_12"; the id may contain
        // only letters, digits, "_" and "-".
        val match = Regex("""^VAST:USER:([A-Za-z0-9_-]+)$""", RegexOption.IGNORE_CASE)
            .find(raw.trim())
        return match?.groupValues?.getOrNull(1)
    }

    /** Parse wallet address from QR (raw address or EIP-681 like ethereum:0x...). */
    fun sanitizeCryptoAddress(raw: String): String? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null

        // For example, "ethereum:0xAbc…@1?value=1" is cut at "?", then "@", then "/", leaving the
        // address; input starting with "0x" is kept whole, and a blank cut falls back to all of
        // the text after the scheme.
        val candidate = if (trimmed.contains(':') && !trimmed.startsWith("0x", ignoreCase = true)) {
            val afterScheme = trimmed.substringAfter(':', "")
            val withoutSlashes = afterScheme.removePrefix("//")
            withoutSlashes.substringBefore('?')
                .substringBefore('@')
                .substringBefore('/')
                .trim()
                .ifBlank { afterScheme.trim() }
        } else {
            trimmed
        }

        // Candidates shorter than 10 characters give null.
        return candidate.trim().takeIf { it.length >= 10 }
    }

}
