/*
 * Pairs a BaseExerciseFragment with its Subject. The class has no Parcel support, so it holds live
 * fragment references only while they exist in memory. equals and hashCode combine both members,
 * so the result depends on the fragment class's own equals and hashCode.
 */
package jp.calsazo.koremana.model

import app.base.BaseExerciseFragment

/**
 * Pairs a tab fragment with its subject
 */
class LargeSubjectTab {

    val fragment: BaseExerciseFragment

    val subject: Subject

    constructor(fragment: BaseExerciseFragment, subject: Subject) {
        this.fragment = fragment
        this.subject = subject
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is LargeSubjectTab) return false
        if(fragment != other.fragment) return false
        if(subject != other.subject) return false
        return true
    }

    override fun hashCode(): Int {
        // Both parts feed the hash so that different subjects on the same fragment still tend to
        // hash differently.
        var result = fragment.hashCode()
        result = 31 * result + subject.hashCode()
        return result
    }

    override fun toString(): String {
        return "LargeSubjectTab(fragment=$fragment, subject=$subject)"
    }
}
