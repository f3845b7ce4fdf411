/*
 * Builds the home screen's scrolling list as a callback applied to a LazyListScope. Items are
 * emitted in a fixed order: a top spacer given the shared height state, an intro, then either a
 * loading placeholder or rows of four services, then the services section, and finally optional
 * cards for an active ride and an active courier order. The State holders are read each time the
 * callback runs. The displayed services and the two order ids are fixed when the object is built,
 * so changing them needs a new instance.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.Service
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.namaz.NamazUiState
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * displayedServices decides which rows are drawn, while services only decides whether the loading
 * placeholder shows, and is also passed on to ServicesSection.
 */
internal class HomeLazyListContent(
    private val displayedServices: List<Service>,
    private val activeRideOrderId: String?,
    private val activeCourierOrderId: String?,
    private val fixedTopHeight: MutableState<Dp>,
    private val isLoading: State<Boolean>,
    private val services: State<List<Service>>,
    private val onServiceClick: (Service) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val isServicesExpanded: MutableState<Boolean>,
    private val homeBanners: State<List<SliderItem>>,
    private val homeBannersLoading: State<Boolean>,
    private val namazUi: State<NamazUiState>,
    private val viewModel: HomeViewModel,
    private val context: Context,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingPrayerAlertName: MutableState<String?>,
    private val showNamazCitySheet: MutableState<Boolean>,
    private val onActiveRideClick: (String) -> Unit,
    private val onActiveCourierClick: (String) -> Unit
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            HomeTopSpacer(fixedTopHeight)
        }

        lazyColumn.item { HomeIntro() }

        // The placeholder shows only while loading with no services yet, so rows already present
        // stay visible during a reload. If loading has finished and displayedServices is empty, no
        // rows are emitted at all.
        if (isLoading.value && services.value.isEmpty()) {
            lazyColumn.item { ServicesLoadingPlaceholder() }
        } else {
            // Services are laid out in rows of four.
            val chunks = displayedServices.chunked(4)
            // Example: 10 services chunk into rows of 4, 4 and 2, so three items are emitted and
            // the last row holds two entries.
            lazyColumn.items(
                chunks.size,
                itemContent = ServiceRows(chunks, onServiceClick)
            )
        }

        lazyColumn.item {
            ServicesSection(
                onNavigate = onNavigate,
                services = services,
                isServicesExpanded = isServicesExpanded,
                homeBanners = homeBanners,
                homeBannersLoading = homeBannersLoading,
                namazUi = namazUi,
                viewModel = viewModel,
                context = context,
                notificationPermissionLauncher = notificationPermissionLauncher,
                pendingPrayerAlertName = pendingPrayerAlertName,
                showNamazCitySheet = showNamazCitySheet
            )
        }

        // The ride card appears only for a non-blank id. Because the field is a private val, the
        // click lambda can pass that same id as a non-null String.
        if (!activeRideOrderId.isNullOrBlank()) {
            lazyColumn.item {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable { onActiveRideClick(activeRideOrderId) },
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = primaryOrange)
                ) { ActiveRideContent() }
            }
        }

        // The courier card follows the same rule and comes after the ride card, so both cards can
        // show at once.
        if (!activeCourierOrderId.isNullOrBlank()) {
            lazyColumn.item {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable { onActiveCourierClick(activeCourierOrderId) },
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = primaryOrange)
                ) { ActiveCourierContent() }
            }
        }
    }

}
