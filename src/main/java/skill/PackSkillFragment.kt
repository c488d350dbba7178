/*
 * Shows one pack's skills in a swipe-refreshable list and turns the list adapter's callbacks into
 * EventBus posts of CustomEventActionSkill, mostly inside runThrottled. Results come back as
 * CustomEventDataSkill, which the fragment receives only between onResume and onPause. Events
 * whose tabSkill equals packType fill the adapter, and half a second later the item at position 1
 * is captured into cachedBitmap. Sharing uses that cached image or a fresh capture, writes it as a
 * JPEG under the cache folder, and sends it through a FileProvider URI to the chosen package,
 * falling back to the system chooser.
 */
package skill

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseExerciseFragment
import app.home.SkillTabFragment
import app.progress.SkillCallback
import app.progress.SkillListAdapter
import app.garrara.SpeakWordTask
import jp.calsazo.koremana.MainActivity
import jp.calsazo.koremana.model.ExerciseRequest
import jp.calsazo.koremana.model.eventbus.CustomEventActionSkill
import jp.calsazo.koremana.model.eventbus.CustomEventDataSkill
import jp.calsazo.koremana.view.CustomLinearLayout
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PackSkillFragment : BaseExerciseFragment(R.layout.fragment__tab_child_pack_skill), SkillCallback {

    private var skillAdapter: SkillListAdapter? = null
    /**
     * Last tab index given to onTabSelected; the delayed capture in onEvent runs only while this
     * is 0.
     */
    private var selectedTab = 0
    /**
     * Read from the "BUNDLE_DATA" argument, default 1; compared with each event's tabSkill and
     * used to pick the share text.
     */
    private var packType = 1
    /**
     * Capture taken in onEvent and reused by onSkillSelected, so a share can still get an image
     * when position 1 is no longer laid out; null until the first capture succeeds.
     */
    @JvmField var cachedBitmap: Bitmap? = null
    /**
     * Set by onExerciseClick and cleared by the next matching data event, which then keeps the
     * list's scroll position instead of jumping to the top.
     */
    private var resetPending = false

    override fun onSubjectClick(idSkill: String, nameSkill: String) {
        runThrottled {
            EventBus.getDefault().post(
                CustomEventActionSkill(
                    request = ExerciseRequest(
                        3, "", idSkill, nameSkill,
                        5
                    )
                )
            )
        }
    }

    override fun onExerciseClick(idCategory: String, titleCategory: String) {
        // Set before the request is posted, so the data event that answers it finds the flag
        // already raised.
        resetPending = true

        runThrottled {
            EventBus.getDefault().post(
                CustomEventActionSkill(
                    request = ExerciseRequest(
                        4, "", idCategory, titleCategory,
                        5
                    )
                )
            )
        }
    }

    override fun onShareSkill(idSkill: String, nameSkill: String, shareImage: Boolean) {
        runThrottled {
            EventBus.getDefault().post(
                CustomEventActionSkill(
                    exerciseMod = ExerciseRequest(
                        3,
                        "",
                        idSkill,
                        nameSkill,
                        5,
                        isVocab = shareImage
                    )
                )
            )
        }
    }

    override fun onTabSelected(tab: Int) {
        selectedTab = tab
        // Tab 0 clears the skill list and any other tab clears the categories, then the tab index
        // is posted so fresh data can arrive through onEvent.
        if (tab == 0) {
            skillAdapter?.setSkills(null)
        } else {
            skillAdapter?.setSubjectCategories(null)
        }
        EventBus.getDefault().post(CustomEventActionSkill(tabSkill = tab))
    }

    override fun onSkillSelected(imageType: Int) {
        runThrottled {
            // Prefer the image cached by onEvent; capture now only when none exists.
            var bitmap = cachedBitmap
            if (bitmap == null) {
                bitmap = captureChartBitmap() // trả về null nếu không có biểu đồ
            }
            val shareImagePath = bitmap?.let {
                // A recycled bitmap cannot be compressed, so the whole share is dropped by
                // returning from the runThrottled block.
                if (it.isRecycled) {
                    return@runThrottled
                }
                val photoDir = File("${MainActivity.mAppContext.cacheDir.path}${File.separator}share_file")
                if (!photoDir.exists()) {
                    photoDir.mkdirs()
                }
                // The name has one-second resolution, so two shares within the same second write
                // to the same file and the later one overwrites it.
                val file = File(
                    photoDir,
                    "${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
                )
                try {
                    val outputStream = FileOutputStream(file)
                    // Quality 90 JPEG; any exception makes the path null, and then nothing is
                    // shared.
                    it.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    outputStream.flush()
                    outputStream.close()

                    file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            shareImagePath?.let {
                // Only 0, 1 and 2 lead to a share; only case 0 also requires a particular activity
                // class in the target package.
                when (imageType) {
                    0 -> shareImageToPackage(it, "com.instagram.android", true)
                    1 -> shareImageToPackage(it, "com.twitter.android", false)
                    2 -> shareImageToPackage(it, "jp.naver.line.android", false)
                }
            }
        }
    }

    override fun onRefresh3() {

    }

    override fun onCategoryEmpty() {

    }


    fun captureChartBitmap(): Bitmap? {
        // Returns null when the fragment has no view yet or it has been destroyed.
        val recyclerView = view?.findViewById<MyRecyclerView>(R.id.recycler) ?: return null

        //img chart
        val chartView: View? = recyclerView.layoutManager?.findViewByPosition(1)

        return chartView?.let {
            // The bitmap takes the view's current size; Bitmap.createBitmap throws if the width or
            // height is 0.
            val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            it.draw(canvas)
            bitmap
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Without arguments packType stays 1.
            packType = it.getInt("BUNDLE_DATA", 1)
        }
        view.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(SpeakWordTask(this, 1))
        skillAdapter = SkillListAdapter(packType, this)

        view.findViewById<MyRecyclerView>(R.id.recycler)?.let {
            requireActivity()
            it.layoutManager = CustomLinearLayout()
        }

        view.findViewById<MyRecyclerView>(R.id.recycler)?.adapter = skillAdapter
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(eventData: CustomEventDataSkill) {
        // Events for any other pack are ignored entirely, including the resetPending handling.
        if (eventData.tabSkill == packType) {
            if (!resetPending) {
                view?.findViewById<MyRecyclerView>(R.id.recycler)?.scrollToPosition(0)
            }
            resetPending = false

            eventData.dataSkill?.let {
                skillAdapter?.setSkills(it)
                // Waits 500 ms after new skills are set before capturing, and only while tab 0 is
                // showing; the image replaces cachedBitmap, even with null.
                Handler(Looper.getMainLooper()).postDelayed({
                    val chartView: View? = view?.findViewById<MyRecyclerView>(R.id.recycler)?.layoutManager?.findViewByPosition(1)
                    if (chartView != null && (selectedTab == 0)) {
                        val chartBitmap = captureChartBitmap()
                        cachedBitmap = chartBitmap
                    }
                }, 500)
            }
            eventData.dataCategory?.let {
                skillAdapter?.setSubjectCategories(it)
            }
            // Moves to tab 1 by the same path a user's tab change takes, including posting the tab
            // change.
            if (eventData.switchTabCategory) {
                onTabSelected(1)
            }
        }

    }

    override fun onPause() {
        try {
            // Wrapped so a failed unregister cannot stop super.onPause from running.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        try {
            // EventBus throws when the same subscriber is registered twice, so the exception is
            // only logged.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each resume re-applies the parent's categoryMode (0 when there is no such parent), which
        // clears that tab's data and posts a request for it again.
        val parentTab = parentFragment as? SkillTabFragment
        onTabSelected(parentTab?.categoryMode ?: 0)
    }

    fun shareImageToPackage(filePath: String, appName: String, setClassName: Boolean) {
        // requireContext and startActivity need an attached fragment.
        if (!isAdded) return

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
        }
        val fileUri = FileProvider.getUriForFile(requireContext(), "jp.co.benesse.stlike.provider", File(filePath))
        shareIntent.apply {
            // packType 1 and 2 have their own share texts; every other value gets the default
            // message.
            when (packType) {
                1 -> {
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_math))
                }

                2 -> {
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_english))
                }

                else -> {
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_jp))
                }
            }

            putExtra(Intent.EXTRA_STREAM, fileUri)
            // The share activity is started in a new task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val resInfoList = requireContext().packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

        // Takes the first activity whose package name contains appName; when setClassName is true,
        // its class must also equal the given handler activity name.
        val twitterPackage = resInfoList.find {
            it.activityInfo.packageName.contains(appName) && if (setClassName) it.activityInfo.name == "com.instagram.share.handleractivity.ShareHandlerActivity" else true
        }

        twitterPackage?.let {
            shareIntent.setClassName(it.activityInfo.packageName, it.activityInfo.name)
        }

        // With a match the intent is aimed at that exact activity; if starting it throws, the
        // target is cleared and the system chooser is shown instead, as it is when nothing
        // matched.
        if (twitterPackage != null) {
            shareIntent.setPackage(appName)
            try {
                startActivity(shareIntent)
            } catch (ex: Exception) {
                ex.printStackTrace()
                shareIntent.component = null
                shareIntent.setPackage(null)
                startActivity(Intent.createChooser(shareIntent, null))
            }
        } else {
            shareIntent.setPackage(null)
            startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
