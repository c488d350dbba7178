package app.notice

/** The row-tap listener under the name the notice/pack adapter takes. */
typealias PackListener = app.callback.ItemClickListener
