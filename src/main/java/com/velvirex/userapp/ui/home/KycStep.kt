/*
 * Names the verification steps, listed from overview to final status.
 */
package com.velvirex.userapp.ui.home

enum class KycStep { 
    OVERVIEW, 
    DOC_SELECTION, 
    SCANNER_FRONT, 
    SCANNER_BACK, 
    DUAL_REVIEW,
    CONFIRMATION, 
    FACE_VERIFICATION, 
    STATUS 
}
