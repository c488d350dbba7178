/*
 * Displays a live stream's details in a full-screen, non-cancelable dialog and hands the stream
 * back through listener when U2 runs. The stream comes from the BUNDLE_DATA parcelable in the
 * arguments. onViewCreated hides the subtitle, subject and title views when their text is empty,
 * shows start and end times, loads the thumbnail, and wires the Continue and Leave buttons. Window
 * size, transparency, animation and cancelability are set in onStart.
 */
package app.home2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher
import app.prefs.LessonTitleViews
import app.prefs.ResultCallback
import app.prefs.ThumbnailTarget
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import util.DateConverter
import util.DialogHelper
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R
import app.click.ClickListener

class LiveStreamDialog : DialogFragment() {

        var listener: ResultCallback? = null

        /**
         * Starts as an empty DTO, which stays if no arguments are set; a bundle without the key
         * replaces it with null.
         */
        var stream: LiveStreamDTO? = LiveStreamDTO()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            return inflater.inflate(R.layout.dialog__live_stream, container)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            requireDialog()
            dialog?.apply {
                window?.apply {
                    setGravity(Gravity.CENTER)
                    setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setWindowAnimations(R.style.DialogAnimationVertical)
                }
            }
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)

        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            arguments?.let { stream =  it.getParcelable("BUNDLE_DATA") }
            // A null stream stops setup here after the leave button is wired, so the other views
            // keep their layout defaults.
            val dto = stream ?: run {
                requireView().findViewById<TextView>(R.id.tvLeave).setOnClickListener(ClickDispatcher(11,this))
                return
            }
            val dialogRoot = requireView()

            val subtitle = dialogRoot.findViewById<TextView>(R.id.tvSubtitle)
            if(dto.subtitle.isEmpty()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.text = dto.subtitle
            }

            val streamSubject = requireView().findViewById<TextView>(R.id.tvStreamSubject)
            if(dto.name.isEmpty()) {
                streamSubject.visibility = View.GONE
            } else {
                streamSubject.text = dto.name
                // The selected state is true only for subjectId 2; a non-null drawable from
                // getSubjectBackground replaces the layout's background, otherwise it stays.
                streamSubject.isSelected = dto.subjectId == 2
                LessonTitleViews.getSubjectBackground(
                    context,
                    dto.subjectId
                )?.let { streamSubject.background = it }
            }
            val streamTitle = requireView().findViewById<TextView>(R.id.tvTitleStream)
            if(dto.title.isEmpty()) {
                streamTitle.visibility = View.GONE
            } else {
                streamTitle.text = dto.title
            }
            val streamTime = requireView().findViewById<TextView>(R.id.tvTimeStream)
            // Both times go from the full date-time pattern to hours and minutes and are joined
            // with a tilde, e.g. start 09:30:00 and end 10:45:00 give 09:30~10:45.
            val startTime = DateConverter.format(
                dto.startAt,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm"
            )
            val endTime = DateConverter.format(
                dto.endAt,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm"
            )
            streamTime.text = "$startTime~$endTime"


            val streamTargetImageView  = requireView().findViewById<ImageView>(R.id.imgThumbnailStream)
            val imageUrl = dto.imageStream
            // Nothing is shown while loading, every cached form of the image is kept on disk, and
            // video_stream appears if the load fails.
            val requestOptions = RequestOptions()
                .placeholder(null)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.video_stream)
            DialogHelper
                .with(streamTargetImageView.context)
                .load(imageUrl)
                .apply(requestOptions).apply {
                    loadWith(ThumbnailTarget(streamTargetImageView))
                }
                .into(streamTargetImageView)

             // Continue passes the stream with code 4; Leave gets the same handler as in the
             // null-stream path.
             dialogRoot.findViewById<TextView>(R.id.tvContinue)
                 .setOnClickListener(ClickListener(this,4,dto))
             dialogRoot.findViewById<TextView>(R.id.tvLeave).setOnClickListener(ClickDispatcher(11,this))
        }

        /**
         * Dismisses first, then reports the current stream, which may be null or the default DTO,
         * to listener if one is set.
         */
        fun U2() {
            dismiss()
            listener?.onConfirm(stream)
        }
    }
