package app.event

/** Asks the home tab to show a guide tooltip: 1003 over "today", 1004 over "all packs". */
class GuideEvent(val type: Int)
