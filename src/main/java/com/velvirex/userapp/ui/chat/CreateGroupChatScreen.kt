/*
 * Renders a form for creating a group conversation, where the user sets an optional name, searches
 * contacts and ticks members, all driven by a CreateGroupViewModel. The view model owns all state:
 * this composable collects its six flows and sends every edit (name, search, member toggle,
 * create) back as a call. A LaunchedEffect seeds the view model with the user the group starts
 * from, and ContactSelectRow draws each contact, marking that seed user as required and locking
 * its row. Once creation returns a non-null Conversation, it is passed to onGroupCreated.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupChatScreen(
    seedUserId: Int,
    onBackClick: () -> Unit,
    onGroupCreated: (Conversation) -> Unit,
    viewModel: CreateGroupViewModel = viewModel()
) {
    // The effect is keyed on seedUserId, so initWithSeed runs on first composition and again only
    // when a different id is passed, not on every recomposition.
    LaunchedEffect(seedUserId) { viewModel.initWithSeed(seedUserId) }

    // Each collectAsState turns a view-model flow into Compose state, so any new emission
    // recomposes just the parts that read that value.
    val seedUser by viewModel.seedUser.collectAsState()
    val contacts by viewModel.filteredContacts.collectAsState()
    val selectedIds by viewModel.selectedIds.collectAsState()
    val groupName by viewModel.groupName.collectAsState()
    val isCreating by viewModel.isCreating.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("New Group") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF9FAFB)
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {

            // Group name input
            OutlinedTextField(
                value = groupName,
                onValueChange = viewModel::onGroupNameChange,
                label = { Text("Group name (optional)") },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(12.dp),
                singleLine = true
            )

            // Seed user card
            seedUser?.let { seed ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This chip shows only while seedUser is non-null, so it appears once the view
                    // model has resolved the seed user.
                    Text("With:", color = Color.Gray, fontSize = 14.sp)
                    Spacer(Modifier.width(8.dp))
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        color = PrimaryOrange.copy(alpha = 0.12f)
                    ) {
                        // A null userName falls back to the literal "User", the same fallback the
                        // contact rows use.
                        Text(
                            text = seed.userName ?: "User",
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                            color = PrimaryOrange,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }

            // Search
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::onSearchChange,
                placeholder = { Text("Search contacts...") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            )

            // The count is the raw size of selectedIds, so it includes whatever ids the view model
            // keeps there, the seed user's included if it is stored in that set.
            Text(
                "Add members (${selectedIds.size} selected)",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp,
                color = Color(0xFF6B7280)
            )

            // weight(1f) gives the list the height left between the fields and the button, and the
            // 80.dp bottom padding lets the last rows scroll clear of the bottom edge.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 80.dp)
            ) {
                // A row counts as the seed when its userId equals the seedUserId parameter, not
                // the loaded seedUser, so the lock applies even before that user has loaded.
                items(contacts) { contact ->
                    ContactSelectRow(
                        conversation = contact,
                        isSelected = contact.userId in selectedIds,
                        isSeed = contact.userId == seedUserId,
                        onToggle = { viewModel.toggleMember(contact.userId) }
                    )
                }
            }

            // The button needs at least two selected ids and no request in progress: with 1
            // selected it stays disabled, with 2 it enables. A null result skips onGroupCreated,
            // so the screen stays open.
            Button(
                onClick = { viewModel.createGroup { it?.let(onGroupCreated) } },
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
                enabled = selectedIds.size >= 2 && !isCreating,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
            ) {
                // While isCreating is true the label is swapped for a small white spinner, and the
                // enabled rule above also blocks repeat taps.
                if (isCreating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("Create Group", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
                }
            }
        }
    }
}

@Composable
private fun ContactSelectRow(
    conversation: Conversation,
    isSelected: Boolean,
    isSeed: Boolean,
    onToggle: () -> Unit
) {
    // Clicks are disabled for the seed row, so the seed user can't be toggled off from here;
    // selected rows get a faint orange tint.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !isSeed, onClick = onToggle)
            .background(if (isSelected) PrimaryOrange.copy(alpha = 0.06f) else Color.White)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar path goes through ChatUtils.getFullMediaUrl with the profile upload folder,
        // and takeIf turns a blank result into null so the placeholder icon is shown with no image
        // request.
        val avatarUrl = ChatUtils.getFullMediaUrl(conversation.userAvatar, "uploads/profile/")
            .takeIf { it.isNotBlank() }
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(Color(0xFFF3F4F6)),
            contentAlignment = Alignment.Center
        ) {
            if (avatarUrl != null) {
                // If the image fails to load, Coil draws the default user drawable in its place,
                // clipped to the same circle.
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    error = painterResource(R.drawable.ic_user_default),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(Icons.Default.Person, null, tint = Color(0xFFD1D5DB))
            }
        }

        Spacer(Modifier.width(12.dp))

        // weight(1f) makes the name take all remaining width, which pushes the trailing marker to
        // the far edge; long names are cut to one line with an ellipsis.
        Text(
            text = conversation.userName ?: "User",
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The seed case is checked first, so the seed row shows "Required" even when it is also
        // selected; an unselected, non-seed row shows no marker.
        when {
            isSeed -> Text("Required", fontSize = 12.sp, color = PrimaryOrange)
            isSelected -> Icon(Icons.Default.Check, null, tint = PrimaryOrange)
        }
    }
}
