/*
 * Loads once when its view is created. The homework detail is requested first; an error, or a
 * response without a HomeWorkDetailDTO, retries once with the curriculum detail, which is shown if
 * it parses and is otherwise left blank. Requests go through RequestExecutor and are cancelled
 * when the view is destroyed.
 */
package app.homework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RestClient
import app.click.ClickDispatcher2
import app.lessonlist.LessonRangeAdapter
import jp.calsazo.koremana.model.HomeWorkDetailDTO
import jp.calsazo.koremana.restapi.ResultResponse
import jp.co.benesse.stlike.R
import request.RequestCallback
import request.RequestExecutor

/**
 * Pack information dialog for the pack id in BUNDLE_DATA: title, subject, period and its lessons,
 * read from the homework detail (or the curriculum detail when it is not a homework pack).
 */
class PackDialogFragment : DialogFragment(), RequestExecutor {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The no-title feature has to be requested before the layout is inflated into the dialog's
        // window.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog__pack_info, container)
    }

    override fun onStart() {
        super.onStart()
        // In onStart the dialog window has been set up, so its default background can be replaced
        // with a transparent one, leaving only the layout's own shape visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener(ClickDispatcher2(18, this))
        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        load(arguments?.getString("BUNDLE_DATA") ?: "", true)
    }

    private fun load(packId: String, homework: Boolean) {
        val api = RestClient.apiTokenOnly()
        execute(if (homework) api.getHomeworkDetail(packId) else api.getCurriculumDetail(packId), object : RequestCallback {
            override fun onSuccess(s: Any) {
                val detail = (s as ResultResponse<*>).data as? HomeWorkDetailDTO
                // On the second pass homework is false, so a miss there stops without a third
                // request.
                if (detail != null) show(detail) else if (homework) load(packId, false)
            }
            override fun onError(t: Throwable) { if (homework) load(packId, false) }
        })
    }

    private fun show(detail: HomeWorkDetailDTO) {
        // A response that arrives after the view is gone is dropped.
        val v = view ?: return
        v.findViewById<TextView>(R.id.tvTitlePack).text = detail.title
        v.findViewById<TextView>(R.id.tvSubject).text = detail.largeSubjectName
        v.findViewById<TextView>(R.id.tvTimePack).text = "${detail.startDay} - ${detail.endDay}"
        // Only the lesson names reach the adapter, copied into a new ArrayList.
        v.findViewById<RecyclerView>(R.id.recycler).adapter = LessonRangeAdapter(ArrayList(detail.lessons.map { it.name }))
    }

    override fun onDestroyView() {
        // Pending requests are cancelled along with the view.
        cancelAllRequests()
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_ARG = 0
    }
}
