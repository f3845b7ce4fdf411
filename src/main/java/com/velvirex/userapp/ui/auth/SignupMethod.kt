/*
 * The ways a user can sign up: email, mobile or Google.
 */
package com.velvirex.userapp.ui.auth

enum class SignupMethod {
    EMAIL,
    MOBILE,
    GOOGLE
}
