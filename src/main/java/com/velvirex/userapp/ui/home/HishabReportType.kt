/*
 * Ten report kinds; reordering entries changes each constant's ordinal and values() order.
 */
package com.velvirex.userapp.ui.home

enum class HishabReportType {
    SCORE,
    INSIGHT,
    THEY_OWE,
    I_OWE,
    NOTES,
    REMINDERS,
    BAKI,
    BANK,
    PEOPLE,
    REPORTS,
}
