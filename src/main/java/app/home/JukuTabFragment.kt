package app.home

/** The regular-test tab under the name its navigation actions use. */
typealias JukuTabFragment = GarraRaFragment
