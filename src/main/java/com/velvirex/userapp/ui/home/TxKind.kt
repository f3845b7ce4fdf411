/*
 * Lists the five transaction kinds: top-up, withdrawal, send, payment and receive.
 */
package com.velvirex.userapp.ui.home

enum class TxKind { TopUp, Withdraw, Send, Payment, Receive }
