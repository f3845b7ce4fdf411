/*
 * Renders the landing screen for a cleaner or technician service, reading categories, services,
 * banners and bookings from CleanerViewModel flows and the view model's search query. When the
 * service is disabled, it returns early with a notice and no navigation bar. Otherwise a Scaffold
 * with the home bottom bar holds a lazy list whose sections depend on whether the search query is
 * blank. Query edits go back through updateServiceSearchQuery, and all navigation is handed to the
 * callback parameters.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.cleaner.components.CleanerGradientBackground
import com.velvirex.userapp.ui.cleaner.components.cleanerPageBg
import com.velvirex.userapp.ui.cleaner.components.cleanerTextMuted
import com.velvirex.userapp.ui.cleaner.components.cleanerTextSecondary
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.home.HomeBottomNav

/**
 * onServiceClick and onBookService default to no-ops, so callers that omit them get items that do
 * nothing when tapped.
 */
@Composable
    fun CleanerLandingScreen(
        user: User?,
        onBackClick: () -> Unit,
        onCategoryClick: (String) -> Unit,
        onServiceClick: (String) -> Unit = {},
        onBookService: (String) -> Unit = {},
        onPromoClick: (String) -> Unit,
        onHomeClick: () -> Unit,
        onOrdersClick: () -> Unit,
        onWalletClick: () -> Unit,
        onProfileClick: () -> Unit,
        onChatClick: () -> Unit,
        onNotificationClick: () -> Unit,
        onRewardsClick: () -> Unit,
        onUpgradeClick: () -> Unit,
        viewModel: CleanerViewModel,
    ) {
        MatchPageStatusBar(color = cleanerPageBg, darkIcons = true)
        val categories by viewModel.categories.collectAsState()
        val allServices by viewModel.allServices.collectAsState()
        val banners by viewModel.banners.collectAsState()
        val query = viewModel.serviceSearchQuery
        // The cached list is rebuilt only when categories or the query change; other
        // recompositions reuse it.
        val filteredCategories = remember(categories, query) {
            viewModel.filteredCategories()
        }
        // Also keyed on allServices, so newly loaded services refresh the search results even if
        // the query stays the same.
        val searchedServices = remember(query, allServices, categories) {
            viewModel.filteredServicesForSearch()
        }
        // The first banner goes to the search block only while the query is blank; during a search
        // it receives null.
        val primaryBanner = if (query.isBlank()) banners.firstOrNull() else null
        // "Ana Silva" gives "Ana". A null user, a null name, or a name starting with a space ("
        // Ana" gives "") falls back to "Guest".
        val firstName = user?.fullName?.substringBefore(" ")?.takeIf { it.isNotBlank() } ?: "Guest"
        // Any serviceKind other than exactly "technician" uses the cleaner wording.
        val welcomeTitle = if (viewModel.serviceKind == "technician") {
            stringResource(R.string.technician_welcome_line, firstName)
        } else {
            stringResource(R.string.cleaner_welcome_line, firstName)
        }
        val disabledMessage = if (viewModel.serviceKind == "technician") {
            "Technician service is temporarily unavailable."
        } else {
            "Cleaner service is temporarily unavailable."
        }

        // Service switched off: show only the maintenance notice and a way back
        if (!viewModel.serviceEnabled) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(cleanerPageBg)
                    .padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A non-blank maintenanceMessage from the view model takes precedence; a blank one
                // falls back to the kind-specific default.
                Text(
                    text = viewModel.maintenanceMessage.ifBlank { disabledMessage },
                    color = cleanerTextSecondary,
                )
                Spacer(Modifier.height(16.dp))
                // The "Go home" button calls onBackClick, not onHomeClick.
                TextButton(onClick = onBackClick) {
                    Text("Go home")
                }
            }
            // Returning here skips the Scaffold entirely, so the disabled state shows no bottom
            // navigation.
            return
        }

        // HomeBottomNav receives its arguments by position, so their order must match its
        // parameter order. The chat and notification callbacks are not passed to it; they go to
        // the header instead.
        Scaffold(
            bottomBar = {
                HomeBottomNav(
                    onHomeClick,
                    onOrdersClick,
                    onWalletClick,
                    onProfileClick,
                    onRewardsClick,
                    onUpgradeClick,
                    "none",
                )
            },
            containerColor = cleanerPageBg,
        ) { padding ->
            CleanerGradientBackground {
                // Applying the Scaffold padding keeps the last items clear of the bottom bar, and
                // the extra 24dp bottom padding adds room after the final section.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    item {
                        CleanerTopHeader(
                            onBackClick = onBackClick,
                            title = welcomeTitle,
                            onChatClick = onChatClick,
                            onNotificationClick = onNotificationClick,
                        )
                    }
                    item {
                        CleanerSearchBlock(
                            query = query,
                            categories = filteredCategories,
                            services = searchedServices,
                            primaryBanner = primaryBanner,
                            onQueryChange = { viewModel.updateServiceSearchQuery(it) },
                            onServiceClick = onServiceClick,
                        )
                    }
                    // A blank query shows promos, categories and bookings. A non-blank query
                    // leaves only the header and the search block, plus the empty notice when
                    // nothing matches.
                    if (query.isBlank()) {
                        item {
                            // The promo section gets the full banner list, including the first
                            // banner that is also passed to the search block as primaryBanner.
                            CleanerPromoSection(
                                banners = viewModel.banners.collectAsState().value,
                                onPromoClick = onPromoClick,
                            )
                        }
                        item {
                            CleanerCategoriesSection(
                                categories = filteredCategories,
                                onCategoryClick = onCategoryClick,
                                onServiceClick = onServiceClick,
                            )
                        }
                        item {
                            // The bookings flow is collected inside this item, so it is only
                            // observed while the query is blank.
                            UpcomingBookingsSection(
                                bookings = viewModel.upcomingBookings.collectAsState().value,
                                onBookNow = onBookService,
                            )
                        }
                    } else if (filteredCategories.isEmpty() && searchedServices.isEmpty()) {
                        // This text appears only when the query is non-blank and both the filtered
                        // categories and the searched services are empty.
                        item {
                            Text(
                                text = "No matching services.",
                                color = cleanerTextMuted,
                                style = MaterialTheme.typography.bodyMedium,
                                modifier = Modifier.padding(horizontal = 20.dp),
                            )
                        }
                    }
                }
            }
        }
    }
