/*
 * A ViewPager whose swipe paging can be turned off and on at run time through setPagingEnabled.
 */
package jp.calsazo.koremana.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    /**
     * When paging is off, both overrides return false without calling super, so swipes never
     * change the page and touches are left to child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?) =
        pagingEnabled && super.onInterceptTouchEvent(event)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?) = pagingEnabled && super.onTouchEvent(event)

}
