package app.home2

/** The year field's dropdown icon follows its popup (the same listener as the district field's). */
typealias YearStudyingDropdownListener = DropdownIconListener2
