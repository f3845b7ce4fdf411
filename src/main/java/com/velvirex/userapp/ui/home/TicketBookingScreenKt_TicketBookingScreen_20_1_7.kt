/*
 * Submit handler for the booking form. It checks the inputs in a fixed order and shows a short
 * toast for the first problem it finds. If all checks pass, it packs every form state into a
 * TicketSearchParams, stores it on the view model and starts the search. Only one message appears
 * per click, because the checks form a single else-if chain.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.TicketSearchParams
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.text.equals

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_7(
    private val context: Context,
    private val dateFormatter: SimpleDateFormat,
    private val viewModel: TicketViewModel,
    private val journeyDateMillis: MutableState<Long?>,
    private val isRoundTrip: MutableState<Boolean>,
    private val returnDateMillis: MutableState<Long?>,
    private val fromLocation: MutableState<String>,
    private val toLocation: MutableState<String>,
    private val fromSubLocation: MutableState<String>,
    private val toSubLocation: MutableState<String>,
    private val selectedTransport: MutableState<String>,
    private val selectedClass: MutableState<String>,
    private val adultCount: MutableIntState,
    private val childCount: MutableIntState,
    private val onSearchResults: () -> Unit,
) : Function0<Unit> {
    // Validates the form, then stores the search parameters and starts the trip search.
    override fun invoke() {
        // The journey date is checked first because the success branch relies on it being set.
        if (journeyDateMillis.value == null) {
            Toast.makeText(context, "Please select journey date", Toast.LENGTH_SHORT).show()
        } else if (isRoundTrip.value && returnDateMillis.value == null) {
            Toast.makeText(context, "Please select return date for round trip", Toast.LENGTH_SHORT).show()
        } else if (fromLocation.value.equals(toLocation.value, ignoreCase = true)) {
            // The comparison ignores case, so "Pune" and "pune" are rejected, and so are two empty
            // locations.
            Toast.makeText(context, "Source and destination cannot be same", Toast.LENGTH_SHORT).show()
        } else {
            // The !! cannot throw here, since the first branch already handled a null journey
            // date.
            val journeyStr = dateFormatter.format(Date(journeyDateMillis.value!!))
            // The return date is formatted whenever one was picked, whatever the trip mode. With
            // no return date it stays null.
            val returnStr = returnDateMillis.value?.let { dateFormatter.format(Date(it)) }
            viewModel.applySearchParams(
                TicketSearchParams(
                    fromLocation.value,
                    toLocation.value,
                    fromSubLocation.value,
                    toSubLocation.value,
                    selectedTransport.value,
                    selectedClass.value,
                    journeyStr,
                    returnStr,
                    isRoundTrip.value,
                    adultCount.intValue,
                    childCount.intValue,
                ),
            )
            // The params are applied before the search starts, and the wrapped callback runs once
            // the view model reports back.
            viewModel.searchTrips(TicketBookingScreenKt_TicketBookingScreen_20_1_7_1(onSearchResults))
        }
    }
}
