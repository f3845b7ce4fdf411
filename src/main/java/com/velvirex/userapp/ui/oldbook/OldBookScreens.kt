/*
 * Four Compose screens for browsing and buying notes: a landing page, a category grid, a note
 * detail page and a purchased-notes library, all reading one OldBookViewModel. Each screen starts
 * its own load in a LaunchedEffect and then collects a flow from the view model (catalog,
 * selectedNote or library) with collectAsState. It also reads plain view-model properties such as
 * searchQuery, selectedCategoryId, isLoading, errorMessage and ownsSelected directly during
 * composition. Navigation goes out only through the callback parameters. When the same view-model
 * instance is passed to several screens, state such as the selected category carries from one
 * screen to the next.
 */
package com.velvirex.userapp.ui.oldbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items as gridItems
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.BannerSkeleton
import com.velvirex.userapp.ui.components.EmptyState
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.ShimmerBox
import com.velvirex.userapp.ui.home.HomeBottomNav

/**
 * Landing page: a hero, then a search bar, category chips and a "Top selling" list, with the app's
 * bottom navigation; every navigation callback except the first four defaults to a no-op.
 */
@Composable
fun OldBookLandingScreen(
    viewModel: OldBookViewModel,
    onBackClick: () -> Unit,
    onCategoryClick: (String) -> Unit,
    onNoteClick: (String) -> Unit,
    onLibraryClick: () -> Unit,
    onHomeClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {}
) {
    // Colours the status bar with notesPrimary and light icons, unlike the other three screens,
    // which use notesPageBg with dark icons.
    MatchPageStatusBar(notesPrimary, darkIcons = false)
    // Keyed on Unit, so loadCatalog runs each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadCatalog() }
    val catalog by viewModel.catalog.collectAsState()
    // Null is passed as the category, so the result doesn't depend on selectedCategoryId. The
    // remember keys are catalog and searchQuery, so changing only the selection won't recompute
    // the list. It feeds only the top-selling fallback below: with no top sellers and 10 visible
    // notes the list shows the first 6, and with 3 visible notes it shows all 3.
    val visibleNotes = remember(catalog, viewModel.searchQuery) {
        viewModel.notesForCategory(null)
    }
    // Fall back to the first visible notes when the catalog has no top sellers
    val topSelling = catalog.topSelling.ifEmpty { visibleNotes.take(6) }

    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onOrdersClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = onUpgradeClick,
                activeTab = "none"
            )
        },
        containerColor = notesPageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = padding.calculateBottomPadding())
                .verticalScroll(rememberScrollState())
        ) {
            // The hero comes first. Only the Scaffold's bottom padding is applied, so the top of
            // the column is not pushed down by a top inset.
            NotesWaveHero(onBackClick = onBackClick, onLibraryClick = onLibraryClick)

            // The negative offset pulls the search bar 18dp up over the hero's lower edge. Offset
            // moves only the drawing, so the content after it is laid out as if the bar had not
            // moved.
            Column(
                modifier = Modifier
                    .offset(y = (-18).dp)
                    .padding(horizontal = 16.dp)
            ) {
                // The setter writes searchQuery straight into the view model, and that value is
                // also a remember key for visibleNotes.
                NotesSearchBar(viewModel.searchQuery, { viewModel.searchQuery = it })
            }

            // Skeletons show only while loading with no notes in the catalog yet. A reload over a
            // catalog that already has notes keeps the real content on screen.
            if (viewModel.isLoading && catalog.notes.isEmpty()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    BannerSkeleton(height = 72.dp)
                    repeat(4) {
                        ShimmerBox(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(76.dp)
                                .clip(RoundedCornerShape(20.dp))
                        )
                    }
                }
            } else {
                Text(
                    "Categories",
                    color = notesInk,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp, bottom = 12.dp)
                )
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Chips are keyed by category id, and LazyRow rejects duplicate keys. The
                    // index comes from indexOf, which scans the list for each chip and returns the
                    // first match for equal entries. A tap records the selection before
                    // navigating, so the listing screen starts with it already set.
                    items(catalog.categories, key = { it.id }) { category ->
                        NotesCategoryChip(
                            label = category.title,
                            index = catalog.categories.indexOf(category),
                            selected = viewModel.selectedCategoryId == category.id,
                            onClick = {
                                viewModel.selectCategory(category.id)
                                onCategoryClick(category.id)
                            }
                        )
                    }
                }

                Text(
                    "Top selling",
                    color = notesInk,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    modifier = Modifier.padding(start = 16.dp, top = 28.dp, bottom = 12.dp)
                )
                // This empty state appears only after loading, when neither the catalog's top
                // sellers nor the fallback yielded anything.
                if (topSelling.isEmpty()) {
                    EmptyState("No notes yet", modifier = Modifier.height(220.dp), icon = Icons.Default.MenuBook, subtitle = "Notes will appear here once published")
                } else {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The cards are composed eagerly inside the scrolling column, not lazily,
                        // so every top-selling note is built at once.
                        topSelling.forEach { note ->
                            NotesRowCard(note = note, onClick = { onNoteClick(note.id) })
                        }
                    }
                }
            }

            // The error text is shown below whichever branch rendered, whether skeleton or
            // content.
            viewModel.errorMessage?.let { msg ->
                Text(msg, color = notesPrimaryDark, modifier = Modifier.padding(16.dp))
            }

            Spacer(Modifier.height(28.dp))
        }
    }
}

