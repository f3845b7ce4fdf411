/*
 * Lets the user pick garments for a laundry order from a category row, a chip per enabled service
 * type, and a list of items for the current category and service. All data comes from
 * LaundryViewModel flows. Several are kept as State objects and handed to the CategoryRowContent
 * and ServiceItemsContent builders, which read the values themselves. A route argument selects the
 * category on entry, tapping a chip calls setSelectedService, and the bottom bar with item count
 * and cost appears only once the cart holds at least one item. LaundryProductItem draws one
 * garment row with its stepper.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.LaundryConfig
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Items of a category with a quantity per service (dry wash, steam iron, iron, wash & iron); the cart total leads on. */
@Composable
fun LaundryItemSelectionScreen(
    categoryId: String?,
    viewModel: LaundryViewModel,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    val config = viewModel.config.collectAsState()
    val selectedCategory = viewModel.selectedCategoryId.collectAsState()
    // Follows the collected selection, reading a null selection as "".
    val selectedCategoryId = remember { derivedStateOf { selectedCategory.value ?: "" } }
    val filteredItems = viewModel.filteredItems.collectAsState()
    val cartItemsByService = viewModel.cartItemsByService.collectAsState()
    val selectedServiceId = viewModel.selectedServiceId.collectAsState()
    val totalItems by viewModel.totalItems.collectAsState()
    val totalCost by viewModel.totalCost.collectAsState()
    // Runs on entry and again whenever the route's category id changes. A null id leaves the view
    // model's current selection as it was.
    LaunchedEffect(categoryId) { categoryId?.let { viewModel.setSelectedCategory(it) } }
    LaundryStatusBar(Color.White)

    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { LaundryItemSelectionBackIcon() }
                Text("Select items", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
        },
        bottomBar = {
            if (totalItems > 0) {
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // toInt truncates, so a total of 249.9 shows as "৳249".
                    Text("$totalItems items · ৳${totalCost.toInt()}", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    Button(onClick = onNext, colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)) {
                        ContinueToReviewButtonText()
                    }
                }
            }
        },
        containerColor = Color.White,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) { CategoryRowContent(config, selectedCategoryId, viewModel)(this) }
            LazyRow(
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Only enabled service types get a chip; with no config loaded yet the list is
                // empty and no chips are drawn.
                val services = config.value?.serviceTypes?.filter { it.enabled }.orEmpty()
                items(services.size) { i ->
                    val service = services[i]
                    // A missing service id is looked up as "", and tapping that chip also selects
                    // "".
                    val count = viewModel.getServiceItemCount(service.id ?: "")
                    // A chip is selected when its id equals the view model's selected service. Its
                    // label adds the count, such as "Iron (3)" for 3 items, and drops it at 0.
                    FilterChip(
                        selected = selectedServiceId.value == service.id,
                        onClick = { viewModel.setSelectedService(service.id ?: "") },
                        label = { Text(if (count > 0) "${service.name} ($count)" else service.name ?: "") },
                    )
                }
            }
            // weight(1f) gives the item list all the height left under the two rows.
            LazyColumn(Modifier.weight(1f)) {
                ServiceItemsContent(filteredItems, viewModel, cartItemsByService, selectedServiceId)(this)
            }
        }
    }
}

/** One garment with its price for the selected service and a minus / quantity / plus stepper. */
@Composable
internal fun LaundryProductItem(
    item: LaundryConfig.LaundryItem,
    price: Double,
    quantity: Int,
    onUpdateQuantity: (Int) -> Unit,
) {
    // The price is for whichever service the caller passes in and is shown truncated, so 39.5
    // shows as "৳39".
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.name ?: "", fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text("৳${price.toInt()}", color = Color.Gray, fontSize = 13.sp)
        }
        // Disabled at quantity 0, so the minus action cannot fire from an empty row.
        IconButton(
            onClick = DecrementQuantityAction(onUpdateQuantity),
            enabled = quantity > 0,
            modifier = Modifier.semantics { contentDescription = "Remove ${item.name}" },
        ) { LaundryProductQuantityIcon(quantity) }
        Text("$quantity", fontWeight = FontWeight.Bold)
        // Always enabled, and passes 1 to onUpdateQuantity.
        IconButton(
            onClick = { onUpdateQuantity(1) },
            modifier = Modifier.semantics { contentDescription = "Add ${item.name}" },
        ) { LaundryDetailPlusCircleIcon() }
    }
}
