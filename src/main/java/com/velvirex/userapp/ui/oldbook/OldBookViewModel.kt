/*
 * Loads the note catalog and the signed-in user's library from the API into state flows, filters
 * the catalog locally by category and search text, and tracks one selected note with its
 * ownership. Each network call runs blocking on Dispatchers.IO inside viewModelScope, with loading
 * and error flags kept as Compose state. openNote first shows the cached catalog entry, so it
 * should follow loadCatalog. buildCartItems and selectedPrice read the note that openNote
 * selected, and downloadNoteUrl and openPdf build a download link from the current user id.
 */
package com.velvirex.userapp.ui.oldbook

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OldBookViewModel(app: Application) : AndroidViewModel(app) {
    private val api: ApiService = ApiClient.getApiService()
    private val auth = AuthRepository(app)

    private val _catalog = MutableStateFlow(OldBookCatalog())
    val catalog: StateFlow<OldBookCatalog> = _catalog.asStateFlow()

    private val _library = MutableStateFlow<List<OldBookNote>>(emptyList())
    val library: StateFlow<List<OldBookNote>> = _library.asStateFlow()

    private val _selectedNote = MutableStateFlow<OldBookNote?>(null)
    val selectedNote: StateFlow<OldBookNote?> = _selectedNote.asStateFlow()

    /**
     * Publicly settable and read on each notesForCategory call, so the list must be filtered again
     * after it changes.
     */
    var searchQuery by mutableStateOf("")
    var selectedCategoryId by mutableStateOf<String?>(null)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    /**
     * Reset to false at the start of openNote, so a failed or skipped ownership check leaves it
     * false.
     */
    var ownsSelected by mutableStateOf(false)
        private set

    fun loadCatalog() {
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                val response = withContext(Dispatchers.IO) { api.getOldBookCatalog().execute() }
                val body = response.body()
                // The catalog is replaced only when the success flag is true and data is present;
                // otherwise the server message or a fallback text is shown.
                if (body?.success == true && body.data != null) {
                    _catalog.value = body.data
                } else {
                    errorMessage = body?.message ?: "Failed to load notes"
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            } finally {
                isLoading = false
            }
        }
    }

    fun selectCategory(id: String?) {
        selectedCategoryId = id
    }

    /**
     * A null or blank category skips that filter. For category "a" and query " Math ", the query
     * becomes "math" and only notes in "a" whose title or short description contain it, in any
     * case, are kept.
     */
    fun notesForCategory(categoryId: String?): List<OldBookNote> {
        var notes = _catalog.value.notes
        if (!categoryId.isNullOrBlank()) {
            notes = notes.filter { it.categoryId == categoryId }
        }
        val q = searchQuery.trim().lowercase()
        if (q.isNotEmpty()) {
            notes = notes.filter {
                it.title.lowercase().contains(q) || it.shortDescription.lowercase().contains(q)
            }
        }
        return notes
    }

    fun openNote(noteId: String) {
        viewModelScope.launch {
            isLoading = true
            try {
                ownsSelected = false
                // Shows the catalog copy at once; this is null if the catalog is not loaded or has
                // no such id.
                _selectedNote.value = _catalog.value.notes.firstOrNull { it.id == noteId }
                val detail = withContext(Dispatchers.IO) { api.getOldBookNote(noteId).execute() }
                // The fetched detail replaces the catalog copy only on success with non-null data.
                detail.body()?.takeIf { it.success }?.data?.let { _selectedNote.value = it }
                // A user id of zero or less is treated as not signed in, here and in loadLibrary
                // and downloadNoteUrl.
                val uid = auth.getCurrentUserId()
                if (uid > 0) {
                    val ownedResp = withContext(Dispatchers.IO) { api.getOldBookOwned(noteId, uid).execute() }
                    // Accepts "owned" as a Boolean true or as any value whose string form is
                    // "true", such as the string "true".
                    ownsSelected = (ownedResp.body()?.data?.get("owned") as? Boolean) == true ||
                        ownedResp.body()?.data?.get("owned").toString() == "true"
                } else {
                    ownsSelected = false
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            } finally {
                isLoading = false
            }
        }
    }

    fun loadLibrary() {
        viewModelScope.launch {
            val uid = auth.getCurrentUserId()
            if (uid <= 0) return@launch
            try {
                val response = withContext(Dispatchers.IO) { api.getOldBookLibrary(uid).execute() }
                // On a failed response the previous library is kept; a successful response with
                // null data empties it.
                response.body()?.takeIf { it.success }?.let {
                    _library.value = it.data ?: emptyList()
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            }
        }
    }

    fun buildCartItems(): List<CartItem> {
        // Returns an empty list when no note is selected; otherwise one item with quantity 1, id
        // 0, and no image if the cover URL is blank.
        val note = _selectedNote.value ?: return emptyList()
        return listOf(
            CartItem(
                0,
                note.title,
                note.price,
                1,
                imageUrl = note.coverUrl.takeIf { it.isNotBlank() },
                noteId = note.id
            )
        )
    }

    fun selectedPrice(): Double = _selectedNote.value?.price ?: 0.0

    fun downloadNoteUrl(noteId: String): String? {
        val uid = auth.getCurrentUserId()
        if (uid <= 0) return null
        // Trimming the trailing slash keeps a base URL that ends in "/" from doubling the slash
        // before the path.
        return "${ApiClient.currentBaseUrl.trimEnd('/')}/old-book/notes/$noteId/download?userId=$uid"
    }

    /** Opens the note's PDF download in the app that handles the link. */
    fun openPdf(context: Context, note: OldBookNote) {
        val url = downloadNoteUrl(note.id) ?: return
        // runCatching swallows a failed start, such as no app handling the link, so nothing is
        // reported to the user.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
