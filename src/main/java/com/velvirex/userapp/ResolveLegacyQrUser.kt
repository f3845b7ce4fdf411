/*
 * Turns a legacy QR user id into the payment step for that user. The id is parsed as an Int, and
 * the profile is fetched with a blocking call on the IO dispatcher. A non-blank phone leads to the
 * encoded send_money/payment route, and any other outcome ends in a toast.
 */
package com.velvirex.userapp

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.utils.NavSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Legacy QR user id: resolve id → user phone → payment step. */
internal suspend fun resolveLegacyQrUser(
    vastUserId: String,
    navController: NavHostController,
    context: Context
) {
    try {
        // A non-numeric id skips the request and yields null, which ends at the not-found toast.
        val userId = vastUserId.toIntOrNull()
        val phoneNumber = withContext(Dispatchers.IO) {
            if (userId != null) {
                val resp = ApiClient.apiService.getUserProfile(
                    userId = userId,
                    timestamp = System.currentTimeMillis()
                ).execute()
                resp.body()?.data?.phone
            } else null
        }
        if (!phoneNumber.isNullOrBlank()) {
            // Replace the QR scanner entry with the payment step.
            navController.popBackStack()
            NavSafe.safeNavigate(
                navController,
                "send_money/payment/${NavSafe.encode(phoneNumber)}",
                context
            )
        } else {
            Toast.makeText(context, "Legacy QR user not found", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions from the request are caught here and shown as a toast, with fallback text
        // when the message is null.
        Toast.makeText(context, e.message ?: "QR resolve failed", Toast.LENGTH_SHORT).show()
    }
}
