/*
 * Posts a system notification for a published version, keeping in private shared preferences the
 * highest version code already announced. Later calls with the same or an older code post nothing.
 * Tapping the notification opens the download intent built by AppUpdater.
 */
package com.calvorix.mobileclient.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object UpdatePrompt {
    private const val CHANNEL_ID = "app_updates"
    private const val NOTIFICATION_ID = 4201
    private const val PREFS = "app_updates"
    private const val KEY_NOTIFIED_CODE = "notified_version_code"

    // Posts the update notification at most once per published version code.
    fun notifyOnce(context: Context, published: PublishedVersion) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The stored code defaults to 0, so any positive code passes the first time; with 12
        // stored, version 12 returns here and version 13 goes on.
        if (prefs.getInt(KEY_NOTIFIED_CODE, 0) >= published.version_code) return
        // On Android 13 and later, a missing POST_NOTIFICATIONS grant returns before the
        // preference is written, so the same version can still be announced on a later call once
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val manager = context.getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "Обновления",
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
        // Using the version code as the request code keeps each version's PendingIntent separate,
        // while FLAG_UPDATE_CURRENT refreshes the extras of one that matches.
        val pending = PendingIntent.getActivity(
            context,
            published.version_code,
            AppUpdater.downloadIntent(published),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("Доступна новая версия BUYBACK ${published.version_name}")
            .setContentText("Нажмите, чтобы скачать")
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        // The fixed notification ID lets a newer announcement replace an older one still on
        // screen.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        // The code is recorded only after notify has been called, and apply writes it
        // asynchronously.
        prefs.edit().putInt(KEY_NOTIFIED_CODE, published.version_code).apply()
    }
}
