/*
 * Three bill-payment categories, declared in Mobile, Internet, Electricity order.
 */
package com.velvirex.userapp.ui.home

enum class BillPayTab { Mobile, Internet, Electricity }
