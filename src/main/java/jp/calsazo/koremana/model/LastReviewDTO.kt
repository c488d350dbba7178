/*
 * Holds one review record that Gson fills from the JSON keys named in its annotations. equals,
 * hashCode and toString all cover the same six fields, so two instances are equal only when every
 * field matches.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

/**
 * Turns off Android lint's ParcelCreator check; no CREATOR is declared in this class.
 */
@SuppressLint("ParcelCreator")
class LastReviewDTO : DTO() {
    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("rating")
    private var rating = 0

    @SerializedName("comment")
    private var comment = ""

    @SerializedName("created_at")
    private var isReview = ""

    @SerializedName("visit_store")
    private var visitStore = 0

    @SerializedName("type")
    private var type = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastReviewDTO) return false

        if (id != other.id) return false
        if (rating != other.rating) return false
        if (comment != other.comment) return false
        if (isReview != other.isReview) return false
        if (visitStore != other.visitStore) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order equals checks them, multiplying by 31 each step:
        // id=1 and rating=4 give 31*1+4=35 before the comment term is added.
        var result = id
        result = 31 * result + rating
        result = 31 * result + comment.hashCode()
        result = 31 * result + isReview.hashCode()
        result = 31 * result + visitStore
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "LastReviewDTO(id=$id, rating=$rating, comment=$comment, isReview=$isReview, visitStore=$visitStore, type=$type)"
    }
}
