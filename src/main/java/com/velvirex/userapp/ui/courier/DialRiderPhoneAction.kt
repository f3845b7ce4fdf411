/*
 * Click action that opens the phone dialer with the rider's number, or shows a toast when the
 * number is too short or the dialer can't start.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

private class DialRiderPhoneAction(
    private val riderPhone: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Keeps only digits and '+', so spaces and dashes drop out; fewer than seven characters
        // left counts as no phone.
        val digits = riderPhone.filter { it.isDigit() || it == '+' }
        if (digits.length >= 7) {
            try {
                val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits"))
                // NEW_TASK is set because the context may not be an Activity.
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(dial)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    e.message ?: "Cannot open dialer",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(context, "Phone not available", Toast.LENGTH_SHORT).show()
        }
    }
}
