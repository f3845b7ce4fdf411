/*
 * Maps a date to the next calendar day, as a shared stateless function.
 */
package com.velvirex.userapp.ui.medical

import java.time.LocalDate

private object MedicalDoctorProfileScreenNextDay : (LocalDate) -> LocalDate {
    override fun invoke(it: LocalDate): LocalDate {
        return it.plusDays(1)
    }
}
