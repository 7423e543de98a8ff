package com.calvorix.mobileclient

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MobileClientApplication : Hilt_MobileClientApplication()
