package com.velvirex.userapp.ui.medical

import android.content.Context
import android.widget.Toast

/**
 * Ambulance-Request emergency action for the Medical Assistance screen.
 * Runs [onRequestDispatch] and then confirms the request with a toast.
 */
internal class AmbulanceRequestAction(
    private val onRequestDispatch: () -> Unit,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Runs first; if it throws, the confirmation toast never shows.
        onRequestDispatch()
        Toast.makeText(context, "Ambulance request noted — keep your phone on", Toast.LENGTH_LONG).show()
    }
}
