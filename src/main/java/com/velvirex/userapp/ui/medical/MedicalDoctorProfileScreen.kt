/*
 * Shows one doctor's profile, a scrollable strip of dates for a chosen month, the time slots for
 * the picked date, and a Book button. The doctor, the slot list, the picked date, the picked slot
 * and the consult type all come from MedicalViewModel. The screen itself keeps only the visible
 * month. The doctor is loaded by id first. Once it arrives and no date is picked, today's slots
 * are requested. Date and slot taps are passed to selectDate and selectSlot. Book calls
 * bookConsultation, which ends in onBookDate or a toast. FlowRowSlots lays the slot strings out in
 * rows of three.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import android.widget.Toast
import com.velvirex.userapp.R
import com.velvirex.userapp.models.MedicalDoctor
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale

/**
 * Renders a spinner until selectedDoctor is non-null, then the full profile. The viewModel default
 * comes from viewModel(), so screens in the same ViewModelStore owner share one instance and its
 * selections.
 */
@Composable
fun MedicalDoctorProfileScreen(
    doctorId: String,
    onBackClick: () -> Unit,
    onBookDate: () -> Unit,
    viewModel: MedicalViewModel = viewModel(),
) {
    // Keyed on doctorId, so loadDoctor runs again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(doctorId) { viewModel.loadDoctor(doctorId) }
    val doctor by viewModel.selectedDoctor.collectAsState()
    val slots by viewModel.slots.collectAsState()
    // Captured during composition because the Toast in the onError lambda runs later, outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current
    // A plain remember, not rememberSaveable, so the month falls back to the current one whenever
    // this composition is recreated.
    var visibleMonth by remember { mutableStateOf(YearMonth.now()) }
    // Days from today (or the month's first day) to the month's end; two weeks ahead if none remain.
    val dates = remember(visibleMonth) {
        val first = visibleMonth.atDay(1)
        val last = visibleMonth.atEndOfMonth()
        val today = LocalDate.now()
        // Clamps the start to today so past days never appear. In the current month, with today
        // the 20th of a 30-day month, the list runs from the 20th to the 30th, which is 11 chips.
        // For any later month it starts on the 1st.
        val start = if (first.isBefore(today)) today else first
        // The sequence is infinite, and takeWhile is what bounds it at the month's last day. The
        // list comes out empty only when the whole visible month lies before today. The fallback
        // then shows 14 days from today, ignoring the month.
        generateSequence(start) { it.plusDays(1) }
            .takeWhile { !it.isAfter(last) }
            .toList()
            .ifEmpty { (0 until 14).map { LocalDate.now().plusDays(it.toLong()) } }
    }

    // Keyed on the loaded doctor's id, so it first runs while the doctor is still null and does
    // nothing. It runs again once the doctor arrives. A date already held in the view model is
    // left alone, and so is the month.
    LaunchedEffect(doctor?.id) {
        doctor?.let { d ->
            if (viewModel.selectedDate.isBlank()) {
                // LocalDate.toString gives ISO yyyy-MM-dd, the same form the date chips pass to
                // selectDate.
                val today = LocalDate.now().toString()
                // Resets the month so the strip contains today, matching the slots just requested.
                visibleMonth = java.time.YearMonth.now()
                viewModel.loadSlots(d.id, today)
            }
        }
    }

    MatchPageStatusBar(MedicalTheme.background, darkIcons = false)

    // The Book button is enabled only once the doctor is loaded and either the consult type is
    // "live" or a slot is picked. A live consult can therefore be booked with no slot at all. Any
    // error text from bookConsultation is shown as a short toast.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MedicalTheme.background),
            )
        },
        bottomBar = {
            Button(
                onClick = {
                    viewModel.bookConsultation(
                        onSuccess = onBookDate,
                        onError = {
                            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                        },
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(52.dp),
                enabled = doctor != null &&
                    (viewModel.consultType == "live" || viewModel.selectedSlot.isNotBlank()),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MedicalTheme.blue),
            ) {
                Text(
                    "Book",
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        containerColor = MedicalTheme.background,
    ) { padding ->
        if (doctor == null) {
            // Placeholder shown while selectedDoctor is null.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MedicalTheme.blue)
            }
            // Leaves the content lambda early, so nothing below ever reads a null doctor.
            return@Scaffold
        }
        // The assertion holds because of the early return. A local copy is needed because a
        // property delegated with by is not smart-cast.
        val d = doctor!!
        // The Scaffold padding is applied outside the scroll, while the 20dp inner padding scrolls
        // with the content.
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .background(MedicalTheme.background)
                .padding(20.dp),
        ) {
            Text("Have Something To Talk?", color = MedicalTheme.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(d.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // A missing specialty renders as an empty line rather than the text "null".
                    Text(d.specialty.orEmpty(), color = MedicalTheme.textSecondary, fontSize = 14.sp)
                    Spacer(Modifier.height(8.dp))
                    StarRating(d.rating)
                    Spacer(Modifier.height(4.dp))
                    Text("${d.experienceYears} yr Experiences", color = MedicalTheme.textSecondary, fontSize = 13.sp)
                }
                DoctorAvatar(d, 88.dp)
            }
            // The preliminary-care banner appears only for the "live" consult type.
            if (viewModel.consultType == "live") {
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(MedicalTheme.blueLight)
                        .padding(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    LiveBadge()
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.medical_preliminary_care_title),
                            color = MedicalTheme.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.medical_preliminary_care_note),
                            color = MedicalTheme.textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                        )
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            Text("About", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            // A null bio falls back to a fixed generic description.
            Text(
                d.bio ?: "Experienced medical professional available for teleconsultation.",
                color = MedicalTheme.textSecondary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(24.dp))
            Text(stringResource(R.string.medical_schedule), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // YearMonth is Comparable, so going back is disabled at the current month and
                // earlier. This keeps the strip from paging into past months.
                IconButton(
                    onClick = { visibleMonth = visibleMonth.minusMonths(1) },
                    enabled = visibleMonth > java.time.YearMonth.now(),
                ) {
                    Icon(Icons.Filled.ChevronLeft, contentDescription = null)
                }
                // Only the month name is shown, in the default locale and without a year. After
                // paging past December, the label does not reveal the year change.
                Text(
                    text = visibleMonth.month.getDisplayName(
                        java.time.format.TextStyle.FULL,
                        Locale.getDefault(),
                    ),
                    color = MedicalTheme.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 8.dp),
                )
                // Going forward has no upper bound.
                IconButton(
                    onClick = { visibleMonth = visibleMonth.plusMonths(1) },
                ) {
                    Icon(Icons.Filled.ChevronRight, contentDescription = null)
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each chip is matched against selectedDate by its ISO string. The highlight
                // therefore follows the view model, not local state.
                dates.forEach { date ->
                    val iso = date.toString()
                    val selected = viewModel.selectedDate == iso
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (selected) MedicalTheme.blue else MedicalTheme.blueLight)
                            .clickable {
                                // Passes the doctor id together with the date, so the view model
                                // can fetch slots for that pair.
                                viewModel.selectDate(d.id, iso)
                            }
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            date.dayOfWeek.getDisplayName(
                                java.time.format.TextStyle.SHORT,
                                Locale.getDefault(),
                            ),
                            color = if (selected) Color.White else MedicalTheme.textSecondary,
                            fontSize = 11.sp,
                        )
                        Text(
                            date.dayOfMonth.toString(),
                            color = if (selected) Color.White else MedicalTheme.textPrimary,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            // The slot section is hidden while selectedDate is blank.
            if (viewModel.selectedDate.isNotBlank()) {
                Spacer(Modifier.height(16.dp))
                Text(stringResource(R.string.medical_available_slots), color = MedicalTheme.textSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
                // For "live", the empty-slot message says a call can still be started. This
                // matches the Book button staying enabled without a slot.
                if (slots.isEmpty()) {
                    Text(
                        text = if (viewModel.consultType == "live") {
                            "No slots for this date. You can still start a live call for preliminary care."
                        } else {
                            "No slots available for this date."
                        },
                        color = MedicalTheme.textSecondary,
                        fontSize = 13.sp,
                    )
                } else {
                    FlowRowSlots(
                        slots = slots,
                        selected = viewModel.selectedSlot,
                        onSelect = { viewModel.selectSlot(it) },
                    )
                }
            }
            Spacer(Modifier.height(80.dp))
        }
    }
}

/**
 * Groups slots with chunked(3), so rows hold a fixed count rather than wrapping by width. For
 * example, seven slots give rows of 3, 3 and 1.
 */
@Composable
private fun FlowRowSlots(
    slots: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        slots.chunked(3).forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { slot ->
                    val isSelected = slot == selected
                    Text(
                        text = slot,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (isSelected) MedicalTheme.blue else MedicalTheme.blueLight)
                            .clickable { onSelect(slot) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        color = if (isSelected) Color.White else MedicalTheme.textPrimary,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}
