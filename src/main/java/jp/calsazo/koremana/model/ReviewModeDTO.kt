/*
 * Wraps a single integer status read by Gson, defaulting to 0.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ReviewModeDTO(
    @SerializedName("status")
    val status: Int = 0,
) : DTO()
