/*
 * Wraps an ArrayList of Subject; equality and hashCode follow the list's own rules, so two
 * instances match only when they hold equal subjects in the same order. Unlike the neighbouring
 * model classes, it does not implement DTO and has no Parcel support.
 */
package jp.calsazo.koremana.model

/**
 * Holds a list of subjects
 */
class LargeSubject {

    val subjects: ArrayList<Subject>

    /**
     * Starts with an empty list, so subjects is never null.
     */
    constructor() {
        subjects = ArrayList()
    }

    constructor(subjects: ArrayList<Subject>) {
        this.subjects = subjects
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is LargeSubject) return false
        if(subjects != other.subjects) return false
        return true
    }

    override fun hashCode(): Int {
        return subjects.hashCode()
    }

    override fun toString(): String {
        return "LargeSubject(subjects=${subjects})"
    }
}
