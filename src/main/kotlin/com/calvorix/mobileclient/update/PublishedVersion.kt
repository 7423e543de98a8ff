/*
 * Serializable published-version record whose snake_case property names are also the serialized
 * keys.
 */
package com.calvorix.mobileclient.update

import kotlinx.serialization.Serializable

@Serializable
data class PublishedVersion(
    val version_name: String,
    val version_code: Int,
    val file: String,
    val sha256: String,
)
