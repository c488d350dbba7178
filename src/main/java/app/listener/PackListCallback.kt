package app.listener

/** The homework list listens to its subject filter row. */
typealias PackListCallback = app.subject.OnSubjectSelectedListener
