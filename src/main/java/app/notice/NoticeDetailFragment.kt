/*
 * Shows one notice: its send date, title, HTML body, optional image and optional link.
 * onViewCreated builds the presenter and asks it for the notice id passed in the arguments. The
 * presenter answers through bindNotice, which fills the views and then reports the notice as read.
 * AppFlags.needsRefresh is set in onStop, so the next onResume logs in again with the stored
 * credentials and updates the notice marker. onDestroy calls the list's close listener so the list
 * can reload.
 */
package app.notice

import org.greenrobot.eventbus.EventBus
import util.DateConverter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.prefs.SessionStore
import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.co.benesse.stlike.R
import login.flow.LoginPresenter
import app.common.AppFlags
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import sf.DetailView
import util.DialogHelper
import vf.DetailCallback
import vf.NoticeDetailPresenter
import notice.NoticeMarker

class NoticeDetailFragment : BaseExerciseFragment(R.layout.fragment__notice_detail), DetailView {

    /** A presenter property.  */
    var presenter: NoticeDetailPresenter? = null

    /** Link property.  */
    @JvmField var link: String? = null

    /** Listener to notify the close detail page.  */
    var onDetailClosedListener: NoticeListFragment.OnDetailClosedListener? = null

    override fun bindNotice(item: NoticeDTO) {
            view?.findViewById<TextView>(R.id.textView_DateNotice)?.visibility = View.VISIBLE
            // 该组件要显示日期的内容
            view?.findViewById<TextView>(R.id.textView_DateNotice)?.text = DateConverter.convertDate(item.date_send, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日")

            // 该组件要显示标题的内容
            view?.findViewById<TextView>(R.id.textView_TitleNotice)?.text = item.title
            val content = item.content
            // The null base URL and null history URL load the notice body as plain HTML data.
            view?.findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)

            // An empty link hides the link text and link keeps its previous value.
            if (item.link.length == 0) {
                view?.findViewById<TextView>(R.id.textView_CheckLink)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(R.id.textView_CheckLink)?.visibility = View.VISIBLE
                link = item.link
            }
            if (item.image_url.isNotEmpty()) {
                view?.findViewById<ImageView>(R.id.imgNotice)?.let {
                    DateConverter.loadImage(it, item.image_url) }
            }

            // Runs only once the presenter exists. It sends {"notify_id": id} as a JSON body to
            // markNoticeRead, and DetailCallback handles the reply.
            presenter?.let {
                val json = JSONObject()
                json.put("notify_id", item.id)
                val body = zh.z_2("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString().toByteArray())
                it.execute(RestClient.getService().markNoticeRead(body), DetailCallback(it))
            }
    }

    override fun onDestroy() {
        // This is called before super, so the list reload starts while this screen is being torn
        // down.
        if (onDetailClosedListener != null) {
            onDetailClosedListener!!.onClosed()
        }
        // This undoes the applyUiVisibility(true) from onResume.
        mainActivity().applyUiVisibility(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun publishEvent(){
        EventBus.getDefault().post(CustomEventApp(isHideHeader = true))
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(v  = mainActivity(), id = R.string.notice_detail_id, name = R.string.notice_detail_name)
        // The flag is true only after onStop has run, for example after returning from the
        // background. In that case the user is logged in again, the notice marker is updated, and
        // the flag is cleared so this happens once per return.
        if(AppFlags.needsRefresh) {
            val presenter = LoginPresenter()
            val session = SessionStore.getInstanceWithEncryption()
            presenter.startLogin(session.userId, session.password, mainActivity(), context, null)
            NoticeMarker().update(mainActivity(), mContext = context)
            AppFlags.needsRefresh = false
        }
        mainActivity().applyUiVisibility(true)
    }

    override fun onStop() {
        AppFlags.needsRefresh = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar has no title and shows a back button.
        requireView().findViewById<LinearLayout>(R.id.scToolbar).setupToolbar(
            toolTitle = "",
            showBack = true)
        // presenter
        presenter = NoticeDetailPresenter(this)

        // received arguments from parent fragment.
        arguments?.apply {
            // Bundle.getInt returns 0 when the key is absent, so a missing id loads notice 0.
            val itemId = getInt("BUNDLE_DATA")

            // get detail data with message id.
            presenter?.loadDetail(itemId)
        }

        // Routes the link by its prefix. A link starting with "/#!/external" is added as the
        // contentPath query of a fixed listing URL and opened in BrowserFragment. A link starting
        // with "http" or "//" opens through newOutSideInstance. Any other link goes to openUrl.
        requireView().findViewById<TextView>(R.id.textView_CheckLink).setOnClickListener {

            if (link!!.startsWith("/#!/external")) {
                val pdfUrl = "https://test.example/smacon_devru/smart/smartlinkcat/listLink?contentPath=$link"
                val fargment = BrowserFragment.newInstance(pdfUrl, 0x4, addToBackstack = false)
                mainActivity().addFragmentWithTransition(fargment, 1)
            } else {
                if (link!!.startsWith("http") || link!!.startsWith("//")) {
                    val fargment = BrowserFragment.newOutSideInstance(link!!, 0x4, addToBackstack = false)
                    mainActivity().addFragmentWithTransition(fargment, 1)
                } else {
                    mainActivity().openUrl(link!!, false)
                }
            }
        }
    }

    /**
     * Initialises the shared toolbar with the back-button flag and paints it white.
     */
    private fun ViewGroup.setupToolbar(
        toolTitle: String = "",
        showBack: Boolean = false
    ) {
        AppFlags.initToolbar(this, "", showBack)
        setBackgroundColor(Color.WHITE)
    }

    companion object {

        const val DEFAULT_ID = 0
    }
}
