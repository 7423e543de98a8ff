/*
 * Runs the update check in the background through WorkManager. schedule registers a check every 30
 * minutes plus an immediate one-off check, both waiting for a connected network. Each run calls
 * AppUpdater.check with the application context.
 */
package com.calvorix.mobileclient.update

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class UpdateWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        AppUpdater.check(applicationContext)
        // Success is reported once check returns, so a finished run is never retried; an exception
        // from check fails the run instead.
        return Result.success()
    }

    companion object {
        private const val PERIODIC = "app-update-periodic"
        private const val NOW = "app-update-now"

        /**
         * A single shared constraint set, used by both the periodic and the one-off request.
         */
        private val network = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        fun schedule(context: Context) {
            val work = WorkManager.getInstance(context)
            // UPDATE keeps an already scheduled periodic check and applies the new settings to it,
            // so calling schedule on every launch does not restart the interval.
            work.enqueueUniquePeriodicWork(
                PERIODIC,
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<UpdateWorker>(30, TimeUnit.MINUTES)
                    .setConstraints(network)
                    .build(),
            )
            // KEEP ignores this request while a check of the same name is still pending or
            // running, so repeated schedule calls do not stack extra runs.
            work.enqueueUniqueWork(
                NOW,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<UpdateWorker>()
                    .setConstraints(network)
                    .build(),
            )
        }
    }
}
