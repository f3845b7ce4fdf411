/*
 * Turns the signed-in user's conversations, stories, profile and search results into StateFlows
 * for a chat list screen, and carries out the user's actions on conversations and stories.
 * Repository LiveData is adapted with asFlow and stateIn. Derived flows such as story groups,
 * unread totals and the filtered list are built from those StateFlows. On construction it connects
 * the socket, starts fetching conversations, stories and profile, and registers socket listeners.
 * The socket listeners feed typing indicators and online status back into the same flows.
 * currentUserId is read once from preferences. Its value 0 means no user, and most network work is
 * skipped in that case.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.db.ConversationRepository
import com.velvirex.userapp.db.StoryRepository
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.FileUtils
import com.velvirex.userapp.utils.SocketManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ChatListViewModel(application: Application) : AndroidViewModel(application) {
    internal val conversationRepository = ConversationRepository(application)
    private val storyRepository = StoryRepository(application)
    /**
     * Preferences are opened in private mode (0). The user id is read only here, so a later login
     * change is not seen by this instance.
     */
    private val prefs = application.getSharedPreferences("app_prefs", 0)
    internal val currentUserId = prefs.getInt("user_id", 0)

    /**
     * Public entry point that reuses the private fetch, so the zero-id guard still applies.
     */
    fun refreshConversations() {
        fetchConversations()
    }

    /**
     * SharingStarted.Lazily subscribes to the repository on the first collector and keeps that
     * subscription until viewModelScope ends. The value is an empty list until the first emission.
     */
    val conversations: StateFlow<List<Conversation>> = conversationRepository.getActiveConversations()
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val archivedConversations: StateFlow<List<Conversation>> = conversationRepository.getArchivedConversations()
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val blockedConversations: StateFlow<List<Conversation>> = conversationRepository.getBlockedConversations()
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val promotionalStories = storyRepository.stories
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Keeps admin stories whose title contains the phrase in any letter case. vastGlobalStory
     * below takes the first of these, or null when there are none.
     */
    val vastGlobalStories = promotionalStories.map { stories ->
        stories.filter { 
            it.isAdminStory() && it.title.contains("GLOBAL BROADCAST", ignoreCase = true) 
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val vastGlobalStory = vastGlobalStories.map { stories ->
        stories.firstOrNull()
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    // Other users' stories (excluding current user's own story)
    // Sorted: online users first, then by most recent
    val otherUserStories = combine(promotionalStories, conversations) { stories, convs ->
        val onlineIds = convs.filter { it.isOnline }.map { it.userId }.toSet()
        // Drops admin stories, stories with no owner, and the viewer's own story. Sorting by the
        // Boolean descending puts online owners first. For example, an online user's story from
        // yesterday ranks above an offline user's story from today, and ties are then ordered by
        // newest createdAt.
        stories.filter { !it.isAdminStory() && it.userId != null && it.userId != currentUserId }
            .sortedWith(
                compareByDescending<PromotionalStory> { it.userId in onlineIds } // online first
                    .thenByDescending { it.createdAt }
            )
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    // Current user's own story (for "Your Story" header)
    val userStory = promotionalStories.map { stories ->
        stories.find { !it.isAdminStory() && it.userId == currentUserId }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Internal rather than private, so code in the same module can write results directly. The UI
     * reads the read-only view below.
     */
    internal val _globalSearchResults = MutableStateFlow<List<User>>(emptyList())
    val globalSearchResults: StateFlow<List<User>> = _globalSearchResults.asStateFlow()

    /**
     * Starts true. It is cleared by the first emission of filteredConversations and again when
     * postStory finishes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val currentUser: StateFlow<User?> = conversationRepository.getCurrentUser(currentUserId)
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Holds the sender ids currently typing. Ids are added and removed by the socket listeners in
     * setupSocket.
     */
    private val _typingUsers = MutableStateFlow<Set<Int>>(emptySet())
    val typingUsers: StateFlow<Set<Int>> = _typingUsers.asStateFlow()

    /**
     * The properties declared above this block are already initialized when it runs. Those
     * declared below it (searchJob, totalUnreadCount, onlineUserIds, filteredConversations) are
     * initialized only after it finishes, so moving declarations changes what init can use.
     */
    init {
        if (currentUserId != 0) {
            SocketManager.getInstance().connect(currentUserId.toString())
        }
        fetchConversations()
        fetchStories()
        fetchProfile()
        setupSocket()
    }

    private fun fetchConversations() {
        // With no stored user (id 0), nothing is requested.
        if (currentUserId == 0) return
        conversationRepository.fetchConversations(currentUserId)
    }

    private fun fetchProfile() {
        if (currentUserId == 0) return
        viewModelScope.launch {
            try {
                // Passes the current time in milliseconds along with the id. Any exception,
                // including a failed await, is swallowed, so the cached user stays as it was.
                val response = ApiClient.apiService.getUserProfile(currentUserId, System.currentTimeMillis()).await()
                if (response.success && response.data != null) {
                    // The non-null check on the line above is what makes the !! hold.
                    conversationRepository.saveCurrentUser(response.data!!)
                }
            } catch (e: Exception) {}
        }
    }

    private fun fetchStories() {
        // Passes null instead of 0 when there is no user.
        storyRepository.fetchStories(currentUserId.takeIf { it != 0 })
    }

    fun refreshStories() {
        fetchStories()
    }

    private fun setupSocket() {
        if (currentUserId == 0) return
        val socket = SocketManager.getInstance()

        socket.on("user_status") { args ->
            viewModelScope.launch {
                conversationRepository.handleUserStatus(args)
            }
        }

        socket.on("typing") { args ->
            val data = args[0] as JSONObject
            // Reads senderId and falls back to userId when senderId is absent. Example:
            // {"userId":7} gives 7. When both are missing the result is 0, which is ignored below.
            val senderId = data.optInt("senderId", data.optInt("userId"))
            if (senderId != 0) {
                // update applies the change atomically, so adding 7 twice still leaves a single 7
                // in the set.
                _typingUsers.update { it + senderId }
            }
        }

        socket.on("stop_typing") { args ->
            val data = args[0] as JSONObject
            val senderId = data.optInt("senderId", data.optInt("userId"))
            if (senderId != 0) {
                _typingUsers.update { it - senderId }
            }
        }

        // Each new conversation list asks the socket for the online status of every listed userId.
        // collectLatest cancels an unfinished round when a newer list arrives.
        viewModelScope.launch {
            conversations.collectLatest { convs ->
                socket.checkOnlineStatus(convs.map { it.userId })
            }
        }
    }

    /**
     * Holds the in-flight search so that the next keystroke can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Cancelling first stops an older, slower search from overwriting newer results. Example: "a"
     * clears the results, while "ab" launches a repository search.
     */
    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
        searchJob?.cancel()
        if (query.length >= 2) {
            searchJob = viewModelScope.launch {
                _globalSearchResults.value = conversationRepository.searchUsers(query)
            }
        } else {
            _globalSearchResults.value = emptyList()
        }
    }

    // Actions - using repository methods for local updates
    fun archiveConversation(userId: Int) {
        viewModelScope.launch {
            conversationRepository.archiveConversation(userId, true)
        }
    }

    fun unarchiveConversation(userId: Int) {
        viewModelScope.launch {
            conversationRepository.archiveConversation(userId, false)
        }
    }

    fun unblockConversation(userId: Int) {
        viewModelScope.launch {
            conversationRepository.blockConversation(userId, false)
        }
    }

    /**
     * Deletes locally first. Server errors are ignored, so the local delete stands even if the
     * server call fails.
     */
    fun deleteConversation(userId: Int) {
        viewModelScope.launch {
            conversationRepository.deleteConversation(userId)
            // Also delete on server
            try {
                ApiClient.apiService.deleteConversation(currentUserId, userId).await()
            } catch (e: Exception) {}
        }
    }

    /**
     * Reads the stored conversation and writes the opposite mute flag. An unknown userId does
     * nothing.
     */
    fun toggleMuteConversation(userId: Int) {
        viewModelScope.launch {
            val conv = conversationRepository.getConversation(userId)
            if (conv != null) {
                conversationRepository.muteConversation(userId, !conv.isMuted)
            }
        }
    }

    /**
     * Same read-then-invert pattern as mute, applied to the restricted flag.
     */
    fun toggleRestrictConversation(userId: Int) {
        viewModelScope.launch {
            val conv = conversationRepository.getConversation(userId)
            if (conv != null) {
                conversationRepository.restrictConversation(userId, !conv.isRestricted)
            }
        }
    }

    fun markConversationUnread(userId: Int) {
        viewModelScope.launch {
            conversationRepository.markConversationUnread(userId)
        }
    }

    fun blockConversation(userId: Int) {
        viewModelScope.launch {
            conversationRepository.blockConversation(userId, true)
        }
    }

    /**
     * Suspends until the repository returns. A null result comes straight from the repository.
     */
    suspend fun createGroupChat(memberIds: List<Int>, name: String): Conversation? {
        return conversationRepository.createGroupChat(currentUserId, memberIds, name)
    }

    /**
     * A null Uri becomes an empty list. The other overload then uploads nothing and shows the
     * upload-failed toast.
     */
    fun postStory(text: String, imageUri: Uri?) {
        postStory(text, listOfNotNull(imageUri))
    }

    fun postStory(text: String, imageUris: List<Uri>, poll: DraftPoll? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Upload all images first
                val uploadedUrls = mutableListOf<String>()
                for (uri in imageUris) {
                    // Uris that cannot be resolved to a file are skipped rather than failing the
                    // whole post.
                    val file = FileUtils.getFileFromUri(getApplication(), uri) ?: continue
                    val userIdBody = currentUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                    val folderBody = "story".toRequestBody("text/plain".toMediaTypeOrNull())
                    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val pFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
                    // Sends a multipart request with the user id, the folder "story" and the image
                    // file.
                    val uploadJson = ApiClient.apiService.uploadImage("story", userIdBody, folderBody, pFile).await()
                    // Reads "url" from the JSON response. optString gives an empty string when the
                    // key is missing, and such blank results are not kept.
                    val url = JSONObject(uploadJson.string()).optString("url")
                    if (url.isNotBlank()) {
                        uploadedUrls += url
                    }
                }

                // With no successful uploads the story is not posted. The return still runs the
                // finally block, so loading is reset.
                if (uploadedUrls.isEmpty()) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(getApplication(), "Story upload failed. Please try again.", Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                }

                val items = uploadedUrls.map { url ->
                    mapOf(
                        "imageUrl" to url,
                        "type" to "image"
                    )
                }

                // Sends the first URL as imageUrl alongside the full list and per-image items. The
                // poll entry is null when no DraftPoll was given.
                val response = ApiClient.apiService.postStory(
                    mutableMapOf(
                        "userId" to currentUserId,
                        "title" to text,
                        "imageUrl" to uploadedUrls.first(),
                        "imageUrls" to uploadedUrls,
                        "serviceType" to "user_post",
                        "items" to items,
                        "poll" to poll?.toPayload()
                    )
                ).await()
                
                // Stories are re-fetched only when the server reports success.
                if (response.success) {
                    fetchStories()
                }
            } catch (e: Exception) {
                Log.e("ChatListViewModel", "Failed to post story", e)
                // Logs the exception and posts the toast to the main looper, using the exception
                // message when it has one.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(getApplication(), e.message ?: "Failed to post story", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs on success, on early return and on failure, so the loading flag cannot stay
                // true after a post.
                _isLoading.value = false
            }
        }
    }

    /**
     * Sums unreadCount over active conversations only. It reads 0 until the first list arrives.
     */
    val totalUnreadCount: StateFlow<Int> = conversations.map { convs ->
        convs.sumOf { it.unreadCount }
    }.stateIn(viewModelScope, SharingStarted.Lazily, 0)

    val onlineUserIds: StateFlow<Set<Int>> = conversations.map { convs ->
        convs.filter { it.isOnline }.map { it.userId }.toSet()
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptySet())

    /**
     * Recomputes whenever conversations, the query or the typing set changes. A blank query keeps
     * every conversation, and otherwise names are matched case-insensitively. copy sets isTyping
     * on each item without changing the stored objects. Because conversations starts as an empty
     * list, the first emission, which clears isLoading, may happen before real data arrives.
     */
    val filteredConversations: StateFlow<List<Conversation>> = combine(
        conversations, _searchQuery, _typingUsers
    ) { convs, query, typingIds ->
        val matching = if (query.isBlank()) convs else convs.filter { it.name.contains(query, ignoreCase = true) }
        matching.map { it.copy(isTyping = it.userId in typingIds) }
    }.onEach { _isLoading.value = false }
     .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
}
