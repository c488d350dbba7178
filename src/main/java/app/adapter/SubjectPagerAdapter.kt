package app.adapter

/** The subject pager of the curriculum tab under the name it uses. */
typealias SubjectPagerAdapter = app.lesson.adapter.SubjectTabPagerAdapter
