package app.subject

/** The subject filter row of the homework list: subject 0 means all subjects. */
interface OnSubjectSelectedListener {
    fun onSelected(subject: Int)
}
