/*
 * Holds the state of a group-creation screen as StateFlows: the seeded first member, the selected
 * member ids, the group name, a busy flag and a contact search. At startup it copies the
 * repository's active one-to-one conversations into contacts. Queries of two or more characters
 * run a remote user search, and filteredContacts switches between local contacts and those
 * results. initWithSeed should run first so the seed user is preselected and locked. createGroup
 * then hands the selection and trimmed name to the repository.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.db.ConversationRepository
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.User
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateGroupViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ConversationRepository(application)
    private val prefs: SharedPreferences = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Falls back to 0 when no user id has been stored.
     */
    private val currentUserId: Int = prefs.getInt("user_id", 0)

    private val _seedUserId = MutableStateFlow(0)
    val seedUserId: StateFlow<Int> = _seedUserId.asStateFlow()

    private val _seedUser = MutableStateFlow<Conversation?>(null)
    val seedUser: StateFlow<Conversation?> = _seedUser.asStateFlow()

    private val _contacts = MutableStateFlow<List<Conversation>>(emptyList())
    val contacts: StateFlow<List<Conversation>> = _contacts.asStateFlow()

    private val _selectedIds = MutableStateFlow<Set<Int>>(emptySet())
    val selectedIds: StateFlow<Set<Int>> = _selectedIds.asStateFlow()

    private val _groupName = MutableStateFlow("")
    val groupName: StateFlow<String> = _groupName.asStateFlow()

    private val _isCreating = MutableStateFlow(false)
    val isCreating: StateFlow<Boolean> = _isCreating.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults.asStateFlow()

    /**
     * Keeps the in-flight search so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null

    // Short queries list local contacts; longer ones list remote search results as conversations.
    val filteredContacts: StateFlow<List<Conversation>> = combine(_contacts, _searchQuery, _searchResults) { contacts, query, results ->
        if (query.length < 2) {
            // The seed id is read here rather than combined, so changing only the seed does not
            // recompute this list until contacts, query or results emit again.
            contacts.filter { it.userId != _seedUserId.value && !it.isGroup }
        } else {
            results.filter { it.userId != currentUserId && it.userId != _seedUserId.value }.map {
                // Each search hit becomes a conversation with a "User" fallback name, empty text
                // fields and a zero count, so the list shows one item type.
                Conversation(it.userId, it.fullName ?: "User", "", "", 0).apply {
                    userAvatar = it.profileImage
                }
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    init {
        // Each emission of the LiveData replaces contacts entirely, dropping groups and entries
        // with a user id of zero or below.
        repository.getActiveConversations().asFlow()
            .onEach { list ->
                _contacts.value = list.filter { !it.isGroup && it.userId > 0 }
            }
            .launchIn(viewModelScope)
    }

    fun initWithSeed(seedUserId: Int) {
        _seedUserId.value = seedUserId
        // Replaces any earlier selection so the seed starts as the only member.
        _selectedIds.value = setOf(seedUserId)
        viewModelScope.launch {
            _seedUser.value = repository.getConversation(seedUserId)
        }
    }

    fun onSearchChange(query: String) {
        _searchQuery.value = query
        // The old job is cancelled before the length check, so shortening the query also stops a
        // pending request.
        searchJob?.cancel()
        if (query.length >= 2) {
            searchJob = viewModelScope.launch {
                try {
                    val response = ApiClient.getApiService().searchUsers(query, currentUserId).await()
                    // On an unsuccessful response the previous results stay in place.
                    if (response.success) {
                        _searchResults.value = response.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    // Cancellation from a newer keystroke is rethrown instead of being treated as
                    // a failure, so it does not clear the list.
                    if (e is CancellationException) throw e
                    _searchResults.value = emptyList()
                }
            }
        } else {
            _searchResults.value = emptyList()
        }
    }

    fun onGroupNameChange(name: String) {
        _groupName.value = name
    }

    fun toggleMember(userId: Int) {
        // The seed cannot be deselected; before initWithSeed, an id of 0 is the one ignored.
        if (userId == _seedUserId.value) return
        _selectedIds.update { s ->
            if (userId in s) s - userId else s + userId
        }
    }

    fun createGroup(onResult: (Conversation?) -> Unit) {
        // Returns without calling back while a creation is still running.
        if (_isCreating.value) return
        val ids = _selectedIds.value.toList()
        // With only the seed selected, for example {5}, the callback gets null at once and nothing
        // is sent.
        if (ids.size < 2) {
            onResult(null)
            return
        }
        viewModelScope.launch {
            _isCreating.value = true
            try {
                // "  Team " becomes "Team", and a blank name becomes null.
                val name = _groupName.value.trim().takeIf { it.isNotBlank() }
                val result = repository.createGroupChat(currentUserId, ids, name)
                onResult(result)
            } finally {
                // Runs even if createGroupChat throws or is cancelled, so the busy flag is always
                // cleared.
                _isCreating.value = false
            }
        }
    }
}
