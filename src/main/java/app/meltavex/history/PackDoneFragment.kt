/*
 * Shows a full-screen, non-cancelable completion dialog for a pack and drives its staged
 * animation. onViewCreated reads a DataShowAnimation from the arguments and uses it to fill texts,
 * the progress bar and the buttons and to decide doneType. It then registers TopLayoutListener on
 * viewTop and DoneAnimationListener on the Lottie view. The layout listener records viewTop's
 * height and starts playback; when playback ends, the listeners fade the content, shrink viewTop
 * and finally animate the progress bar. Those listeners reach views through getCachedView and read
 * the public counters and topViewHeight, so these must be filled before playback.
 */
package app.meltavex.history

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import com.airbnb.lottie.LottieAnimationView
import app.profile.edit.ClickRunnable
import jp.calsazo.koremana.model.DataShowAnimation
import jp.co.benesse.stlike.R
import app.prefs.ConfirmDialogListener
import androidx.appcompat.content.res.AppCompatResources

class PackDoneFragment : DialogFragment() {

    /**
     * The 0F and 1F pair is the fade range used by DoneAnimationListener; 120F and 90F are the
     * offsets FadeAnimationListener subtracts from in modes 1 and 2.
     */
    companion object {
        const val INIT_VALUE = 0
        const val INIT_VALUE_0F = 0F
        const val INIT_VALUE_1F = 1F
        const val INIT_VALUE_120F = 120F
        const val INIT_VALUE_90F = 90F
    }
    /**
     * Written by TopLayoutListener once viewTop is laid out, and used as the start value of the
     * viewTop shrink animation.
     */
    var topViewHeight: Int = 0
    var showAnimationData: DataShowAnimation? = null
    /**
     * 1 means everything is achieved, 2 a finished day outside the curriculum, and 3 a curriculum
     * pack not yet fully done. Here it is used to choose which buttons are shown.
     */
    var doneType: Int = 0
    var packCompleted: Int = 0
    var homeworkCompleted: Int = 0
    var packTotal: Int = 0
    /**
     * Null when the detail has no total; the percentages here and in HeightAnimationListener then
     * divide by 1 instead.
     */
    var totalCount: Int? = 0
    @JvmField var detailModel: ConfirmDialogListener? = null
    /**
     * ビューIDと対応するビューをキャッシュするためのマップ
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * 指定されたビューIDに対応するビューをキャッシュから取得する
     * もし存在しなければ、ビュー階層内を検索し、見つかればキャッシュに追加して返す
     *
     * @param viewId ビューのID
     * @return 対応するビュー、見つからない場合は null
     */
    fun getCachedView(viewId: Int): View? {
        // Only views that are found get cached, so a missing id, or a fragment without a view,
        // returns null and is searched again on the next call.
        val view = viewCache[viewId]
        // If the view is not cached
        return if (view == null) {
            // Search for the view
            val view2 = this.view?.findViewById<View>(viewId)
            // Cache the view if found
            if (view2 != null) {
                viewCache[viewId] = view2
            }
            view2
        } else {
            view
        }
    }
    /**
     * run is called on the nullable result of dialog?.apply, so the layout is inflated even when
     * there is no dialog. The title feature is requested before any content is set, which Android
     * requires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = dialog?.apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }.run {
        inflater.inflate(R.layout.juku_pack_done_layout, container)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; clearing the cache keeps a recreated
        // view from being given those old instances.
        viewCache.clear()
    }

    /**
     * Dialog開始処理
     *
     */
    override fun onStart() {
        super.onStart()
        // Throws IllegalStateException when the fragment has no dialog, so the rest of onStart
        // only runs when one exists.
        requireDialog()
        c0?.apply {
            window?.apply {
                setGravity(Gravity.CENTER)
                // Matching the parent with a transparent background lets the inflated layout draw
                // the whole screen itself.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(R.style.AlertDialogAnimation)
            }
        }
        // Back presses and outside touches do not dismiss the dialog.
        c0?.setCancelable(false)
        c0?.setCanceledOnTouchOutside(false)
    }
    /**
     * 表示内容の設定処理
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 引数から表示する情報を取得
        arguments?.let {
            // Without BUNDLE_DATA nothing below runs, so no texts, listeners or animations are set
            // up.
            showAnimationData = it.getParcelable("BUNDLE_DATA")
            showAnimationData?.packInfo
        }
        showAnimationData?.let { animationData ->
            val packInfo = animationData.packInfo
            // When the pack or detail objects are missing, these counts default to 0.
            packCompleted = packInfo?.inProgress ?: 0
            val homeworkDetail = animationData.homeWorkDetailDTO
            homeworkCompleted = homeworkDetail?.inProcess ?: 0
            val packInfo2 = animationData.packInfo
            packTotal = packInfo2?.targetProgress ?: 0
            val homeworkDetail2 = animationData.homeWorkDetailDTO
            totalCount = homeworkDetail2?.total
            var isPackAttention = false
            // achievementStatus 2 marks the all-done case. It selects the other bar drawable, the
            // bar's starting value, the all-done texts and doneType 1.
            if (animationData.homeWorkDetailDTO?.achievementStatus == 2) {
                isPackAttention = true
            }
            if (isPackAttention) {
                (getCachedView(R.id.progressBar) as ProgressBar).progressDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.progress_bar_custom_5)
            } else {
                (getCachedView(R.id.progressBar) as ProgressBar).progressDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.progress_bar_custom_2)
            }
            (getCachedView(R.id.tvSubject) as TextView).text = animationData.homeWorkDetailDTO?.largeSubjectName
            (getCachedView(R.id.tvPackTitle) as TextView).text = animationData.homeWorkDetailDTO?.title
            // Example for the not-all-done case: packTotal 2 and totalCount 5 give 2 / 5 * 100 =
            // 40. A totalCount of 0 makes the float division infinite, and toInt then yields
            // Int.MAX_VALUE.
            val progress = if (isPackAttention){
                packCompleted
            } else {
                packTotal
            }
            (getCachedView(R.id.progressBar) as ProgressBar).progress = (((progress.toFloat()) / (totalCount?.toFloat() ?: 1f)) * 100).toInt()
            // 教科に応じて背景を切り替える
            when (animationData.homeWorkDetailDTO?.largeSubjectId) {
                // Subject ids 2 and 1 have their own backgrounds; any other id, including null,
                // uses the third.
                2 -> (getCachedView(R.id.tvSubject) as TextView).setBackgroundResource(R.drawable.bg__background_subject_eng_stream)
                1 -> (getCachedView(R.id.tvSubject) as TextView).setBackgroundResource(R.drawable.bg__background_subject_math_stream)
                else -> (getCachedView(R.id.tvSubject) as TextView).setBackgroundResource(R.drawable.bg__background_subject_japanese_stream)
            }
            // 閉じるボタンを設定
            (getCachedView(R.id.btnClose) as RelativeLayout).setOnClickListener(ClickDispatcher(15, this))
            (getCachedView(R.id.btnNextOther) as RelativeLayout).setOnClickListener(ClickDispatcher2(19, this))
            (getCachedView(R.id.tvViewAll) as TextView).setOnClickListener(ClickRunnable(this, 5, animationData))
            // タイトル等表示させるため設定
            if (animationData.packInfo?.isCurriculum == true) {
                // An isCurriculum value of null counts as false and takes the homework branch.
                when {
                    isPackAttention -> {
                        (getCachedView(R.id.animationView) as LottieAnimationView).setAnimation(R.raw.karikixyuramu_alldone)
                        (getCachedView(R.id.tvTitle) as TextView).text = getString(R.string.congratulations_title_done_all)
                        (getCachedView(R.id.btnViewMore) as TextView).text = getString(R.string.label_btn_still_incorrect)
                        (getCachedView(R.id.tvDone) as TextView).text = getString(R.string.done_of_pack_curriculum_done_all, homeworkCompleted, totalCount)
                        doneType = 1
                    }
                    else -> {
                        (getCachedView(R.id.animationView) as LottieAnimationView).setAnimation(R.raw.karikixyuramu_done)
                        (getCachedView(R.id.tvTitle) as TextView).text = getString(R.string.congratulations_title_done_week)
                        (getCachedView(R.id.btnViewMore) as TextView).text = getString(R.string.label_btn_still_incorrect_done_week)
                        (getCachedView(R.id.tvDone) as TextView).text = getString(R.string.done_of_pack_curriculum_done, homeworkCompleted, totalCount)
                        doneType = 3
                    }
                }
            } else {
                when {
                    // This branch leaves btnViewMore with the text given in the layout.
                    isPackAttention -> {
                        (getCachedView(R.id.animationView) as LottieAnimationView).setAnimation(R.raw.homework_alldone)
                        (getCachedView(R.id.tvTitle) as TextView).text = getString(R.string.congratulations_title_done_all)
                        (getCachedView(R.id.tvDone) as TextView).text = getString(R.string.done_of_pack_shukudai_done_all, homeworkCompleted, totalCount)
                        doneType = 1
                    }
                    else -> {
                        (getCachedView(R.id.animationView) as LottieAnimationView).setAnimation(R.raw.homework_done)
                        (getCachedView(R.id.tvTitle) as TextView).text = getString(R.string.congratulations_title_done_day)
                        // The view-more label changes only when incorrect answers remain and all
                        // lessons are done. Null counts as 0, so when both lesson counts are
                        // missing, 0 >= 0 holds.
                        if ((animationData.homeWorkDetailDTO?.incorrectInPack ?: 0) > 0) {
                            if ((animationData.homeWorkDetailDTO?.doneLessonsInPack ?: 0) >= (animationData.homeWorkDetailDTO?.totalLessons ?: 0)) {
                                (getCachedView(R.id.btnViewMore) as TextView).text = getString(R.string.label_btn_still_incorrect)
                            } else {
                                (getCachedView(R.id.btnViewMore) as TextView).text = getString(R.string.label_btn_correct_all)
                            }
                        } else {
                            (getCachedView(R.id.btnViewMore) as TextView).text = getString(R.string.label_btn_correct_all)
                        }
                        (getCachedView(R.id.tvDone) as TextView).text = getString(R.string.done_of_pack_shukudai_done, homeworkCompleted, totalCount)
                        doneType = 2
                    }
                }
            }
            // 完了種別に応じてボタンの表示を切り替える
            when (doneType) {
                // 2 shows close and next, 3 also shows the view-all link, and any other value
                // (here only 1) shows just close.
                2 -> {
                    (getCachedView(R.id.btnClose) as RelativeLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.btnNextOther) as RelativeLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.tvViewAll) as TextView).visibility = View.GONE
                }
                3 -> {
                    (getCachedView(R.id.btnClose) as RelativeLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.btnNextOther) as RelativeLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.tvViewAll) as TextView).visibility = View.VISIBLE
                }
                else -> {
                    (getCachedView(R.id.btnClose) as RelativeLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.btnNextOther) as RelativeLayout).visibility = View.GONE
                    (getCachedView(R.id.tvViewAll) as TextView).visibility = View.GONE
                }
            }
            // viewTop's height is unknown until layout, so playback is started from its first
            // global layout rather than here.
            getCachedView(R.id.viewTop)!!.viewTreeObserver.addOnGlobalLayoutListener(
                TopLayoutListener(this)
            )
            // This is added here, ahead of the layout pass that starts playback, so the end
            // callback is already in place when playback runs.
            val animationListener = DoneAnimationListener(this)
            (this.getCachedView(R.id.animationView) as LottieAnimationView).addAnimatorListener(animationListener)
        }
    }

    private val c0
        get() = dialog
}
