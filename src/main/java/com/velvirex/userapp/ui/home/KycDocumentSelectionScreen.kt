/*
 * Lets the user pick which identity document to photograph, showing one button for each entry of
 * KYC_DOCUMENTS under a short prompt.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** The document types; "NID" is the one whose back page is scanned too (KycViewModel). */
private val KYC_DOCUMENTS = listOf("NID" to "National ID Card", "Passport" to "Passport", "Driving License" to "Driving License")

@Composable
fun KycDocumentSelectionScreen(
    onBackClick: () -> Unit,
    onDocSelected: (String) -> Unit
) {
    Scaffold(topBar = { VelvirexTopBar("Choose Document", onBackClick) }) { padding ->
        Column(Modifier.padding(padding).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Which document will you photograph?")
            // The buttons show the long label but report the short key: tapping "National ID Card"
            // calls onDocSelected("NID"). Buttons appear in list order.
            KYC_DOCUMENTS.forEach { (type, label) -> VastButton(label, { onDocSelected(type) }) }
        }
    }
}
