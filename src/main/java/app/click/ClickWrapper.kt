package app.click

import android.view.View

/** Holds the click listener a view hands on to (ClickDispatcher2 case 0). */
class ClickWrapper(@JvmField val onClickListener: View.OnClickListener?)
