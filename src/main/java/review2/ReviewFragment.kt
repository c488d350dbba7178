/*
 * Runs the review screen. The five star images share one click listener, the send button goes
 * through a dispatcher, and the edit box starts filled with a template. Views are looked up once
 * through findCachedView and kept in a map, which is emptied when the view is destroyed. A review
 * result ends in one of three ways: a store-visit status request, an in-app review prompt, or a
 * thanks message that then leaves the screen. onCreate makes the request helper and stores that
 * same object as presenter.
 */
package review2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher2
import app.common.AppFlags
import app.contract.ReviewView
import util.DialogHelper
import app.lesson.LessonCallback
import app.click.ClickListener
import app.login.LoginClickListener
import request.RequestExecutor
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.ReviewPresenter
import app.presenter.ReviewRequestHelper
import app.presenter.VisitStoreCallback
import app.profile.edit.ClickRunnable
import jp.calsazo.koremana.model.PopupReviewDTO
import jp.calsazo.koremana.model.ReviewDTO
import jp.calsazo.koremana.model.ReviewModeDTO
import jp.co.benesse.stlike.R

/**
 * レビュー画面
 *
 */
class ReviewFragment : BaseExerciseFragment(R.layout.fragment__review_app), ReviewView {

  /**
   * Created in onCreate and also exposed as presenter. While it is null, handleReviewResult sends
   * no status request.
   */
  private var requestHelper: ReviewRequestHelper? = null
  /**
   * Holds UNSET_CODE until handleReviewResult stores a review id on the store-visit path.
   */
  private var pendingRating = UNSET_CODE
  /**
   * Set once the store review dialog opens. After that, finishWithMessage leaves the screen
   * without showing the thanks message.
   */
  private var playStoreReviewShown = false
  /**
   * When this is set, onDestroy calls onSettingsRequested(0) on it.
   */
  var loader: LessonCallback? = null

  /** Runs the review post (ClickDispatcher2 reads it). */
  @JvmField var presenter: ReviewPresenter? = null

  /** The star count the user chose; sent as the rating. */
  @JvmField var targetId = 3

  private var lastStarCount = 0

  private var starCount = 3

  /**
   * フィニッシュ処理＋サンクスダイアログ表示
   */
  fun finishWithMessage() {
    // Example: after handleReviewMode gets status 0, this flag is true, so the screen closes at
    // once. Otherwise the thanks message shows, and only its confirm closes the screen, because
    // onCancel does nothing.
    if (!playStoreReviewShown) {
      // With no context, the message is an empty string rather than null.
      DialogUtils.showMessage(context, getContext()?.resources?.getString(R.string.msg_send_review_done)
          ?: "", object : ConfirmDialogListener {
        override fun onConfirm() {
          finishReview()
        }

        override fun onCancel() {}
      })
    } else {
      finishReview()
    }
  }

  /**
   * Clears the back handler, hides the keyboard for the edit box, then presses back to leave the
   * screen.
   */
  fun finishReview() {
    try {
      backHandler = null

      (findCachedView(R.id.edt_review_content) as EditText?)?.let {
        contentActivity()?.hideKeyboard(it)
      }

      contentActivity()?.onBackPressed()
    } catch (e: Exception) {
      e.printStackTrace()
      // If any step above throws, this falls back to the activity's own back press.
      activity?.onBackPressed()
    }
  }

  /**
   * Only views that were found are stored, so a missed lookup is tried again on the next call.
   */
  private val viewCache = mutableMapOf<Int, View?>()

  /**
   * Returns null when the view is not created yet or the id is not in the layout.
   */
  fun findCachedView(@IdRes id: Int): View? {
    var v = viewCache[id]
    if (v == null) {
      v = view?.findViewById<View>(id)
      if (v != null) viewCache[id] = v
    }
    return v
  }

