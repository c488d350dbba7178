package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor.
 */
@SuppressLint("ParcelCreator")
data class ReviewDTO(
    @c("rating")
    val rating: Int = 0,
    @c("comment")
    val comment: String = "",
    @c("type")
    val type: Int = 0,
    @c("visit_store")
    val visitStore: Int = 0,
    @c("id")
    val id: Int = 0,
) : DTO()
