package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

/**
 * A key function that returns a user's userId as that user's key.
 */
private val userIdKey: (User) -> Any? = { it.userId }
