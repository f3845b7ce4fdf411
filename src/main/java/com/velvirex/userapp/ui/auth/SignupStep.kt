/*
 * The three sign-up screens, in the order nextStep moves through them.
 */
package com.velvirex.userapp.ui.auth

enum class SignupStep {
    IDENTIFIER,
    PERSONAL,
    PIN
}
