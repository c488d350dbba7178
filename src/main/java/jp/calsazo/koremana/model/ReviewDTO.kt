/*
 * Holds one review read by Gson, with every field defaulting to zero or an empty string. The
 * ParcelCreator lint check is silenced because no CREATOR is declared here.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ReviewDTO(
    @SerializedName("rating")
    val rating: Int = 0,
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("visit_store")
    val visitStore: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
) : DTO()
