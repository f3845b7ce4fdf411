package com.velvirex.userapp.ui.medical

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Dial-Ambulance emergency action for the Medical Assistance screen.
 * Opens the system dialer with the ambulance number pre-filled. ACTION_DIAL
 * never places a call directly, so the CALL_PHONE runtime permission is not
 * required. Shows a toast if no dialer can be opened.
 */
internal class DialAmbulanceAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        try {
            // The number is fixed and the dialer only pre-fills it; the user must still press
            // call.
            context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:999")),
            )
        } catch (e: Exception) {
            // Any startActivity failure ends here with a short toast; nothing is rethrown.
            Toast.makeText(context, "Unable to open phone dialer", Toast.LENGTH_SHORT).show()
        }
    }
}
