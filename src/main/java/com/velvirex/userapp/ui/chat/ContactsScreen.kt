/*
 * Shows the device's phone contacts in a searchable list and reports the contact the user picks.
 * ContactsScreen reads the contacts list and loading flag from ContactsViewModel as Compose state.
 * It starts a load when the screen opens and asks for READ_CONTACTS if that permission is missing.
 * Each edit in the search field goes to model.search, and tapping a ContactRow passes that
 * contact's first number and name to onContactPicked.
 */
package com.velvirex.userapp.ui.chat

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.models.PhoneContact
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.ListRowSkeletonList
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.textSecondary

@Composable
fun ContactsScreen(
    onBackClick: () -> Unit,
    onContactPicked: (phone: String, name: String) -> Unit,
    model: ContactsViewModel = viewModel()
) {
    val contacts by model.contacts.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    // The query is held only as local UI state so the field can show what was typed; the list
    // itself still comes from the view model's contacts.
    var searchQuery by remember { mutableStateOf("") }

    // Contacts are loaded again only when the user grants the permission; if the user refuses,
    // nothing happens and the current list stays.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) model.loadContacts()
    }
    // The Unit key runs this once each time the screen enters composition. loadContacts runs
    // before the permission check, so without the permission it runs once now and again after the
    // user grants it.
    LaunchedEffect(Unit) {
        model.loadContacts()
        if (!model.hasContactsPermission()) permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }

    Scaffold(topBar = { VelvirexTopBar(title = "Contacts", onBackClick = onBackClick) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).background(Color.White)) {
            VastTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it; model.search(it) },
                label = "",
                modifier = Modifier.padding(16.dp),
                placeholder = "Search contacts...",
                leadingIcon = { Icon(Icons.Default.Search, null) }
            )

            // The skeleton shows only while loading with nothing to display yet. During a reload
            // that already has contacts, the old list stays on screen, and once loading ends with
            // no results the empty message appears instead.
            if (isLoading && contacts.isEmpty()) {
                ListRowSkeletonList(count = 10)
            } else if (contacts.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No contacts found", color = textSecondary)
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // A contact with no numbers is reported with an empty phone string, because
                    // firstOrNull() gives null and orEmpty() turns it into "".
                    items(contacts) { contact ->
                        ContactRow(contact) { onContactPicked(contact.numbers.firstOrNull().orEmpty(), contact.name) }
                    }
                }
            }
        }
    }
}

@Composable
fun ContactRow(contact: com.velvirex.userapp.models.PhoneContact, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Contacts without a photo URI show the bundled default user drawable, cropped into the
        // same 48dp circle.
        AsyncImage(
            model = contact.photoUri ?: com.velvirex.userapp.R.drawable.ic_user_default,
            contentDescription = null,
            modifier = Modifier.size(48.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(16.dp))
        // A weight of 1f lets the name and number column take the leftover width, which keeps the
        // chat button at the row's end.
        Column(Modifier.weight(1f)) {
            Text(contact.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(contact.numbers.firstOrNull() ?: "", color = textSecondary, fontSize = 14.sp)
        }
        // The button calls the same onClick as tapping the row, so both lead to the same pick.
        IconButton(onClick = onClick) {
            Icon(Icons.Default.Chat, null)
        }
    }
}