/**
 * Category page: a title bar, a chip row that switches category in place, and a two-column grid of
 * the notes in the current category.
 */
@Composable
fun OldBookListingScreen(
    viewModel: OldBookViewModel,
    categoryId: String,
    onBackClick: () -> Unit,
    onNoteClick: (String) -> Unit
) {
    MatchPageStatusBar(notesPageBg, darkIcons = true)
    // Reruns whenever the route's categoryId changes. It reloads the catalog and then sets the
    // selection to the route's category, replacing any chip picked earlier.
    LaunchedEffect(categoryId) { viewModel.loadCatalog(); viewModel.selectCategory(categoryId) }
    val catalog by viewModel.catalog.collectAsState()
    // If the effective category id isn't in the catalog, for example before the catalog arrives,
    // the title falls back to "Notes".
    val title = catalog.categories.find { it.id == (viewModel.selectedCategoryId ?: categoryId) }?.title ?: "Notes"
    // Notes follow the view model's selection, so tapping a chip switches the grid. The route's
    // categoryId is used only until a selection exists, for the grid, the title and the
    // highlighted chip.
    val notes = viewModel.notesForCategory(viewModel.selectedCategoryId ?: categoryId)

    Scaffold(containerColor = notesPageBg) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            NotesTopChrome(title = title, onBackClick = onBackClick)
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Unlike the landing row, these items have no key, so they are tracked by
                // position. The selected chip uses the same effective id as the title and the
                // grid.
                items(catalog.categories) { category ->
                    NotesCategoryChip(
                        label = category.title,
                        index = catalog.categories.indexOf(category),
                        selected = category.id == (viewModel.selectedCategoryId ?: categoryId),
                        onClick = { viewModel.selectCategory(category.id) }
                    )
                }
            }
            when {
                // Skeletons replace the grid only while loading and only while the current
                // category has no notes to show.
                viewModel.isLoading && notes.isEmpty() -> Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    repeat(4) {
                        ShimmerBox(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(140.dp)
                                .clip(RoundedCornerShape(20.dp))
                        )
                    }
                }
                // Reached when nothing is loading and the category resolves to no notes.
                notes.isEmpty() -> EmptyState(
                    subtitle = "Try another category",
                    icon = Icons.Default.MenuBook,
                    message = "No notes in this category"
                )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(16.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .background(notesCatalogBand),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Grid cells are keyed by note id, so the notes list must not repeat an id.
                    gridItems(notes, key = { it.id }) { note ->
                        NotesBookCard(note = note, onClick = { onNoteClick(note.id) })
                    }
                }
            }
        }
    }
}

/**
 * Detail page for one note. The bottom bar shows either an open button or a wallet purchase
 * button, and the scrolling body shows cover art, stats and descriptions.
 */
