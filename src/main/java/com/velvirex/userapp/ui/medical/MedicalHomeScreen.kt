/*
 * Renders the medical-services home page from a MedicalViewModel and hands every navigation
 * decision to the caller through callbacks. Categories, live doctors, history and the loading flag
 * come from the view model as collected state, so any new value recomposes the page. The search
 * text is also owned by the view model. If the service is disabled, the function shows only a
 * maintenance message and a back button and returns early. Otherwise it builds a scrollable column
 * inside a Scaffold with the shared bottom navigation.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.models.MedicalAppointment
import com.velvirex.userapp.models.MedicalCategory
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.ShimmerBox
import com.velvirex.userapp.ui.home.HomeBottomNav

/**
 * The bottom-nav callbacks default to empty lambdas, so a caller that omits them gets tabs that do
 * nothing when tapped. The view model defaults to the one scoped by viewModel(), so it lasts
 * across recompositions of this screen.
 */
@Composable
fun MedicalHomeScreen(
    userName: String?,
    onBackClick: () -> Unit,
    onCategoryClick: (MedicalCategory) -> Unit,
    onMedicineClick: () -> Unit,
    onDoctorClick: (String) -> Unit,
    onLiveBook: (String) -> Unit,
    onBookAgain: (MedicalAppointment) -> Unit,
    // Global bottom nav callbacks
    onHomeClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    viewModel: MedicalViewModel = viewModel()
) {
    // collectAsState() with no initial value needs a StateFlow, so each read starts from that
    // flow's current value instead of an empty placeholder.
    val categories by viewModel.categories.collectAsState()
    val liveDoctors by viewModel.liveDoctors.collectAsState()
    val history by viewModel.history.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // Runs before the service check, so the maintenance view and the normal page get the same
    // status-bar colour and icon style.
    MatchPageStatusBar(MedicalTheme.background, darkIcons = false)

    // serviceEnabled and maintenanceMessage are read as plain properties rather than collected, so
    // a change to them only shows when something else recomposes this screen.
    if (!viewModel.serviceEnabled) {
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ifBlank covers both an empty and a whitespace-only message. For example, "  " is
            // replaced by the default sentence.
            Text(
                text = viewModel.maintenanceMessage.ifBlank {
                    "E-Medical is temporarily unavailable."
                }
            )
            TextButton(onClick = onBackClick) { Text("Back") }
        }
        // The early return skips the Scaffold, so no bottom navigation appears while the service
        // is off and Back is the only way out.
        return
    }

    // The Scaffold's content padding is applied before verticalScroll, so scrolled content stays
    // clear of the bottom bar. The horizontal 20.dp padding comes after the background, so the
    // colour still spans the full width.
    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick, onOrdersClick, onWalletClick, onProfileClick,
                onRewardsClick, onUpgradeClick, selectedPath = "none"
            )
        },
        containerColor = MedicalTheme.background
    ) { padding ->
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .background(MedicalTheme.background)
            .padding(horizontal = 20.dp)
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            IconButton(onClick = onBackClick, modifier = Modifier.size(40.dp)) {
                Icon(
                    painterResource(id = com.velvirex.userapp.R.drawable.ic_back_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MedicalTheme.textPrimary
                )
            }
            // weight(1f) gives the search pill all the width left after the 40.dp back button and
            // the 10.dp gap. A 22.dp corner radius on a 44.dp height makes fully rounded ends. The
            // clip, background and border use the same shape so they line up.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(MedicalTheme.cardBg)
                    .border(1.dp, MedicalTheme.blueLight, RoundedCornerShape(22.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Icon(Icons.Default.Search, null, modifier = Modifier.size(20.dp), tint = MedicalTheme.blue)
                Spacer(modifier = Modifier.width(8.dp))
                // Every keystroke goes to onSearchQueryChanged, and the field shows whatever
                // searchQuery holds, so the typed text depends on the view model updating that
                // value. The decorationBox draws the placeholder only while the query is empty. It
                // always calls inner(), so the text and cursor still render.
                BasicTextField(
                    value = viewModel.searchQuery,
                    onValueChange = { viewModel.onSearchQueryChanged(it) },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    textStyle = TextStyle(color = MedicalTheme.textPrimary, fontSize = 14.sp),
                    cursorBrush = SolidColor(MedicalTheme.blue),
                    decorationBox = { inner ->
                        if (viewModel.searchQuery.isEmpty()) Text("Search Doctors, Medicines...", color = MedicalTheme.textSecondary, fontSize = 14.sp)
                        inner()
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = "Hi, Anything You Need?", color = MedicalTheme.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "Doctors, medicine & live consult — one place", color = MedicalTheme.textSecondary, fontSize = 13.sp)
        Spacer(modifier = Modifier.height(20.dp))
        Text(text = "Categories", color = MedicalTheme.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(12.dp))
        // A plain horizontally scrolling Row composes every category chip at once, which suits a
        // short list.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            categories.forEach { category ->
                MedicalCategoryChip(category) {
                    // The Medicine category is picked out by id and sent to onMedicineClick. Every
                    // other category goes to onCategoryClick with the full object.
                    if (category.id == MedicalCategory.Medicine.id) onMedicineClick()
                    else onCategoryClick(category)
                }
            }
        }
        Spacer(modifier = Modifier.height(28.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text("•", color = MedicalTheme.blue, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(6.dp))
            Text(stringResource(com.velvirex.userapp.R.string.medical_live_consultation), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(8.dp))
            LiveBadge()
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The shimmer shows only when loading and no doctors are held yet. If isLoading is true
        // and two doctors are already listed, the LazyRow stays visible instead of flashing back
        // to placeholders. If the list is empty and loading has finished, the empty-state text
        // appears.
        if (isLoading && liveDoctors.isEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Three fixed-size placeholder boxes stand in for the doctor cards, whatever count
                // finally arrives.
                repeat(3) {
                    ShimmerBox(
                        modifier = Modifier
                            .width(140.dp)
                            .height(160.dp)
                            .clip(RoundedCornerShape(16.dp))
                    )
                }
            }
        } else if (liveDoctors.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keys are doctor ids, so each card's state follows its doctor when the list
                // changes. A LazyRow throws if two items share a key, so ids must be unique.
                items(liveDoctors, key = { it.id }) { doc ->
                    DoctorLiveCard(doc, onBookNow = { onLiveBook(doc.id) })
                }
            }
        } else {
            Text(
                "No doctors online right now. Try specialty booking or check again later.",
                color = MedicalTheme.textSecondary,
                fontSize = 14.sp
            )
        }
        Spacer(modifier = Modifier.height(28.dp))
        // The emergency button uses the same onLiveBook callback as the doctor cards but passes no
        // doctor id. What opens is decided by the caller.
        Button(
            onClick = { onLiveBook("") },
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
        ) {
            Icon(Icons.Default.LocalHospital, null, tint = Color.White, modifier = Modifier.size(22.dp))
            Spacer(modifier = Modifier.width(10.dp))
            Text("Facing Medical Emergency?", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        Text(
            "24/7 — tap for urgent ambulance dispatch",
            modifier = Modifier.padding(top = 6.dp, bottom = 20.dp),
            color = MedicalTheme.textSecondary,
            fontSize = 12.sp
        )
        Text(text = "Recent History", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        if (history.isEmpty()) {
            Text("No consultations yet.", color = MedicalTheme.textSecondary, fontSize = 14.sp)
        } else {
            // All history rows are composed inside the outer scroll column, with no lazy list.
            history.forEach { item ->
                DoctorHistoryRow(item) {
                    // The view model maps a history entry to a doctor id. A blank result makes the
                    // tap do nothing rather than navigate with an empty id.
                    val did = viewModel.resolveDoctorIdForHistory(item)
                    if (did.isNotBlank()) onDoctorClick(did)
                }
            }
        }
        // The bottom spacer keeps the last history row from sitting flush against the end of the
        // scroll area.
        Spacer(modifier = Modifier.height(32.dp))
    }
    }
}
