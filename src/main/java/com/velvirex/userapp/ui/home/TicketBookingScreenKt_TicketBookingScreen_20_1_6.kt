/*
 * Builds the passenger part of a card: a gray heading followed by two stepper rows, one for adults
 * and one for children. Each row reads its count from a MutableIntState, so a write by a handler
 * recomposes the row with the new number. The handlers are separate classes that share the same
 * state objects, so the steppers and the booking search read the same counts.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_6(
    private val adultCount: MutableIntState,
    private val childCount: MutableIntState,
) {
    // Card content with the adult and child passenger steppers.
    @Composable
    operator fun invoke(
        cardScope: ColumnScope,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.passengers),
                color = Color.Gray,
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The handlers are wrapped in remember without keys, so each keeps one instance across
            // recompositions. The decrement handler is passed before the increment one.
            PassengerStepperRow(
                stringResource(R.string.ticket_adults),
                "12+ years",
                adultCount.intValue,
                remember { TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_1_1(adultCount) },
                remember { TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_2_1(adultCount) },
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Children can go down to zero, while adults stop at one, because of the decrement
            // handlers used here.
            PassengerStepperRow(
                stringResource(R.string.ticket_children),
                "2–11 years",
                childCount.intValue,
                remember { TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_3_1(childCount) },
                remember { TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_4_1(childCount) },
            )
        }
    }
}
