/*
 * Shows one notice in a dialog with rounded corners. onViewCreated reads a NoticeDTO from the
 * arguments under "NOTICE_DATA_ARG". It fills in the thumbnail, detail button, title, HTML body in
 * a WebView and formatted date, hiding each part whose field is empty. onActivityCreated sets up
 * the window: full width, height that wraps the content, a transparent background, and no
 * dismissal on outside touch. The close button and detail button hand their clicks to dispatcher
 * objects built with this dialog.
 */
package app.home

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher2
import app.prefs.ConfirmDialogListener
import app.profile.edit.ClickRunnable
import util.DateConverter
import jp.calsazo.koremana.model.NoticeDTO
import jp.co.benesse.stlike.R

class LastNoticeDialog : DialogFragment() {

    /**
     * Called from onDestroy, so it runs every time the dialog is destroyed, not only when the user
     * cancels.
     */
    var cancelCallback: ConfirmDialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            window?.apply {
                attributes.windowAnimations = R.style.AlertDialogAnimation
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A transparent window background lets the rounded, clipped content set the
                // visible shape.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the size comes from the window layout set in
        // onActivityCreated.
        return inflater.inflate(R.layout.dialog_last_notice, null)
    }

    override fun onDestroy() {
        cancelCallback?.onCancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 24dp in pixels, for example 72 at density 3; 0 when not attached to an activity.
        val dp = activity?.let {
            24 * it.resources.displayMetrics.density
        } ?: 0f
        requireView().findViewById<RelativeLayout>(R.id.containerContent).outlineProvider = RoundOutlineProvider(dp)
        requireView().findViewById<RelativeLayout>(R.id.containerContent).clipToOutline = true
        // 最新お知らせデータ
        val arguments = arguments
        // Without this argument, the layout keeps its defaults and only the close button is wired.
        if (null != arguments && arguments.containsKey("NOTICE_DATA_ARG")) {
            val noticeData = arguments.getParcelable<NoticeDTO>("NOTICE_DATA_ARG")
            noticeData?.also {
                // サムネイル表示
                if (it.imageUrl.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.imgThumb).visibility = View.GONE
                } else {
                    DateConverter.loadImage(requireView().findViewById<ImageView>(R.id.imgThumb), it.imageUrl)
                }
                // 詳細表示
                if (it.link.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.btnViewDetail).visibility = View.GONE
                    // INVISIBLE rather than GONE keeps the bottom bar's space in the layout.
                    requireView().findViewById<FrameLayout>(R.id.bottomButton).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.btnViewDetail).setOnClickListener(ClickRunnable(it, 13, this))
                }
                // タイトル表示
                requireView().findViewById<TextView>(R.id.tvTitle).text = it.title
                // 本文 表示
                val mimeType = "text/html"
                val encoding = "UTF-8"
                // The viewport meta fits the page to the device width, and the body styles break
                // long words so text wraps inside it.
                val html = "<html> <head><meta name=\"viewport\" content=\"width=device-width, user-scalable=0,initial-scale=1.0\"></head><body style=\"overflow-wrap: break-word; word-wrap: break-word; -ms-word-break: break-all; word-break: break-all; word-break: break-word; -ms-hyphens: auto; -moz-hyphens: auto; -webkit-hyphens: auto; hyphens: auto; \">" + it.content + "</body></html>"
                requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, html, mimeType, encoding, null)
                //  日時表示
                if (0 < it.dateSend.length) {
                    val strDate = DateConverter.formatDate(it.dateSend, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日")
                    requireView().findViewById<TextView>(R.id.tvTime).text = strDate
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener(ClickDispatcher2(29, this))
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view?.also {
                // The rectangle reaches radius pixels below the view, so its lower corners fall
                // outside the view. With clipping on, only the top corners look rounded. For
                // example, a height of 400 and a radius of 72 give a rectangle bottom of 472.
                outline?.setRoundRect(0, 0, it.width, (it.height + radius).toInt(), radius)
            }
        }
    }
}
