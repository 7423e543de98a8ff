package com.calvorix.mobileclient.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.calvorix.mobileclient.BuildConfig

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.OkHttpClient
import okhttp3.Request

/** Проверяет сайт на новую версию и открывает ссылку на скачивание. */
object AppUpdater {
  private const val TAG = "AppUpdater"
  /**
   * Extra keys in version.json are ignored instead of failing decoding.
   */
  private val json = Json { ignoreUnknownKeys = true }
  private val http = OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS)
    .readTimeout(20, TimeUnit.SECONDS)
    .build()

  private val _available = MutableStateFlow<PublishedVersion?>(null)
  val available: StateFlow<PublishedVersion?> = _available.asStateFlow()

  /** Проверяет сайт на новую версию; при нахождении кладёт её в [available]. */
  suspend fun check(context: Context) {
    // OkHttp execute() blocks, hence the IO dispatcher.
    withContext(Dispatchers.IO) {
      // A null result from a network error, a non-2xx status or unparsable JSON ends the check
      // silently.
      val published = fetchVersion() ?: return@withContext
      val site = majorVersion(published.version_name)
      val installed = majorVersion(BuildConfig.VERSION_NAME)
      if (site == null || installed == null) {
        Log.w(TAG, "Unparsed version: site ${published.version_name}, app ${BuildConfig.VERSION_NAME}")
        return@withContext
      }
      // Only a higher major number counts. With 1.9.0 installed and 1.10.0 published, 1 <= 1, so
      // no update is offered; 2.0.0 would be offered.
      if (site <= installed) {
        Log.i(TAG, "No new major version: app ${BuildConfig.VERSION_NAME}, site ${published.version_name}")
        return@withContext
      }
      // No slash, colon or query character is allowed, so SITE + file always names a file directly
      // under SITE.
      if (!published.file.matches(Regex("^[A-Za-z0-9._-]+\\.apk$"))) {
        Log.e(TAG, "Refused file name ${published.file}")
        return@withContext
      }
      val visible = ProcessLifecycleOwner.get().lifecycle.currentState
        .isAtLeast(Lifecycle.State.STARTED)
      Log.i(TAG, "New version ${published.version_name} (${published.version_code}), app visible: $visible")
      // The version is published before the notification, so the in-app prompt is ready when the
      // user returns.
      _available.value = published

      // Оповещение показывается только когда приложение не на экране.
      if (!visible) UpdatePrompt.notifyOnce(context, published)
    }
  }

  /** Интент, открывающий ссылку на скачивание выбранной версии. */
  fun downloadIntent(published: PublishedVersion): Intent {
    val url = SITE + published.file
    return Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  }

  /** Открывает ссылку на скачивание выбранной версии. */
  fun download(context: Context, published: PublishedVersion) {
    // The value is cleared before opening the link, so the prompt is gone even if startActivity
    // throws because no activity handles the URL.
    _available.value = null
    context.startActivity(downloadIntent(published))
  }

  /** «Позже»: скрывает предложение обновиться. */
  fun postpone() {
    _available.value = null
  }

  /** Первое число версии (1.x.x → 1, v2.0.1 → 2); null, если не разобрать. */
  internal fun majorVersion(name: String): Int? =
    Regex("""^\s*[vV]?(\d+)(?:[.\-+].*)?\s*$""")
      .matchEntire(name)
      ?.groupValues
      ?.get(1)
      ?.toIntOrNull()

  /** Адрес сайта; от него строятся ссылки и на version.json, и на файл дистрибутива. */
  private const val SITE = "https://app-site.example/"

  /** Забирает version.json с сайта и разбирает. */
  private fun fetchVersion(): PublishedVersion? =
    try {
      http.newCall(Request.Builder().url(SITE + "version.json").build()).execute().use { resp ->
        if (!resp.isSuccessful) null
        else json.decodeFromString(PublishedVersion.serializer(), resp.body.string())
      }
    } catch (e: Exception) {
      Log.w(TAG, "Version check failed: ${e.message}"); null
    }
}
