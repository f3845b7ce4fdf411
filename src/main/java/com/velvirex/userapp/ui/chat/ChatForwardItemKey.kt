package com.velvirex.userapp.ui.chat
