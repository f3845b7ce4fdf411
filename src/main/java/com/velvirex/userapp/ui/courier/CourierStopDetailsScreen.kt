/*
 * Shows an edit form for one courier stop, looked up by id through the view model, and saves the
 * edits back through it. The stop's type selects the layout: a pickup shows sender contact and
 * instructions, and any other stop also shows parcel fields for item type, weight, size and COD
 * amount. The fields are local Compose states seeded from the stop and keyed to its id, and are
 * written back only when Save is tapped. A separate picker state opens a bottom-sheet overlay of
 * options above the Scaffold, and system back closes that overlay first.
 */
package com.velvirex.userapp.ui.courier

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.PrimaryOrange

private val PageBg = Color.White

/**
 * Choices for the item-type picker. The form's default "Documents" is in this list, so an unset
 * stop opens with that row highlighted.
 */
private val ItemTypes = listOf("Documents", "Electronics", "Clothes", "Food", "Other")

/**
 * Size choices, shown and stored as these full labels. The default "M (3-10kg)" matches one entry
 * exactly, so the picker highlights it.
 */
private val SizeOptions = listOf(
    "S (<3kg)",
    "M (3-10kg)",
    "L (10-20kg)",
    "XL (20kg+)"
)

/**
 * Bare numbers without units. The weight picker appends " kg" for display and strips it again when
 * a row is picked, so the weight state keeps only the number.
 */
private val WeightOptions = listOf("0.5", "1", "2", "3", "5", "7", "10", "15", "20", "25", "30")

/**
 * Tapping Save calls onSaved for both stop types, and onBack is also called when the stop id no
 * longer resolves.
 */
