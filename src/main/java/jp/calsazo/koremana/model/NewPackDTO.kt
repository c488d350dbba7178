/*
 * Holds the has_new_packs value from JSON as an Int, via Gson.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

data class NewPackDTO(
        @SerializedName("has_new_packs")
        val hasNewPacks: Int
)
