package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * No CREATOR is declared, and the annotation silences lint's ParcelCreator check for this class.
 */
@SuppressLint("ParcelCreator")
data class ReviewModeDTO(
    @c("status")
    val status: Int = 0,
) : DTO()
