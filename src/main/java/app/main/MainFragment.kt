package app.main

/** The main tab host under the name the curriculum tab uses. */
typealias MainFragment = app.home.HomeFragment
