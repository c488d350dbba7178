/*
 * Stores three goal figures (total, current, remaining) as strings rather than numbers, and
 * carries them through a Parcel. The fields are private and this class declares no getters, so
 * they appear outside the class only through toString, equals and hashCode. Both constructors set
 * all three fields, and the no-argument form sets each to the string "0". The parcel holds the
 * three strings in declaration order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data Transfer Object for back-end send data
 */
class GoalDTO : DTO {

    /**
     * Because the figures are strings, equality is textual, so "5" and "05" count as different
     * goals.
     */
    private val total_goal: String

    private val current_goal: String

    private val remaining_goal: String

    constructor() {
        // Default figures are the text "0" rather than an empty string, so an unfilled goal still
        // prints and compares as zero.
        this.total_goal = "0"
        this.current_goal = "0"
        this.remaining_goal = "0"
    }

    constructor(total_goal: String, current_goal: String, remaining_goal: String) {
        this.total_goal = total_goal
        this.current_goal = current_goal
        this.remaining_goal = remaining_goal
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is GoalDTO) return false
        if(total_goal != other.total_goal) return false
        if(current_goal != other.current_goal) return false
        if(remaining_goal != other.remaining_goal) return false
        return true
    }

    override fun hashCode(): Int {
        var result = total_goal.hashCode()
        result = 31 * result + current_goal.hashCode()
        result = 31 * result + remaining_goal.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoalDTO(total_goal=$total_goal, current_goal=$current_goal, remaining_goal=$remaining_goal)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(total_goal)
        parcel.writeString(current_goal)
        parcel.writeString(remaining_goal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoalDTO> {
            override fun createFromParcel(parcel: Parcel): GoalDTO {
                // Kotlin evaluates arguments from left to right, so the three reads line up with
                // the write order of total, current and remaining.
                return GoalDTO(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<GoalDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
