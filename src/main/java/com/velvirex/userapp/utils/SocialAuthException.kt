/*
 * Exception subclass carrying only a message, adding no fields or behavior.
 */
package com.velvirex.userapp.utils

class SocialAuthException(message: String) : Exception(message)
