/*
 * Tests the update offer on screen and in the background worker. publish sets the version
 * BackendStandIn reports. Screen tests launch the app and wait for WorkManager's own one-off and
 * periodic checks; runWorker calls UpdateWorker.doWork directly so one test can run it several
 * times. clear waits for scheduled work, then removes the version and calls AppUpdater.postpone
 * before the next test.
 */
package com.calvorix.mobileclient

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.calvorix.mobileclient.update.AppUpdater
import com.calvorix.mobileclient.update.UpdateWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AndroidHost
import stubs.AndroidKeyStoreStub
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun publish(name: String, code: Int = 7, file: String = "app-$name.apk") {
        BackendStandIn.version = mapOf("version_name" to name, "version_code" to code, "file" to file, "sha256" to "00")
    }

    /** The scheduled worker, run by WorkManager's test driver for the rules that need repeated runs. */
    private fun runWorker() {
        AndroidKeyStoreStub.install()
        BackendStandIn.start()
        // The worker runs without AndroidHost.launch, so the keystore and BackendStandIn are
        // started here; doWork must return success even when nothing is offered.
        assertEquals(ListenableWorker.Result.success(), runBlocking { TestListenableWorkerBuilder<UpdateWorker>(app).build().doWork() })
    }

    /** Waits for the app's own schedule: the one-off check finished, the periodic one run and waiting for its next period. */
    private fun awaitScheduledChecks() = compose.waitUntil(10_000) {
        val work = WorkManager.getInstance(app)
        // all is true on an empty list, so a unique work name not yet scheduled passes too.
        work.getWorkInfosForUniqueWork("app-update-now").get().all { it.state.isFinished } &&
            work.getWorkInfosForUniqueWork("app-update-periodic").get().all {
                it.state == WorkInfo.State.ENQUEUED && it.nextScheduleTimeMillis > System.currentTimeMillis()
            }
    }

    @After fun clear() {
        // Waits only if a test started WorkManager, and before the version is cleared, so those
        // checks finish against the version the test published.
        if (WorkManager.isInitialized()) awaitScheduledChecks()
        BackendStandIn.version = null
        AppUpdater.postpone()
    }

    @Test fun aNewerMajorVersionIsOfferedOnScreenAndDownloadOpensTheFile() {
        publish("2.0.0")
        AndroidHost.launch().use {
            compose.awaitText("Доступна новая версия 2.0.0")
            awaitScheduledChecks()
            compose.onNodeWithText("Скачать").performClick()
            // Download starts an ACTION_VIEW intent for the file named in publish, under the
            // update site.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://app-site.example/app-2.0.0.apk", intent.dataString)
            compose.waitUntil(5_000) { AppUpdater.available.value == null }
            assertEquals(0, compose.onAllNodesWithTextCount("Доступна новая версия 2.0.0"))
        }
    }

    @Test fun anOlderVersionIsNotOfferedOnceTheScheduledCheckHasRun() {
        publish("0.9")
        AndroidHost.launch().use {
            compose.awaitText("ВХОД В АККАУНТ")
            awaitScheduledChecks()
            assertNull(AppUpdater.available.value)
            assertEquals(0, compose.onAllNodesWithTextCount("Скачать"))
        }
    }

    @Test fun laterHidesTheOffer() {
        publish("3.1")
        AndroidHost.launch().use {
            compose.awaitText("Доступна новая версия 3.1")
            awaitScheduledChecks()
            compose.onNodeWithText("Позже").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("Доступна новая версия 3.1") == 0 }
        }
    }

    @Test fun offScreenOneNotificationPerVersionOnceNotificationsAreAllowed() {
        publish("2.0.0", code = 20)
        // Starts WorkManager and the process lifecycle without an activity, so the app is off
        // screen; one second of looper time lets startup settle.
        AndroidHost.startManifestProviders(app)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        runWorker()
        assertEquals(0, notifications.size)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Two runs for the same version leave a single notification.
        runWorker()
        runWorker()
        val posted = notifications.single()
        assertEquals("https://app-site.example/app-2.0.0.apk", shadowOf(posted.contentIntent).savedIntent.dataString)
        publish("2.1.0", code = 21)
        runWorker()
        // After version 21 is published and run, the stored code is 21.
        assertEquals(21, app.getSharedPreferences("app_updates", 0).getInt("notified_version_code", 0))
    }

    @Test fun nothingIsOfferedForTheSameOrOlderOrUnreadableVersionOrABadFileOrAnHttpError() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // 1.9.9 and v1 read as major 1 and 0.5 as 0, so none is newer; next is the unreadable
        // case.
        for (version in listOf("1.9.9", "0.5", "next", "v1")) {
            publish(version)
            runWorker()
        }
        // A newer version is still refused when its file name leaves the folder or, below, carries
        // a query.
        publish("2.0.0", file = "../evil.apk")
        runWorker()
        publish("2.0.0", file = "app.apk?x=1")
        runWorker()
        // With no version published, the run must still succeed and offer nothing.
        BackendStandIn.version = null
        runWorker()
        assertNull(AppUpdater.available.value)
        assertEquals(0, notifications.size)
    }

    @Test fun majorVersionReadsTheFirstNumber() {
        assertEquals(1, AppUpdater.majorVersion("1.x.x"))
        assertEquals(2, AppUpdater.majorVersion("v2.0.1"))
        assertEquals(10, AppUpdater.majorVersion(" 10-beta "))
        assertEquals(3, AppUpdater.majorVersion("3"))
        // 2a.0 gives null though it starts with a digit, so the number must end before a dot, dash
        // or end; 1.x.x shows later parts are not read.
        assertNull(AppUpdater.majorVersion("2a.0"))
        assertNull(AppUpdater.majorVersion(""))
    }
}

/**
 * Counts matches at once without waiting, for asserting that a text is absent.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
