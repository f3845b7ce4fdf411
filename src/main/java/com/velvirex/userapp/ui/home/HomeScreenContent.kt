/*
 * Draws the home screen body inside a padded slot. A scrolling list of home sections fills a white
 * box. A city picker sheet appears while its flag is set. A fixed header block sits over the top
 * of the list, holding an orange backdrop, the header bar and the wallet card. HomeScreenContent
 * is a function object of type @Composable (PaddingValues) -> Unit, called with the outer padding.
 * The caller hands in State holders and callbacks, and invoke reads their values during
 * composition. The header's measured height is written back into fixedTopHeight, which the list
 * content also receives.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.Service
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.models.User
import com.velvirex.userapp.namaz.NamazUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles every value, State holder and callback the home body needs into one object. The
 * MutableState fields are shared with the caller, so a write to them through any holder is visible
 * to the caller too.
 */
internal class HomeScreenContent(
    val density: Density,
    val displayedServices: List<Service>,
    val activeRideOrderId: String?,
    val activeCourierOrderId: String?,
    val fixedTopHeight: MutableState<Dp>,
    val isLoading: State<Boolean>,
    val services: State<List<Service>>,
    val onServiceClick: (Service) -> Unit,
    val onNavigate: (String) -> Unit,
    val isServicesExpanded: MutableState<Boolean>,
    val homeBanners: State<List<SliderItem>>,
    val homeBannersLoading: State<Boolean>,
    val namazUi: State<NamazUiState>,
    val viewModel: HomeViewModel,
    val context: Context,
    val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val pendingPrayerAlertName: MutableState<String?>,
    val showNamazCitySheet: MutableState<Boolean>,
    val onActiveRideClick: (String) -> Unit,
    val onActiveCourierClick: (String) -> Unit,
    val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val pendingNamazGps: MutableState<Boolean>,
    val onChatClick: () -> Unit,
    val onNotificationClick: () -> Unit,
    val isGuestBrowse: Boolean,
    val user: State<User?>,
    val locationSyncState: State<HomeViewModel.LocationSyncState?>,
    val unreadChat: State<Int>,
    val unreadNotify: State<Int>,
    val scope: CoroutineScope,
    val drawerState: DrawerState,
    val isKycVerified: Boolean,
    val onGuestLoginClick: () -> Unit
) : @Composable
(PaddingValues) -> Unit {
    // Reading .value on the State fields here subscribes this composition to them. A change to the
    // user, unread counts, the sheet flag or namaz state therefore recomposes this body.
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Box stacks its children in order, and later children are placed over earlier ones. That
        // is how the top Column below covers the start of the list.
        Box(
            modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(Color.White)
    ) {
        // The list builder gets fixedTopHeight along with the services, loading flags, banners,
        // namaz state and notification launcher. It is the same state that the top section's
        // measurement writes to.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = HomeScreenLazyContent(
        displayedServices,
        activeRideOrderId,
        activeCourierOrderId,
        fixedTopHeight,
        isLoading,
        services,
        onServiceClick,
        onNavigate,
        isServicesExpanded,
        homeBanners,
        homeBannersLoading,
        namazUi,
        viewModel,
        context,
        notificationPermissionLauncher,
        pendingPrayerAlertName,
        showNamazCitySheet,
        onActiveRideClick,
        onActiveCourierClick,
            )
        )
        // The sheet exists in composition only while the flag is true. Its dismiss handler is
        // handed that same flag and is remembered without keys, so the first instance is kept. The
        // city and GPS handlers are built anew on each recomposition.
        if (showNamazCitySheet.value) {
            // The label is read at each recomposition, so the sheet shows the current location
            // label from namaz state.
            val cityNow = namazUi.value.locationLabel
            NamazCitySheet(
                currentCityLabel = cityNow,
                onDismiss = remember { HomeScreenNamazDismiss(showNamazCitySheet) },
                onCitySelected = HomeScreenCitySelect(viewModel),
                onDetectGps = HomeScreenNamazGps(
        context,
        viewModel,
        locationPermissionLauncher,
        pendingNamazGps,
    )
            )
        }
    // Fixed top section overlaying the list; its measured height goes to fixedTopHeight
    Column(
            modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned(remember(density) { HomeScreenHeightMeasure(density, fixedTopHeight) }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // The orange backdrop, header and wallet column are siblings in this Box, so all three
        // start at its top edge and overlap. The Box takes the height of its tallest child.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Only the bottom corners are rounded, giving a 170dp orange band with a 40dp curve at
            // its base.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp)
                    .background(
                        Color(0xFFF95C00),
                        RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 40.dp,
            bottomStart = 40.dp
                        )
                    )
            )
            // The drawer toggle receives the coroutine scope and drawer state and is rebuilt on
            // each recomposition. The profile handler is remembered per onNavigate.
            HomeHeader(
                user = user.value,
                locationSyncState = locationSyncState.value,
                unreadChatCount = unreadChat.value,
                unreadNotifyCount = unreadNotify.value,
                onMenuClick = HomeScreenDrawerToggle(scope, drawerState),
                onChatClick = onChatClick,
                onNotificationClick = onNotificationClick,
                onProfileClick = remember(onNavigate) { HomeScreenNavigateProfile(onNavigate) },
                isGuestBrowse = isGuestBrowse
            )
            Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                // Pushes the wallet card 95dp down, so it starts inside the 170dp orange band. A
                // card taller than 75dp runs past the band's bottom.
                Spacer(modifier = Modifier.height(95.dp))
                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                    // A null user shows a balance of 0.0. The top-up and history handlers are
                    // remembered per onNavigate, so they stay the same objects while it is
                    // unchanged.
                    WalletCard(
                        balance = user.value?.balance ?: 0.0,
                        isVerified = isKycVerified,
                        onTopUpClick = remember(onNavigate) { HomeScreenWalletTopUp(onNavigate) },
                        onHistoryClick = remember(onNavigate) { HomeScreenWalletHistory(onNavigate) },
                        isGuestBrowse = isGuestBrowse,
                        onGuestLoginClick = onGuestLoginClick
                    )
                }
            }
        }
        // This gap is part of the measured Column, so fixedTopHeight includes it. For example,
        // with a 120dp wallet card and a shorter header bar, the inner Box is 95 + 120 = 215dp,
        // and adding 16dp gives 231dp in all.
        Spacer(modifier = Modifier.height(16.dp))
    }
    }
    }
}
