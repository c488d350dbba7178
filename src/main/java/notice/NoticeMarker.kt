/*
 * Fetches the newest notice and shows it in a dialog on the given activity at most once per id.
 * show is the only path: every other instance method and the static showNotice call it.
 * lastShownId lives in the companion, so it is shared by all instances, and a notice already shown
 * in this process is skipped whichever marker loads it.
 */
package notice

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.RestClient
import app.home.LastNoticeDialog
import io.reactivex.disposables.Disposable
import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor

/**
 * After a screen comes back from the background: loads the latest notice (api/v5/notify/latest)
 * and shows it in LastNoticeDialog once per notice id.
 */
class NoticeMarker : RequestExecutor {
    fun show(activity: FragmentActivity?, mContext: Context?) {
        // A null activity ends the call before any request is made.
        activity ?: return
        execute(RestClient.apiTokenOnly().getLatestNotice(), object : RequestCallback {
            override fun onSuccess(s: Any) {
                val notice = (s as ResultResponse<*>).data as? NoticeDTO ?: return
                // Skips non-200 replies, an id of 0 and the id shown last; if id 5 arrives twice,
                // only the first shows a dialog.
                if (s.code != 200 || notice.id == 0 || notice.id == lastShownId) return
                // Showing a dialog after the activity's state is saved would throw, so the notice
                // is dropped and lastShownId is left unchanged, letting a later call show it.
                if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
                // Recorded before the dialog is shown, so a reply that arrives meanwhile with the
                // same id is skipped.
                lastShownId = notice.id
                LastNoticeDialog().apply { arguments = Bundle().apply { putParcelable("NOTICE_DATA_ARG", notice) } }
                    .show(activity.supportFragmentManager, LastNoticeDialog::class.java.simpleName)
            }

            override fun onError(t: Throwable) = t.printStackTrace()

            override fun onFinished() = cancelAllRequests()
        })
    }

    fun showNotices(activity: FragmentActivity?, mContext: Context?) = show(activity, mContext)
    fun markNotice(activity: FragmentActivity?, mContext: Context?) = show(activity, mContext)
    fun mark(activity: FragmentActivity?, mContext: Context?) = show(activity, mContext)
    fun refresh(activity: FragmentActivity?, mContext: Context?) = show(activity, mContext)
    fun update(activity: FragmentActivity?, mContext: Context?) = show(activity, mContext)

    companion object {
        private var lastShownId = 0

        @JvmStatic fun showNotice(marker: NoticeMarker, activity: FragmentActivity?, mContext: Context?) = marker.show(activity, mContext)
    }
}
