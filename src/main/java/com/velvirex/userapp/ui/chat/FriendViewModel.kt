/*
 * Backs the friends and social screens. It keeps friends, incoming and sent requests, pending
 * invitations, search results and two profiles as flows filled from the API service, and it
 * reports the outcome of each action through actionMessage. Creating it starts loadData and
 * loadCurrentUser. Accepting or declining a request changes the lists before the server replies,
 * then either reloads them or restores the earlier lists. IDs of seen requests are stored in
 * SharedPreferences and compared with the live request list to give an unseen count. Search is
 * debounced by cancelling the previous job.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.Invitation
import com.velvirex.userapp.models.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so that it can reach the Application, which it uses for the preferences
 * file, the auth repository and the image uploads.
 */
class FriendViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * The value is the seen sender IDs joined with commas, for example "3,5,8";
         * loadSeenRequestIds reads that form back.
         */
        private const val KEY_SEEN_REQUEST_IDS = "social_requests_seen_ids"
        /**
         * Holds the wall-clock millis of the last markRequestsSeen call and is written together
         * with the ID list.
         */
        private const val KEY_REQUESTS_SEEN_AT = "social_requests_seen_at"
    }

    internal val apiService = ApiClient.getApiService()
    private val socialRepo = SocialRepository()
    private val activityRepo = ActivityRepository()
    private val authRepository = AuthRepository(application)
    /**
     * Read once, when the ViewModel is built. Several methods treat a value of zero or below as
     * having no user and return before any network call.
     */
    internal val userId: Int = authRepository.getCurrentUserId()
    /**
     * This must be declared before _seenRequestIds, because that initializer calls
     * loadSeenRequestIds, which reads these prefs. Property initializers run in the order they are
     * declared.
     */
    private val socialPrefs = application.getSharedPreferences("social_ui_prefs", android.content.Context.MODE_PRIVATE)

    private val _friends = MutableStateFlow<List<User>>(emptyList())
    val friends: StateFlow<List<User>> = _friends

    private val _requests = MutableStateFlow<List<User>>(emptyList())
    val requests: StateFlow<List<User>> = _requests

    /** Request sender IDs already marked as seen (stored per device). */
    private val _seenRequestIds = MutableStateFlow<Set<Int>>(loadSeenRequestIds())

    /**
     * Counts the requests whose sender is not in the seen set. For example, requests from users 3,
     * 5 and 8 with seen {5} give 2. The count stays 0 until the first subscriber arrives, and it
     * keeps computing for 5 seconds after the last subscriber leaves.
     */
    val unseenRequestCount: StateFlow<Int> = combine(_requests, _seenRequestIds) { requestList, seenIds ->
        requestList.count { it.userId !in seenIds }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    private val _invitations = MutableStateFlow<List<Invitation>>(emptyList())
    val invitations: StateFlow<List<Invitation>> = _invitations

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    /** Profile of the logged-in user. */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /** Profile of the user currently being viewed. */
    private val _viewedUser = MutableStateFlow<User?>(null)
    val viewedUser: StateFlow<User?> = _viewedUser.asStateFlow()

    /**
     * Set to true while loadData runs. When loadData calls overlap, the first one to finish clears
     * the flag.
     */
    var isLoading by mutableStateOf(false)
    var actionMessage: String? by mutableStateOf(null)

    /** Friend requests sent by the logged-in user. */
    private val _sentRequests = MutableStateFlow<List<User>>(emptyList())
    val sentRequests: StateFlow<List<User>> = _sentRequests

    /**
     * Set only by the upload methods. The finally block resets it even when the upload throws.
     */
    var isUploadingAvatar by mutableStateOf(false)
        private set
    var isUploadingCover by mutableStateOf(false)
        private set

    /**
     * Holds the pending debounced search, so that each new query can cancel the older one before
     * it reaches the network.
     */
    private var searchJob: Job? = null

    /**
     * Both calls launch their own coroutines, so the profile and the lists load at the same time
     * rather than one after another.
     */
    init {
        loadData()
        loadCurrentUser()
    }

    /**
     * Parses the comma-joined prefs value. Pieces that are not integers are dropped, so " 3,x,5"
     * gives {3, 5}. A missing or blank value gives an empty set.
     */
    private fun loadSeenRequestIds(): Set<Int> {
        val raw = socialPrefs.getString(KEY_SEEN_REQUEST_IDS, "") ?: ""
        if (raw.isBlank()) return emptySet()
        return raw.split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
    }

    /** Marks all current requests as seen and persists their IDs. */
    fun markRequestsSeen() {
        // Replaces the seen set with the IDs of the current requests only; it does not merge them.
        // If seen was {5} and only user 3 has a request now, seen becomes {3}.
        val ids = _requests.value.map { it.userId }.toSet()
        _seenRequestIds.value = ids
        socialPrefs.edit()
            .putString(KEY_SEEN_REQUEST_IDS, ids.joinToString(","))
            .putLong(KEY_REQUESTS_SEEN_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadCurrentUser() {
        viewModelScope.launch {
            try {
                // Every call sends a fresh timestamp. A failed response or an exception leaves the
                // previous _currentUser unchanged.
                val response = apiService.getUserProfile(userId, System.currentTimeMillis()).await()
                if (response.success) _currentUser.value = response.data
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Loads the profile of [targetUserId] as seen by the logged-in user. */
    fun loadViewedUser(targetUserId: Int) {
        // An ID of zero or below clears the viewed profile at once, with no request.
        if (targetUserId <= 0) {
            _viewedUser.value = null
            return
        }
        viewModelScope.launch {
            try {
                val response = apiService.getUserProfile(targetUserId, System.currentTimeMillis(), userId).await()
                if (response.success) _viewedUser.value = response.data
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Current friend status between the logged-in user and [targetUserId]. */
    fun friendStatusOf(targetUserId: Int): String {
        // Local lists come first: friends, then incoming, then sent. The viewed profile's server
        // status is used only when it is not "none".
        if (targetUserId <= 0 || targetUserId == userId) return "none"
        if (_friends.value.any { it.userId == targetUserId }) return "accepted"
        if (_requests.value.any { it.userId == targetUserId }) return "pending_received"
        if (_sentRequests.value.any { it.userId == targetUserId }) return "pending_sent"
        val vu = _viewedUser.value
        if (vu?.userId == targetUserId && vu.friendStatus != "none") return vu.friendStatus
        val sr = _searchResults.value.find { it.userId == targetUserId }
        // When no search result matches, sr is null. The comparison null != "none" is true, and
        // the elvis operator then returns "none". A match with status "pending" returns "pending".
        if (sr?.friendStatus != "none") return sr?.friendStatus ?: "none"
        return "none"
    }

    fun loadData() {
        viewModelScope.launch {
            isLoading = true
            try {
                // Friends and requests are fetched one after the other in the outer try. If either
                // one throws, the method jumps to the outer catch and skips the sent-request and
                // invitation fetches.
                val friendsResponse = apiService.getContacts(userId, "friends").await()
                if (friendsResponse.success) {
                    _friends.value = friendsResponse.data ?: emptyList()
                }

                val requestsResponse = apiService.getContacts(userId, "requests").await()
                if (requestsResponse.success) {
                    _requests.value = requestsResponse.data ?: emptyList()
                }

                // Requests sent by the logged-in user.
                try {
                    val sentResponse = apiService.getSentInvitations(userId).await()
                    if (sentResponse.success) {
                        _sentRequests.value = sentResponse.data ?: emptyList()
                    }
                } catch (_: Exception) {
                    // ignore
                }

                try {
                    val invRes = apiService.getInvitations(userId).await()
                    if (invRes.success) {
                        // Only invitations whose status is "pending", in any letter case, are
                        // kept.
                        _invitations.value = (invRes.data ?: emptyList()).filter {
                            it.status.equals("pending", ignoreCase = true)
                        }
                    }
                } catch (_: Exception) {
                    // ignore
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                isLoading = false
            }
        }
    }

    fun acceptRequest(user: User) {
        respondToRequest(user, accepted = true)
    }

    fun declineRequest(user: User) {
        respondToRequest(user, accepted = false)
    }

    /**
     * Takes snapshots of the three lists so that any failure path can restore them exactly.
     */
    private fun respondToRequest(user: User, accepted: Boolean) {
        viewModelScope.launch {
            val previousRequests = _requests.value
            val previousFriends = _friends.value
            val previousInvitations = _invitations.value
            val newStatus = if (accepted) "accepted" else "denied"
            // Updates the UI before the server answers. The request disappears, and so does every
            // invitation in which this user is either sender or receiver.
            _requests.value = previousRequests.filter { it.userId != user.userId }
            _invitations.value = previousInvitations.filter {
                it.senderId != user.userId && it.receiverId != user.userId
            }
            if (accepted) {
                // Changes the passed User object in place and puts it at the front of friends,
                // first removing any entry with the same ID.
                user.friendStatus = "accepted"
                _friends.value = listOf(user) + previousFriends.filter { it.userId != user.userId }
            }
            try {
                // The other user is the sender and the logged-in user is the receiver. newStatus
                // is either "accepted" or "denied".
                val responded = apiService.respondToInvitation(
                    mapOf("senderId" to user.userId, "receiverId" to userId, "status" to newStatus)
                ).await()
                var succeeded = responded.success
                var failureMessage = responded.message

                // Fall back to updating the invitation directly by its ID.
                if (!succeeded) {
                    // The ID is looked up by senderId, first in the snapshot taken before the
                    // optimistic filter. An ID of 0 is treated as not found, and the fallback call
                    // is skipped.
                    val invitationId = previousInvitations.find { it.senderId == user.userId }?.id
                        ?: _invitations.value.find { it.senderId == user.userId }?.id
                    if (invitationId != null && invitationId != 0L) {
                        val updated = apiService.updateInvitationStatus(
                            invitationId,
                            mapOf("status" to newStatus)
                        ).await()
                        succeeded = updated.success
                        // Uses the update call's message if it has one, and otherwise the first
                        // response's message.
                        failureMessage = updated.message ?: responded.message
                    }
                }

                if (succeeded) {
                    actionMessage = if (accepted) "Request accepted" else "Request declined"
                    // On success, all lists are reloaded from the server instead of relying on the
                    // optimistic copies.
                    loadData()
                } else {
                    _requests.value = previousRequests
                    _friends.value = previousFriends
                    _invitations.value = previousInvitations
                    actionMessage = failureMessage ?: "Failed to update request"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _requests.value = previousRequests
                _friends.value = previousFriends
                _invitations.value = previousInvitations
                actionMessage = "Failed to update request"
            }
        }
    }

    /**
     * A request to oneself, or to an ID of zero or below, is rejected locally without a network
     * call.
     */
    fun sendFriendRequest(targetUserId: Int) {
        if (targetUserId <= 0 || targetUserId == userId) {
            actionMessage = "Invalid user"
            return
        }
        viewModelScope.launch {
            try {
                val res = apiService.sendInvitation(
                    mapOf(
                        "senderId" to userId,
                        "receiverId" to targetUserId,
                        "status" to "pending"
                    )
                ).await()
                if (res.success) {
                    // A success message that contains "accepted", in any case, is taken to mean
                    // the two users are already friends. Otherwise the request is treated as
                    // pending.
                    val isFriends = res.message?.contains("accepted", ignoreCase = true) == true
                    val newStatus = if (isFriends) "accepted" else "pending_sent"
                    // Sets friendStatus in place on the matching search result objects, then
                    // assigns a copied list back to the flow.
                    _searchResults.value.forEach { if (it.userId == targetUserId) it.friendStatus = newStatus }
                    _searchResults.value = _searchResults.value.toList()
                    _viewedUser.value?.let { vu ->
                        if (vu.userId == targetUserId) {
                            vu.friendStatus = newStatus
                            _viewedUser.value = vu
                        }
                    }
                    // A pending request only changes the sent list, so only that list is reloaded.
                    // A new friendship reloads everything through loadData.
                    if (!isFriends) {
                        loadSentRequests()
                    }
                    actionMessage = if (isFriends) "You are now friends" else "Request sent"
                    if (isFriends) loadData()
                } else {
                    actionMessage = res.message ?: "Failed to send request"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                actionMessage = "Failed to send request"
            }
        }
    }

    fun clearActionMessage() {
        actionMessage = null
    }

    /**
     * Sends only the non-null privacy flags to the server and, on success,
     * notifies [onLocalUpdate] and reloads the current user.
     */
    fun updatePrivacy(
        profileLocked: Boolean? = null,
        phonePublic: Boolean? = null,
        emailPublic: Boolean? = null,
        onLocalUpdate: ((profileLocked: Boolean?, phonePublic: Boolean?, emailPublic: Boolean?) -> Unit)? = null
    ) {
        // No request is sent without a logged-in user ID.
        if (userId <= 0) return
        viewModelScope.launch {
            try {
                // Only the flags that were passed go into the body. If all three are null, an
                // empty map is still sent.
                val body = buildMap<String, Any> {
                    if (profileLocked != null) put("profileLocked", profileLocked)
                    if (phonePublic != null) put("phonePublic", phonePublic)
                    if (emailPublic != null) put("emailPublic", emailPublic)
                }
                val response = apiService.updateProfilePrivacy(userId, body).await()
                // A response that is not a success ends the call silently: no callback, no reload
                // and no message.
                if (!response.success) return@launch
                // The callback receives the raw arguments, so null means that flag was not
                // changed.
                onLocalUpdate?.invoke(profileLocked, phonePublic, emailPublic)
                loadCurrentUser()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadSentRequests() {
        if (userId <= 0) return
        viewModelScope.launch {
            try {
                val res = apiService.getSentInvitations(userId).await()
                // Errors are swallowed, and the previous sent list stays as it was.
                if (res.success) _sentRequests.value = res.data ?: emptyList()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    fun uploadProfileAvatar(uri: Uri) {
        viewModelScope.launch {
            isUploadingAvatar = true
            try {
                val uploadResult = socialRepo.uploadAndSaveProfileImage(getApplication(), userId, uri)
                // On success the URL is saved in the auth repository and copied into the current
                // profile right away. The copy does nothing if the profile is not loaded yet. The
                // profile is then reloaded from the server.
                uploadResult.onSuccess { url ->
                    authRepository.saveProfileImage(url)
                    _currentUser.value = _currentUser.value?.copy(profileImage = url)
                    loadCurrentUser()
                    actionMessage = "Profile photo updated"
                }.onFailure {
                    actionMessage = it.message ?: "Failed to upload photo"
                }
            } finally {
                isUploadingAvatar = false
            }
        }
    }

    fun uploadProfileCover(uri: Uri) {
        viewModelScope.launch {
            isUploadingCover = true
            try {
                val uploadResult = socialRepo.uploadAndSaveCoverImage(getApplication(), userId, uri)
                // Follows the same success and failure handling as the avatar upload, but uses the
                // cover fields, the cover flag and the cover messages.
                uploadResult.onSuccess { url ->
                    authRepository.saveCoverImage(url)
                    _currentUser.value = _currentUser.value?.copy(coverImage = url)
                    loadCurrentUser()
                    actionMessage = "Cover photo updated"
                }.onFailure {
                    actionMessage = it.message ?: "Failed to upload cover"
                }
            } finally {
                isUploadingCover = false
            }
        }
    }

    /**
     * Every change cancels the previous pending search. Queries of fewer than 2 characters clear
     * the results and start no search.
     */
    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
        searchJob?.cancel()
        if (query.length >= 2) {
            _isSearching.value = true
            searchJob = viewModelScope.launch {
                // For example, typing "an" and then "ann" within 400 ms cancels the search for
                // "an", so only "ann" reaches the server.
                delay(400) // debounce
                try {
                    val response = apiService.searchUsers(query, userId).await()
                    // The logged-in user is removed from the results. A response that is not a
                    // success yields an empty list.
                    val list = if (response.success) {
                        (response.data ?: emptyList()).filter { it.userId != userId }
                    } else emptyList()
                    _searchResults.value = list
                    // The search is logged as a "people" search, but only after the results have
                    // been stored.
                    if (query.length >= 2) activityRepo.logSearch(userId, query, "people")
                } catch (e: Exception) {
                    _searchResults.value = emptyList()
                } finally {
                    _isSearching.value = false
                }
            }
        } else {
            _isSearching.value = false
            _searchResults.value = emptyList()
        }
    }

    /**
     * Cancelling first means a debounced search that has not run yet cannot fill the results again
     * after they are cleared.
     */
    fun clearSearch() {
        searchJob?.cancel()
        _searchQuery.value = ""
        _searchResults.value = emptyList()
        _isSearching.value = false
    }
}
