/*
 * Lists the services of one category under a back-and-title row, with the home bottom bar beneath.
 * The service list comes from the view model's categoryServices flow, collected as state so each
 * new emission recomposes the list. Each parameter in the second set defaults to its counterpart
 * in the first set, and the body reads only the second set. So a caller may use either name, and
 * when both are given the later one is used.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.cleaner.components.cleanerPageBg
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary
import com.velvirex.userapp.ui.home.HomeBottomNav

/**
 * The services of one category. The cleaner and technician routes name the callbacks differently,
 * so the technician names default to the cleaner ones (the last one given wins).
 */
@Composable
fun CleanerListingScreen(
    onBack: () -> Unit,
    viewModel: CleanerViewModel,
    categoryType: String = "",
    onServiceSelected: (String) -> Unit = {},
    onBookService: (String) -> Unit = {},
    onNavigateHome: () -> Unit = {},
    onNavigateOrders: () -> Unit = {},
    onNavigateWallet: () -> Unit = {},
    onNavigateProfile: () -> Unit = {},
    onNavigatePoints: () -> Unit = {},
    onNavigateSupport: () -> Unit = {},
    categoryTitle: String = categoryType,
    onCategorySelected: (String) -> Unit = onServiceSelected,
    onConfirmOrder: (String) -> Unit = onBookService,
    onHomeClick: () -> Unit = onNavigateHome,
    onAddressClick: () -> Unit = onNavigateOrders,
    onWalletClick: () -> Unit = onNavigateWallet,
    onProfileClick: () -> Unit = onNavigateProfile,
    onOffersClick: () -> Unit = onNavigatePoints,
    onExtraAction: () -> Unit = onNavigateSupport,
) {
    // Collected through the State object, which is handed whole to ServiceListContent rather than
    // unwrapped here.
    val services = viewModel.categoryServices.collectAsState()
    Scaffold(
        bottomBar = { HomeBottomNav(onHomeClick, onAddressClick, onWalletClick, onProfileClick, onOffersClick, onExtraAction, "none") },
        containerColor = cleanerPageBg,
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The header is its own lazy item, so it scrolls away with the list.
            item {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack, content = ComposableSingletonsCleanerListingScreenKt.`getLambda-1`())
                    Text(categoryTitle, color = cleanerTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
            }
            // ServiceListContent returns a function that is invoked on this LazyListScope to add
            // the service rows after the header item.
            ServiceListContent(services, onCategorySelected, onConfirmOrder).invoke(this)
        }
    }
}
