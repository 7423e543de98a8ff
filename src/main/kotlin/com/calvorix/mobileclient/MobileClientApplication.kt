/*
 * Defines the Android Application class that sets up Hilt dependency injection for the app.
 */
package com.calvorix.mobileclient

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt generates the Hilt_ base class, which extends the Application class named here.
 */
@HiltAndroidApp(Application::class)
class MobileClientApplication : Hilt_MobileClientApplication()
