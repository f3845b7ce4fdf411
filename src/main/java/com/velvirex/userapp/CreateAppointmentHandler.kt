/*
 * Suspending callback that books an appointment through the medical view model and returns its id,
 * or null when nothing was created.
 */
package com.velvirex.userapp

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.medical.MedicalViewModel

class CreateAppointmentHandler(private val medicalVm: MedicalViewModel, private val auth: AuthRepository) : suspend (String, String, String, String) -> String? {
    override suspend fun invoke(p1: String, p2: String, p3: String, p4: String): String? {
        // Name and phone come from the auth repository; of the four arguments only the second is
        // passed on.
        val created = medicalVm.createAppointment(auth.userName, auth.savedPhone, p2)
        // Prefer the order id, fall back to the appointment id
        return created?.orderId ?: created?.id
    }
}
