/*
 * Shows the text fields read from an identity document so the user can correct them, and requires
 * an explicit confirmation for each field before continuing. The incoming data seeds remembered
 * text states and per-field confirmation flags, and all of them reset when a different data
 * instance arrives. isLow checks a field's confidence against the threshold to pick warning
 * styling and whether its box starts unticked. Editing a field or picking a date also ticks that
 * field's box. Continue checks every flag, then rebuilds a KycExtractedData from the edited text
 * and the untouched input fields and passes it to onConfirm.
 */
package com.velvirex.userapp.ui.home

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.models.KycExtractedData
import com.velvirex.userapp.ui.components.VastButton
import java.util.Calendar
import java.util.Locale

/**
 * Confidence strictly below this counts as low, so 0.6 is flagged but exactly 0.65 is not.
 */
private const val LOW_CONFIDENCE_THRESHOLD = 0.65f

@Composable
fun KycConfirmationScreen(
    data: KycExtractedData?,
    onBackClick: () -> Unit,
    onConfirm: (KycExtractedData) -> Unit
) {
    // Used for both the validation Toast and the DatePickerDialog, which need an Android Context
    // rather than a composable scope.
    val context = LocalContext.current

    // Keyed on data so a new extraction result discards the user's edits; a null data shows empty
    // fields.
    var name by remember(data) { mutableStateOf(data?.fullName ?: "") }
    var idNumber by remember(data) { mutableStateOf(data?.idNumber ?: "") }
    var dob by remember(data) { mutableStateOf(data?.dob ?: "") }
    var address by remember(data) { mutableStateOf(data?.address ?: "") }

    val conf = data?.fieldConfidence ?: emptyMap()
    // A per-field score wins, then the overall ocrConfidence, then 1f, which is never low. For
    // example, conf["dob"] = 0.5 is low; a missing "address" key with ocrConfidence 0.7 is not
    // low; with null data every field is treated as high confidence.
    fun isLow(key: String) = (conf[key] ?: data?.ocrConfidence ?: 1f) < LOW_CONFIDENCE_THRESHOLD

    // Per-field confirmation checkboxes — pre-checked if confidence is clearly high
    val nameConfirmed    = remember(data) { mutableStateOf(!isLow("full_name")) }
    // These pre-checked states are keyed on data, so they are recomputed when data changes.
    val idConfirmed      = remember(data) { mutableStateOf(!isLow("id_number")) }
    val dobConfirmed     = remember(data) { mutableStateOf(!isLow("dob")) }
    val addrConfirmed    = remember(data) { mutableStateOf(!isLow("address")) }

    // Recomputed on every recomposition, so Continue always sees current values; address is the
    // only field that may be blank once its box is ticked.
    val allConfirmed = nameConfirmed.value && idConfirmed.value && dobConfirmed.value && addrConfirmed.value
            && name.isNotBlank() && idNumber.isNotBlank() && dob.isNotBlank()

    Scaffold(topBar = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(
                    Color(0xFFF95C00),
                    shape = RoundedCornerShape(bottomStart = 40.dp, bottomEnd = 40.dp)
                )
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 0.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.TopStart).size(40.dp)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "Back",
                    tint = Color.White,
                    modifier = Modifier.size(24.dp)
                )
            }
            Text(
                text = "Confirm Details",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Verify the information we extracted from your document.",
                color = Color.Gray,
                fontSize = 15.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // The warning banner appears only for this exact engine string; any other value,
            // including a null data, shows no banner.
            if (data?.ocrEngine == "client_fallback") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .background(Color(0xFFFFF7ED), RoundedCornerShape(8.dp))
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Warning, contentDescription = null,
                        modifier = Modifier.size(20.dp), tint = Color(0xFFEA570C))
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "Server OCR offline — please double-check all fields carefully.",
                        color = Color(0xFF9A3412), fontSize = 13.sp
                    )
                }
            }

            // Typing counts as confirming, so the box ticks itself on any edit. lowConfidence
            // still reflects the original score, so the warning styling stays after the user
            // corrects the text.
            KycInputField("Full Name", name, { name = it; nameConfirmed.value = true }, isLong = false, lowConfidence = isLow("full_name"))
            KycConfirmCheckbox(nameConfirmed.value, { nameConfirmed.value = it }, "I confirm my name is correct")

            KycInputField("Document Number", idNumber, { idNumber = it; idConfirmed.value = true }, isLong = false, lowConfidence = isLow("id_number"))
            KycConfirmCheckbox(idConfirmed.value, { idConfirmed.value = it }, "I confirm my document number is correct")

            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Date of Birth", color = Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(8.dp))
                // Opens the picker seeded with the current dob; a chosen date replaces dob and
                // ticks its confirmation box, which is the only way dob changes on this screen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { openDobPicker(context, dob) { dob = it; dobConfirmed.value = true } },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Disabled so the surrounding Box receives the click that opens the date picker
                    OutlinedTextField(
                        value = dob.ifBlank { "" },
                        onValueChange = {},
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (isLow("dob")) Modifier.border(2.dp, Color(0xFFEA570C), RoundedCornerShape(12.dp)) else Modifier),
                        enabled = false,
                        placeholder = { Text("DD/MM/YYYY") },
                        trailingIcon = {
                            Icon(Icons.Default.DateRange, contentDescription = null)
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            disabledTextColor = Color.Black,
                            disabledBorderColor = if (isLow("dob")) Color(0xFFEA570C) else Color.LightGray,
                            disabledTrailingIconColor = Color(0xFFF95C00),
                            disabledPlaceholderColor = Color.Gray
                        )
                    )
                }
            }
            KycConfirmCheckbox(dobConfirmed.value, { dobConfirmed.value = it }, "I confirm my date of birth is correct")

            KycInputField("Address", address, { address = it; addrConfirmed.value = true }, isLong = true, lowConfidence = isLow("address"))
            KycConfirmCheckbox(addrConfirmed.value, { addrConfirmed.value = it }, "I confirm my address is correct")

            Spacer(modifier = Modifier.height(24.dp))

            // Once every box is ticked, builds a fresh result: the four edited strings go in,
            // idNumber is reused as documentNumber, and all other fields are copied from data.
            // When data is null they get defaults instead: "unknown" for documentType, empty
            // strings, 0 for numbers and false for checks. kycResultId stays null in that case.
            VastButton(
                text = "Continue",
                onClick = {
                    if (!allConfirmed) {
                        android.widget.Toast.makeText(context, "Please tick all confirmation boxes before continuing.", android.widget.Toast.LENGTH_SHORT).show()
                        // Leaves only this click lambda, so onConfirm is not called until
                        // everything is confirmed.
                        return@VastButton
                    }
                    onConfirm(
                        KycExtractedData(
                            documentType = data?.documentType ?: "unknown",
                            fullName = name,
                            idNumber = idNumber,
                            dob = dob,
                            sex = data?.sex ?: "",
                            address = address,
                            nationality = data?.nationality ?: "",
                            issuedDate = data?.issuedDate ?: "",
                            documentNumber = idNumber,
                            ocrConfidence = data?.ocrConfidence ?: 0f,
                            faceScore = data?.faceScore ?: 0f,
                            liveness_confidence = data?.liveness_confidence ?: 0f,
                            kycResultId = data?.kycResultId,
                            ageCheck = data?.ageCheck ?: 0,
                            authenticityCheck = data?.authenticityCheck ?: false,
                            expiryCheck = data?.expiryCheck ?: false,
                            ocrEngine = data?.ocrEngine ?: "",
                            fieldConfidence = data?.fieldConfidence ?: emptyMap()
                        )
                    )
                }
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Splits the current value on "/", "-" or "." and reads it as day, month, year. A two-digit year
 * gets 1900 added, so "05/03/87" opens on 5 March 1987. Any value that does not split into three
 * parts, including an empty string, opens on 1 January 1995. If the three parts are not all
 * numbers, the exception is swallowed and the calendar stays at today, because set runs only after
 * all three parse.
 */
private fun openDobPicker(context: Context, currentValue: String, onDateSelected: (String) -> Unit) {
    val calendar = Calendar.getInstance()
    val parts = currentValue.split("/", "-", ".")
    if (parts.size == 3) {
        try {
            val d = parts[0].toInt()
            // Calendar months are zero-based, so "03" becomes 2 for March.
            val m = parts[1].toInt() - 1
            val y = parts[2].toInt()
            calendar.set(if (y < 100) y + 1900 else y, m, d)
        } catch (_: Exception) {}
    } else {
        calendar.set(1995, 0, 1)
    }
    // The listener also reports a zero-based month, hence month + 1. Locale.US keeps ASCII digits;
    // day 5, month 2, year 1990 yields "05/03/1990", the same order the parser above reads back.
    DatePickerDialog(context, { _, year, month, day ->
        onDateSelected(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year))
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
        // Blocks future dates; earlier dates are unrestricted.
        datePicker.maxDate = System.currentTimeMillis()
        show()
    }
}

/**
 * The caller owns the checked state. Tapping anywhere on the row sends !checked, and tapping the
 * Checkbox itself sends its new value through the same callback, so both paths toggle the same
 * flag.
 */
@Composable
private fun KycConfirmCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = Color(0xFFF95C00))
        )
        Text(label, color = Color(0xFF374151), fontSize = 13.sp)
    }
}

/**
 * Text field with a label. When lowConfidence is true it adds a "Review" marker and uses the
 * warning color for the border whether or not the field has focus. isLong switches to a multi-line
 * field at least three lines tall, as used for the address.
 */
@Composable
fun KycInputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isLong: Boolean = false,
    lowConfidence: Boolean = false
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // The marker depends only on the flag passed in, not on whether the value has since
            // been edited.
            if (lowConfidence) {
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Default.Warning, contentDescription = null,
                    modifier = Modifier.size(16.dp), tint = Color(0xFFEA570C))
                Text(" Review", color = Color(0xFFEA570C), fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = !isLong,
            minLines = if (isLong) 3 else 1,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = if (lowConfidence) Color(0xFFEA570C) else Color(0xFFF95C00),
                unfocusedBorderColor = if (lowConfidence) Color(0xFFEA570C) else Color.LightGray
            )
        )
    }
}
