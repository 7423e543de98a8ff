package com.calvorix.mobileclient

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calvorix.mobileclient.ui.theme.DotaBackground
import com.calvorix.mobileclient.ui.theme.MobileClientTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects this activity's fields during super.onCreate, so nothing injected may be
        // read before it.
        super.onCreate(savedInstanceState)
        // Transparent dark bars let the background draw under them, with light system icons. This
        // must run before setContent.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        )
        setContent {
            MobileClientTheme {
                DotaBackground {
                    // Transparent container keeps DotaBackground visible. innerPadding keeps
                    // RootScreen clear of the system bars.
                    Scaffold(containerColor = Color.Transparent) { innerPadding ->
                        RootScreen(modifier = Modifier.padding(innerPadding))
                    }
                }
            }
        }
    }
}
