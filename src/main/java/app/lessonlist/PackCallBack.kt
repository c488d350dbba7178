package app.lessonlist

/** The pack-list callback under the name the AI/my-pack list uses. */
typealias PackCallBack = GarraRaCallback