@Composable
fun OldBookDetailScreen(
    viewModel: OldBookViewModel,
    noteId: String,
    onBackClick: () -> Unit,
    onBuyClick: () -> Unit,
    onOpenLibrary: () -> Unit
) {
    MatchPageStatusBar(notesPageBg, darkIcons = true)
    // Keyed on noteId, so openNote runs again when the route's note changes. Until selectedNote
    // emits the note, every field below shows its fallback.
    LaunchedEffect(noteId) { viewModel.openNote(noteId) }
    val note by viewModel.selectedNote.collectAsState()

    Scaffold(
        containerColor = notesPageBg,
        bottomBar = {
            Surface(
                color = notesPageBg,
                shadowElevation = 12.dp,
                tonalElevation = 0.dp
            ) {
                    when {
                        // Ownership is checked first. An owned note gets "Open PDF", which calls
                        // onOpenLibrary, not the view model's openPdf, and the button stays
                        // disabled while isLoading is true.
                        viewModel.ownsSelected -> {
                            NotesPrimaryButton(
                                text = "Open PDF",
                                onClick = onOpenLibrary,
                                enabled = !viewModel.isLoading,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                            )
                        }
                        else -> {
                            // Purchase itself is left to onBuyClick, which receives no note id.
                            // The button stays disabled until a note has loaded and nothing is
                            // loading, and it is given isLoading as its loading flag.
                            NotesPrimaryButton(
                                text = "Buy with wallet",
                                onClick = onBuyClick,
                                enabled = note != null && !viewModel.isLoading,
                                loading = viewModel.isLoading,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                            )
                        }
                    }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
        ) {
            NotesTopChrome(title = note?.title ?: "Note", onBackClick = onBackClick)

            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                // With no note yet, the large cover is drawn for the "single" pack type.
                NotesCoverArt(
                    packType = note?.packType ?: "single",
                    large = true
                )
                Spacer(Modifier.height(18.dp))
                Text(note?.title ?: "", color = notesInk, fontWeight = FontWeight.Bold, fontSize = 22.sp)
                Spacer(Modifier.height(8.dp))
                // With a null note this reads "0 pages · single · ★ 4.5". A note with pageCount
                // 48, packType "bundle" and rating 4.8 reads "48 pages · bundle · ★ 4.8".
                Text(
                    "${note?.pageCount ?: 0} pages · ${note?.packType ?: "single"} · ★ ${note?.rating ?: 4.5}",
                    color = notesMuted,
                    fontSize = 13.sp
                )
                Spacer(Modifier.height(16.dp))
                Text(note?.shortDescription ?: "", color = notesInk, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(8.dp))
                Text(note?.description ?: "", color = notesMuted, lineHeight = 22.sp)

                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Library page listing purchased notes. Each row has an "Open" link that navigates by id and an
 * "Open PDF" link that goes straight to the view model.
 */
@Composable
fun OldBookLibraryScreen(
    viewModel: OldBookViewModel,
    onBackClick: () -> Unit,
    onNoteClick: (String) -> Unit
) {
    MatchPageStatusBar(notesPageBg, darkIcons = true)
    // Keyed on Unit, so the library reloads each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadLibrary() }
    val library by viewModel.library.collectAsState()
    // Read here during composition because a CompositionLocal can't be read inside the
    // non-composable click lambda that later passes it to openPdf.
    val context = LocalContext.current

    Scaffold(containerColor = notesPageBg) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            NotesTopChrome(title = "My Library", onBackClick = onBackClick)
            // The choice depends only on whether the list is empty, with no isLoading check. An
            // empty list therefore shows this message both before and after loadLibrary completes.
            if (library.isEmpty()) {
                EmptyState(
                    subtitle = "Buy a note with wallet — it will show here",
                    icon = Icons.Default.MenuBook,
                    message = "No purchased notes yet"
                )
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Rows are composed eagerly in a scrolling column, one glass card per
                    // purchased note.
                    library.forEach { note ->
                        NotesGlassCard(modifier = Modifier.fillMaxWidth(), cornerRadius = 20.dp) {
                            Row(
                                modifier = Modifier.padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                NotesCoverArt(
                                    packType = note.packType ?: "single",
                                    modifier = Modifier
                                        .size(72.dp)
                                        .clip(RoundedCornerShape(14.dp))
                                )
                                Spacer(Modifier.width(12.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(note.title ?: "", color = notesInk, fontWeight = FontWeight.Bold)
                                    Text("${note.pageCount} pages", color = notesMuted, fontSize = 12.sp)
                                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                        Text(
                                            "Open",
                                            color = notesPrimary,
                                            fontWeight = FontWeight.Bold,
                                            modifier = Modifier.clickable {
                                                // Hands only the id to the caller's navigation,
                                                // unlike the link beside it.
                                                onNoteClick(note.id)
                                            }
                                        )
                                        Text(
                                            "Open PDF",
                                            color = notesSage,
                                            fontWeight = FontWeight.Bold,
                                            modifier = Modifier.clickable {
                                                // Passes the context captured at composition time
                                                // and the whole note object to the view model, which
                                                // opens the PDF without any navigation callback.
                                                viewModel.openPdf(context, note)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
