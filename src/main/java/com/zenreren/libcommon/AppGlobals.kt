package com.zenreren.libcommon

import android.app.Application

/** The running Application, set once by the app's Application class in onCreate. */
class AppGlobals {
    companion object {
        @get:JvmName("application")
        lateinit var application: Application

        fun getApplication(): Application = application
    }
}
