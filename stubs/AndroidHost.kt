// Stand-in for the part of Android's process start that Robolectric (the host here) leaves out: it
// never creates the content providers of the manifest, so androidx.startup's InitializationProvider,
// which starts WorkManager and ProcessLifecycleOwner, does not run (robolectric#8461). Its default
// network is not validated either, so WorkManager would hold the app's CONNECTED work for good: the
// device gets the network of a phone with working internet (connected, with INTERNET and VALIDATED).
// launch() starts the app from its launcher intent as the phone's launcher would, against the other
// stand-ins.
package stubs

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvorix.mobileclient.MainActivity
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

object AndroidHost {
    fun launch(): ActivityScenario<MainActivity> {
        AndroidKeyStoreStub.install()
        BackendStandIn.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        startManifestProviders(app)
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun startManifestProviders(app: Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        } else {
            // A later test in the same JVM has a new Application: the process lifecycle follows it.
            ProcessLifecycleInitializer().create(app)
        }
    }
}
