package app.home

/** The skill tab's bell: the notice list. */
typealias NoticeClickAction = OpenContentScreen

/** The skill tab's my-page icon: the settings screen. */
typealias MyPageClickAction = OpenSubContentScreen
