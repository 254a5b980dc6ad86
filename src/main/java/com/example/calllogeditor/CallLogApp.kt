/*
 * Application subclass whose onCreate only runs the superclass startup.
 */
package com.example.calllogeditor

import android.app.Application

class CallLogApp : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