@Composable
fun CourierStopDetailsScreen(
    stopId: String,
    viewModel: CourierOrderViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onSavedAndReady: () -> Unit = onSaved
) {
    val ctx = LocalContext.current
    // Leaving from inside a LaunchedEffect defers navigation out of composition. The early return
    // then skips the rest of the form for an id with no stop.
    val stop = viewModel.stopById(stopId) ?: run {
        LaunchedEffect(Unit) { onBack() }
        return
    }

    // Each field state is keyed by stop.id, so opening another stop reseeds every field.
    // Recomposition for the same stop keeps the user's unsaved edits.
    val name = remember(stop.id) { mutableStateOf(stop.contactName) }
    val phone = remember(stop.id) { mutableStateOf(stop.contactPhone) }
    // A blank stored value falls back to a default that the UI can show as selected. For item type
    // that is "Documents", and for parcel type it is "Fragile", one of the two chips.
    val itemType = remember(stop.id) { mutableStateOf(stop.itemType.ifBlank { "Documents" }) }
    val parcelType = remember(stop.id) { mutableStateOf(stop.parcelType.ifBlank { "Fragile" }) }
    val weight = remember(stop.id) {
        // A zero or negative weight shows as "1". A whole value drops its trailing ".0" so it
        // matches the picker's labels, so 2.0 becomes "2" and 2.5 stays "2.5".
        mutableStateOf(if (stop.weightKg <= 0) "1" else stop.weightKg.toString().removeSuffix(".0"))
    }
    val size = remember(stop.id) { mutableStateOf(stop.itemSize.ifBlank { "M (3-10kg)" }) }
    // Uses the same ".0" trimming as weight, so an unpaid stop with 0.0 shows "0" rather than
    // "0.0".
    val cod = remember(stop.id) { mutableStateOf(stop.codAmount.toString().removeSuffix(".0")) }
    val instructions = remember(stop.id) { mutableStateOf(stop.instructions) }
    // Option picker that is currently open, if any.
    val picker = remember { mutableStateOf<DetailsPicker?>(null) }

    MatchPageStatusBar(PageBg, darkIcons = false)

    // Runs once per stop id and only for pickups. It asks the view model to seed the contact from
    // the signed-in account, then re-reads the stop to pick up the seeded values.
    LaunchedEffect(stop.id) {
        if (stop.type == CourierStopType.PICKUP) {
            viewModel.seedContactFromAuth(stop.id)
            viewModel.stopById(stop.id)?.let { updated ->
                if (name.value.isBlank()) name.value = updated.contactName
                if (phone.value.isBlank()) phone.value = updated.contactPhone
            }
        }
    }

    val isPickup = stop.type == CourierStopType.PICKUP

    // The back handler is registered only while a picker is open. Back then closes the overlay and
    // leaves the screen in place; with no picker open, back falls through to the normal
    // navigation.
    if (picker.value != null) {
        BackHandler {
            picker.value = null
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The Scaffold holds the header, a scrolling form and a fixed Save bar. The picker overlay
        // is a sibling inside the same Box so it can cover all three.
        Scaffold(
            topBar = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(PageBg)
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                    Text(
                        text = if (isPickup) "Pickup Details" else "Parcel Details",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            bottomBar = {
                Button(
                    onClick = {
                        viewModel.bindSessionIfNeeded(ctx)
                        viewModel.saveStopContact(
                            stopId = stop.id,
                            contactName = name.value,
                            contactPhone = phone.value
                        )
                        if (isPickup) {
                            // Trimmed instructions replace the stored ones only when something is
                            // left. Clearing the field, or entering only spaces, keeps the stop's
                            // previous instructions.
                            val instr = instructions.value.trim().ifBlank { stop.instructions }
                            // The address and coordinates are passed back unchanged from the stop,
                            // so this call only updates the instructions.
                            viewModel.updateStopLocation(
                                stopId = stop.id,
                                address = stop.address,
                                lat = stop.latitude,
                                lng = stop.longitude,
                                instructions = instr
                            )
                            // The pickup form has no parcel inputs, so fixed parcel values are
                            // written here together with the instructions, whatever the parcel
                            // states hold.
                            viewModel.saveStopDetails(
                                stopId = stop.id,
                                itemType = "Document",
                                parcelType = "Fragile",
                                weightKg = 1.0,
                                itemSize = "M (3-10kg)",
                                codAmount = 0.0,
                                instructions = instr
                            )
                            onSaved()
                        } else {
                            val instr = instructions.value.trim().ifBlank { stop.instructions }
                            viewModel.updateStopLocation(
                                stopId = stop.id,
                                address = stop.address,
                                lat = stop.latitude,
                                lng = stop.longitude,
                                instructions = instr
                            )
                            // Each parcel value is trimmed and falls back to a default when blank.
                            viewModel.saveStopDetails(
                                stopId = stop.id,
                                itemType = itemType.value.trim().ifBlank { "Document" },
                                parcelType = parcelType.value.trim().ifBlank { "Fragile" },
                                weightKg = weight.value.toDoubleOrNull() ?: 1.0,
                                itemSize = size.value.trim().ifBlank { "M (3-10kg)" },
                                codAmount = cod.value.toDoubleOrNull() ?: 0.0,
                                instructions = instr
                            )
                            onSaved()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                        .height(54.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
                ) {
                    Text("Save", color = Color.White)
                }
            },
            containerColor = PageBg
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 8.dp)
            ) {
                // Shows the stop's address read-only. This screen never edits the address.
                AddressChip(stop.address)

                if (isPickup) {
                    Spacer(Modifier.height(20.dp))
                    SectionTitle("Collect From")
                    Text(
                        "Rider will pick up the parcel from this person",
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = Color(0xFF6B7280), fontSize = 12.sp
                    )
                    FieldLabel("Sender Name")
                    // The same name and phone states back the sender fields here and the recipient
                    // fields in the other branch. The stop type alone decides which meaning they
                    // carry.
                    PillField(name.value, { name.value = it }, "Your name / shop name")
                    FieldLabel("Sender Phone")
                    PillField(
                        phone.value,
                        { phone.value = it },
                        "Contact number",
                        keyboardType = KeyboardType.Phone
                    )
                    FieldLabel("Pickup instructions (optional)")
                    OutlinedTextField(
                        value = instructions.value,
                        onValueChange = { instructions.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 90.dp),
                        placeholder = { Text("Notes for the rider") },
                        shape = RoundedCornerShape(16.dp)
                    )
                } else {
                    Spacer(Modifier.height(20.dp))
                    SectionTitle("Parcel Info")
                    Text(
                        "What are you sending to this stop?",
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = Color(0xFF6B7280), fontSize = 12.sp
                    )
                    FieldLabel("Item Type")
                    // Dropdown-style fields only set which picker is open. The overlay below
                    // writes the chosen value back.
                    SelectField(itemType.value) { picker.value = DetailsPicker.ITEM_TYPE }
                    Spacer(Modifier.height(12.dp))
                    FieldLabel("Parcel Type")
                    // Two chips act as a single-choice toggle. The parcel type state holds exactly
                    // the chip label, so a stored value other than "Fragile" or "Liquid" leaves
                    // neither chip marked.
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        ParcelChip(
                            "Fragile",
                            parcelType.value == "Fragile",
                            onClick = { parcelType.value = "Fragile" },
                            modifier = Modifier.weight(1f)
                        )
                        ParcelChip(
                            "Liquid",
                            parcelType.value == "Liquid",
                            onClick = { parcelType.value = "Liquid" },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    FieldLabel("Weight (kg)")
                    // Shows the bare weight with a unit, so "2" displays as "2 kg", in the same
                    // form as the picker's row labels.
                    SelectField("${weight.value} kg") { picker.value = DetailsPicker.WEIGHT }
                    FieldLabel("Item Size")
                    SelectField(size.value) { picker.value = DetailsPicker.ITEM_SIZE }
                    Spacer(Modifier.height(8.dp))
                    FieldLabel("COD Amount (BDT)")
                    PillField(
                        cod.value,
                        { cod.value = it },
                        "0 if prepaid",
                        keyboardType = KeyboardType.Decimal
                    )
                    Spacer(Modifier.height(20.dp))
                    SectionTitle("Deliver To")
                    Text(
                        "Person who will receive this parcel - not you (the sender)",
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = Color(0xFF6B7280), fontSize = 12.sp
                    )
                    FieldLabel("Recipient Name")
                    PillField(name.value, { name.value = it }, "Receiver full name")
                    FieldLabel("Recipient Phone")
                    PillField(
                        phone.value,
                        { phone.value = it },
                        "Receiver phone number",
                        keyboardType = KeyboardType.Phone
                    )
                    FieldLabel("Delivery instructions (optional)")
                    OutlinedTextField(
                        value = instructions.value,
                        onValueChange = { instructions.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 90.dp),
                        placeholder = { Text("Notes for the rider") },
                        shape = RoundedCornerShape(16.dp)
                    )
                }
                Spacer(Modifier.height(24.dp))
            }
        }

        // In-page overlay drawn above the Scaffold.
        picker.value?.let { open ->
            val title: String
            // These three values are declared without a value and assigned in the when below. The
            // when covers every DetailsPicker value, so each one is assigned before use.
            val options: List<String>
            val selected: String
            when (open) {
                DetailsPicker.ITEM_TYPE -> {
                    title = "Select item type"
                    options = ItemTypes
                    selected = itemType.value
                }
                DetailsPicker.WEIGHT -> {
                    title = "Select weight (kg)"
                    // Both the options and the selected value get the same " kg" suffix, so the
                    // overlay's equality check can highlight the current weight, for example "5
                    // kg" against "5 kg".
                    options = WeightOptions.map { "$it kg" }
                    selected = "${weight.value} kg"
                }
                DetailsPicker.ITEM_SIZE -> {
                    title = "Select item size"
                    options = SizeOptions
                    selected = size.value
                }
            }
            // Every selection and every dismiss sets picker back to null, which removes the
            // overlay and its back handler on the next recomposition.
            OptionPickerOverlay(
                title = title,
                options = options,
                selected = selected,
                onDismiss = { picker.value = null },
                onSelect = { picked ->
                    when (open) {
                        DetailsPicker.ITEM_TYPE -> itemType.value = picked
                        DetailsPicker.WEIGHT -> weight.value = picked.removeSuffix(" kg")
                        DetailsPicker.ITEM_SIZE -> size.value = picked
                    }
                    picker.value = null
                }
            )
        }
    }
}

/** Full-screen overlay above the page. */
@Composable
private fun OptionPickerOverlay(
    title: String,
    options: List<String>,
    selected: String,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit
) {
    // The raised zIndex draws the overlay above the Scaffold's bars as well as its content.
    Box(modifier = Modifier.fillMaxSize().zIndex(20f)) {
        // The dimmed scrim fills the screen, and a tap on it dismisses. A null indication
        // suppresses the ripple across the whole backdrop.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                )
        )
        // The sheet is held between 280 and 520 dp tall and pinned to the bottom, with padding
        // that keeps it clear of the navigation bar.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(min = 280.dp, max = 520.dp)
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color.White)
                .navigationBarsPadding()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { }
                )
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            // A small grey bar, drawn only for looks, at the top of the sheet.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(width = 40.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFD1D5DB))
            )
            Text(
                title,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 16.dp, bottom = 12.dp)
            )
            // A weight with fill = false lets the list shrink to its rows when short, but scroll
            // within the sheet's 520 dp cap when long, which keeps Cancel visible below it.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f, fill = false)) {
                items(options) { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(option) }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The row whose label equals the selected string is shown bold and orange.
                        // A stored value not in the options list highlights nothing.
                        Text(
                            option,
                            fontSize = 16.sp,
                            fontWeight = if (option == selected) FontWeight.Bold else FontWeight.Normal,
                            color = if (option == selected) PrimaryOrange else Color.Black,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
            // Cancel calls the same dismiss callback as tapping the scrim.
            Text(
                "Cancel",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { onDismiss() }
                    .padding(12.dp),
                color = Color(0xFF6B7280),
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
private fun AddressChip(address: String) {
    // A read-only card. A blank address shows "Not set" so the card never renders an empty line.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFFF9FAFB))
            .padding(14.dp)
    ) {
        Column {
            Text("Stop address", color = Color.Gray, fontSize = 12.sp)
            Text(
                text = address.ifBlank { "Not set" },
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    // A bold heading above each group of fields.
    Text(text, color = Color(0xFF1F2937), fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun FieldLabel(text: String) {
    // A small grey caption above a field, with spacing above and below.
    Text(
        text,
        modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
        color = Color(0xFF4B5563),
        fontSize = 14.sp
    )
}

/**
 * A single-line rounded text field. The keyboard type only changes the on-screen keyboard, so the
 * caller must still parse the value, as the Save path does.
 */
@Composable
private fun PillField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        placeholder = { Text(hint, color = Color(0xFF9CA3AF)) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(26.dp)
    )
}

@Composable
private fun SelectField(value: String, onClick: () -> Unit) {
    // Looks like an input but only shows text and forwards taps. The clip comes before clickable
    // so the ripple stays inside the pill shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .height(52.dp)
            .clip(RoundedCornerShape(26.dp))
            .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(26.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(value, color = Color.Black, fontSize = 15.sp)
        Text("\u25BC", color = Color(0xFF9CA3AF), fontSize = 10.sp)
    }
}

/**
 * The chip draws its selected state from the boolean passed in. The caller owns the state and the
 * onClick that changes it.
 */
@Composable
private fun ParcelChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A selected chip gets a thicker orange border, a warm fill and orange text. An unselected one
    // stays grey.
    Box(
        modifier = modifier
            .height(52.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) PrimaryOrange else Color(0xFFE5E7EB),
                shape = RoundedCornerShape(16.dp)
            )
            .background(if (selected) Color(0xFFFFF7ED) else Color(0xFFF9FAFB))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = if (selected) PrimaryOrange else Color(0xFF6B7280),
            fontWeight = FontWeight.SemiBold
        )
    }
}
