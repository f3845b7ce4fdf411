/*
 * Immutable value holding one connection's display strings and a verified flag.
 */
package com.velvirex.userapp.ui.chat

/**
 * Equality compares every field; verified is false unless given.
 */
internal data class ConnectionPerson(
    val id: String,
    val name: String,
    val subtitle: String,
    val avatarUrl: String,
    val mutual: String,
    val verified: Boolean = false,
)