  /**
   * Runs from onDestroyView, so cached views do not outlive the layout they came from.
   */
  override fun clearCache() {
    viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    view?.addOnLayoutChangeListener(ReviewLayoutListener(this))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    contentActivity().applyFullscreen(false)

    val toolbar = findCachedView(R.id.scToolbar) as LinearLayout
    val title = getString(R.string.label_setting_review)
    setupToolbar(toolbar, title, true)

    // One listener instance is shared by all five stars
    val starListener = ReviewClickListener(this, 1)
    (findCachedView(R.id.starOne) as ImageView).setOnClickListener(starListener)

    (findCachedView(R.id.starTwo) as ImageView).setOnClickListener(starListener)

    (findCachedView(R.id.starThree) as ImageView).setOnClickListener(starListener)

    (findCachedView(R.id.starFour) as ImageView).setOnClickListener(starListener)

    (findCachedView(R.id.starFive) as ImageView).setOnClickListener(starListener)

    (findCachedView(R.id.btn_send_review) as TextView).isEnabled = true
    (findCachedView(R.id.scToolbar) as LinearLayout).apply {
      findViewById<ImageView>(R.id.btnActionLeft).setOnClickListener(ReviewClickListener(this@ReviewFragment, 0))
    }

    (findCachedView(R.id.btn_send_review) as TextView).setOnClickListener(ClickDispatcher2(3, this))

    // The edit box starts with a string resource template, filled with a literal version, the OS
    // release and the device model.
    val review_content = getString(R.string.label_review_edit, "1.6.0", Build.VERSION.RELEASE, Build.MODEL)
    (findCachedView(R.id.edt_review_content) as EditText).setText(review_content)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The same object is kept as requestHelper for result handling and exposed as presenter.
    requestHelper = ReviewRequestHelper(this)
    presenter = requestHelper
    // A back handler that is already set is kept. Only a missing one is replaced.
    if (backHandler == null) {
      backHandler = LoginClickListener(this, 1)
    }
  }

  override fun onDestroy() {
    if (loader != null) {
      loader?.onSettingsRequested(0)
    }
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()

    DialogHelper.trackScreen(contentActivity(), R.string.setting_rating_id, R.string.setting_rating_name)
  }

  override fun onStop() {
    // Set on every stop, before the superclass call.
    AppFlags.reviewScreenStopped = true
    super.onStop()
  }

  /**
   * ToolBarの設定
   */
  fun setupToolbar(groupRoot: ViewGroup, title: String?, home: Boolean) {
    AppFlags.initToolbar(groupRoot, title, home)
    groupRoot.setBackgroundColor(-0x1)
    (groupRoot.findViewById<View>(R.id.tvTitle) as TextView).setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
  }

  override fun handleReviewResult(review: ReviewDTO) {
    // There are three cases. A rating of 5 with visitStore 0 and a stored VISIT_STORE of 0 queues
    // a status request. A rating of 5 with visitStore 1 asks for an in-app review and finishes
    // after it. Any other review goes straight to finishWithMessage. Example: rating 4 with
    // visitStore 0 takes the last branch.
    if (review.rating == 5 && review.visitStore == 0 && SessionStore.instance.store.getInt(0, "VISIT_STORE") == 0) {
      requestHelper?.let { helper ->
        RequestExecutor.execute(helper, RestClient.create().getReviewStatus(), VisitStoreCallback(helper))
      }
      // This is recorded even when requestHelper is null and no request was sent.
      pendingRating = review.id
    } else if (review.rating == 5 && review.visitStore == 1) {
      // The flag is set before the prompt starts.
      AppFlags.inAppReviewRequested = true
      requestInAppReview(object : ReviewPrompt.ReviewCallback {
        override fun onReviewFinished() {
          finishWithMessage()
        }
      })
    } else {
      finishWithMessage()
    }
  }

  override fun handleReviewMode(flag: ReviewModeDTO) {
    // Status 0 opens the store review dialog. Any other status ends with the thanks message.
    if (flag.status == 0) {
      // Set first, so any later finishWithMessage skips the thanks message.
      playStoreReviewShown = true
      val dialog = Dialog(requireContext())
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog__playstore_review)
      dialog.window?.apply {
        setGravity(Gravity.CENTER)
        setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      }
      (dialog.findViewById<View>(R.id.btn_send_review) as TextView).setOnClickListener(ClickListener(this, 2, dialog))
      (dialog.findViewById<View>(R.id.btn_cancel) as TextView).setOnClickListener(ClickRunnable(this, 1, dialog))
      // Back presses and outside touches cannot close the dialog. Only the listeners on its two
      // buttons are left.
      dialog.setCanceledOnTouchOutside(false)
      dialog.setCancelable(false)
      dialog.show()
    } else {
      finishWithMessage()
    }
  }

  override fun showPopupReview(flag: PopupReviewDTO) {}

  override fun onReviewHidden() {}

  companion object {
    /**
     * The starting value of pendingRating.
     */
    const val UNSET_CODE = 0

    @JvmStatic
    fun newInstance(): ReviewFragment = ReviewFragment()
  }
}
