package uf

/** The row-tap listener under the name the notice list uses. */
typealias ItemClickListener = app.callback.ItemClickListener
