package com.velvirex.userapp.ui.chat

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.PhoneContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The phone's address book (READ_CONTACTS) for the contact picker, with a name/number search, and
 * the contacts whose numbers belong to Vast users (POST users/match-contacts).
 */
class ContactsViewModel(application: Application) : AndroidViewModel(application) {

    private var allContacts: List<PhoneContact> = emptyList()
    private var query: String = ""

    private val _contacts = MutableStateFlow<List<PhoneContact>>(emptyList())
    val contacts: StateFlow<List<PhoneContact>> = _contacts

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _matchedVastUsers = MutableStateFlow<List<ContactOnVast>>(emptyList())
    val matchedVastUsers: StateFlow<List<ContactOnVast>> = _matchedVastUsers

    fun hasContactsPermission(): Boolean =
        ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    /** Reads the address book; without the permission the list stays empty. */
    fun loadContacts() {
        viewModelScope.launch {
            _isLoading.value = true
            allContacts = if (hasContactsPermission()) {
                withContext(Dispatchers.IO) { readDeviceContacts() }
            } else {
                emptyList()
            }
            applyFilter()
            _isLoading.value = false
            matchVastUsers(allContacts)
        }
    }

    fun search(q: String) {
        query = q.trim()
        applyFilter()
    }

    /** Matches the query against the name (case-insensitive) or the digits of any number. */
    private fun applyFilter() {
        val q = query
        val digits = q.filter { it.isDigit() }
        _contacts.value = if (q.isEmpty()) allContacts else allContacts.filter { c ->
            c.name.contains(q, ignoreCase = true) ||
                (digits.isNotEmpty() && c.numbers.any { it.filter(Char::isDigit).contains(digits) })
        }
    }

    private fun readDeviceContacts(): List<PhoneContact> {
        val byId = LinkedHashMap<Long, PhoneContact>()
        try {
            getApplication<Application>().contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ),
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC",
            )?.use { c ->
                val idCol = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val nameCol = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberCol = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val photoCol = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)
                while (c.moveToNext()) {
                    val number = c.getString(numberCol)?.trim().orEmpty()
                    if (number.isEmpty()) continue
                    val id = if (idCol >= 0) c.getLong(idCol) else byId.size.toLong()
                    val name = c.getString(nameCol)?.trim().orEmpty().ifEmpty { number }
                    val contact = byId.getOrPut(id) {
                        PhoneContact(name = name, photoUri = if (photoCol >= 0) c.getString(photoCol) else null)
                    }
                    contact.addNumber(number)
                }
            }
        } catch (_: Exception) {
        }
        return byId.values.sortedBy { it.name.lowercase() }
    }

    /** Numbers are compared on their last 10 digits, so "+8801712…" and "01712…" match. */
    private fun matchVastUsers(contacts: List<PhoneContact>) {
        val byKey = HashMap<String, Pair<String, String>>()
        contacts.forEach { c ->
            c.numbers.forEach { n ->
                val key = n.filter(Char::isDigit).takeLast(10)
                if (key.length == 10) byKey.putIfAbsent(key, c.name to n)
            }
        }
        if (byKey.isEmpty()) {
            _matchedVastUsers.value = emptyList()
            return
        }
        viewModelScope.launch {
            try {
                val phones = contacts.flatMap { it.numbers }.map { it.filter(Char::isDigit) }.distinct()
                val res = ApiClient.apiService.matchContacts(mapOf("phones" to phones)).await()
                if (res.success) {
                    _matchedVastUsers.value = res.data.orEmpty().mapNotNull { user ->
                        val key = user.phone?.filter(Char::isDigit)?.takeLast(10) ?: return@mapNotNull null
                        val (name, phone) = byKey[key] ?: return@mapNotNull null
                        ContactOnVast(contactName = name, phone = phone, user = user)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }
}
