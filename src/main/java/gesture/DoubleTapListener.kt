package gesture

/** The side-zone tap listener of the addition-video player under the name it uses for the right zone. */
typealias DoubleTapListener = app.player.listener.TapZoneListener
