/*
 * Hosts a full-window video player: onCreate builds a custom Brightcove media controller, looks up
 * a catalog video by the id in the launching intent and wires playback, seek, speed, tap-zone,
 * network and orientation listeners to this activity. The show*Layout methods switch controls
 * between a portrait set and a landscape set, and the tap-zone widths come from two widths
 * measured once at creation. Double taps on the left or right zone seek 10 seconds through shared
 * Ref.IntRef counters handled by the companion functions. EventBus is registered only between
 * onStart and onStop, and any return after onPause closes the screen through onBackPressed.
 */
package jp.calsazo.koremana.content.player

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.player.listener.ActionClickListener
import app.player.listener.ButtonClickListener
import app.player.listener.LayoutReadyListener
import app.player.listener.LeftTapResetRunnable
import app.player.listener.NetworkChangeCallback
import app.player.listener.OrientationListener2
import app.player.listener.PlaybackEventHandler
import app.player.listener.RightTapResetRunnable
import app.player.listener.SpeedClickListener
import app.player.listener.SpeedOptionListener
import app.player.listener.TapZoneListener
import app.player.listener.VideoEventHandler
import app.player.listener.VideoLookupCallback

import app.prefs.SessionStore

import app.login.TouchListener
import app.profile.edit.ClickRunnable

import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.mediacontroller.BrightcoveMediaController
import com.brightcove.player.mediacontroller.BrightcoveSeekBar
import com.brightcove.player.view.BaseVideoView

import gesture.DoubleTapListener
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.DialogHelper

import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventVideo
import jp.co.benesse.stlike.R

/**
 * Six speed views exist per orientation, both rows kept in step by setPlaybackSpeed; the listener
 * classes it builds receive this activity plus an integer code.
 */
class DialogAdditionVideoPlayer : BrightcovePlayerActivity() {
    var speedText1: TextView? = null
    var speedText2: TextView? = null
    var speedText3: TextView? = null
    var speedText4: TextView? = null
    var speedText5: TextView? = null
    var speedText6: TextView? = null
    var speedText1Landscape: TextView? = null
    var speedText2Landscape: TextView? = null
    var speedText3Landscape: TextView? = null
    var speedText4Landscape: TextView? = null
    var speedText5Landscape: TextView? = null
    var speedText6Landscape: TextView? = null
    var fullScreenButton: Button? = null
    var playButton: Button? = null
    var backButton: Button? = null
    var closeButton: Button? = null
    var titleText: TextView? = null
    var currentTimeText: TextView? = null
    var endTimeText: TextView? = null
    var speedLayout: LinearLayout? = null
    var layout1Container: LinearLayout? = null
    var layout2Container: LinearLayout? = null
    var speedLayoutLandscape: LinearLayout? = null
    var exoDisplay: ExoPlayerVideoDisplayComponent? = null
    /**
     * Screen widths in pixels for each orientation, set once in onCreate; applyLayoutWidths gives
     * each tap zone two fifths of the width for the current orientation.
     */
    var landscapeWidth: Int = 0
    var portraitWidth: Int = 0
    var savedPosition: Long = 0L
    /**
     * Copied from the BUNDLE_DATA_3 intent extra; it decides which display dimension counts as the
     * landscape width and which layout is shown first.
     */
    var startFullScreen: Boolean = false
    /**
     * Held so onDestroy can unregister and disable exactly what onCreate registered.
     */
    private var networkChangeCallback: NetworkChangeCallback? = null
    private var orientationEventListener: OrientationListener2? = null

    /**
     * Kotlin's getOrPut also recomputes when a key maps to null, so ids not found are looked up
     * again on each call, while found views are reused.
     */
    val viewCache = mutableMapOf<Int, View?>()
    /**
     * The safe cast makes a view of the wrong type come back as null instead of throwing, which is
     * why callers either use ?. or assert with !!.
     */
    fun <T : View> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById(id) } as? T
    }

    /**
     * Set in onPause and never cleared, so every onResume after the first pause takes the closing
     * branch.
     */
    var resumedOnce: Boolean = false
    var wasPaused: Boolean = false
    /**
     * Guards the background decode so it runs at most once, whether it runs in onCreate or in the
     * first portrait switch.
     */
    var backgroundLoaded: Boolean = false

    /**
     * Shows the portrait controls and narrows the tap zones; when the activity started in full
     * screen, the lesson background is first decoded here because onCreate skipped it.
     */
    fun showPortraitLayout() {
        if (!backgroundLoaded) {
            val _did_ = SessionStore.instance.preferences.getString(
                "current_lesson_background", ""
            )
            val backgroundByteArray = Base64.decode(_did_, Base64.DEFAULT)
            // An exception from the bitmap decode is only printed; the flag below is still set, so
            // a failed decode is not retried.
            try {
                findViewCached<ImageView>(R.id.root)!!.setImageBitmap(BitmapFactory.decodeByteArray(backgroundByteArray, 0, backgroundByteArray.size))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            backgroundLoaded = true
        }

        titleText?.visibility = View.GONE
        backButton?.visibility = View.VISIBLE
        speedLayout?.visibility = View.VISIBLE
        speedLayoutLandscape?.visibility = View.GONE
        fullScreenButton?.isSelected = false
        // exitFullScreen and enterFullScreen come from BrightcovePlayerActivity; the selected
        // state on the full-screen button tracks which one ran.
        exitFullScreen()
        findViewCached<ImageView>(R.id.imgClose)?.visibility = View.VISIBLE
        closeButton?.visibility = View.GONE

        applyLayoutWidths(false)
    }

    // Seeks forward by 10 seconds, capped at the live edge or the duration.
    fun clampSeekPosition(currentTime: Int): Int {
        // For live streams the live edge stands in for the duration; a negative edge falls back to
        // the current time, so the seek result equals currentTime, e.g. 30_000 stays 30_000.
        val duration = if (baseVideoView.videoDisplay.isLive) {
            var liveEdge = baseVideoView.videoDisplay.liveEdge
            if (0 > liveEdge) {
                liveEdge = currentTime
            }
            liveEdge
        } else {
            baseVideoView.duration
        }
        // Example: at 50_000 ms with a 55_000 ms duration, 60_000 is not below 55_000, so 55_000
        // is returned; at 20_000 ms the result is 30_000.
        val seekTo = currentTime + 10_000
        return if (seekTo < duration) seekTo else duration
    }

    /**
     * Only layoutParams.width is assigned here; no requestLayout is issued, so the new width is
     * applied by the next layout pass.
     */
    fun applyLayoutWidths(landscape: Boolean) {
        if (landscape) {
            val leftParams = findViewCached<android.widget.FrameLayout>(R.id.layout_Left)?.layoutParams
            // Integer math: a 2340 px landscape width gives 2340 * 2 / 5 = 936 px per zone; a 1081
            // px width gives 2162 / 5 = 432.
            leftParams?.width = landscapeWidth * 2 / 5
            val rightParams = findViewCached<android.widget.FrameLayout>(R.id.layout_Right)?.layoutParams
            rightParams?.width = landscapeWidth * 2 / 5
        } else {
            val leftParams = findViewCached<android.widget.FrameLayout>(R.id.layout_Left)?.layoutParams
            leftParams?.width = portraitWidth * 2 / 5
            val rightParams = findViewCached<android.widget.FrameLayout>(R.id.layout_Right)?.layoutParams
            rightParams?.width = portraitWidth * 2 / 5
        }
    }

    /**
     * The controls are looked up inside baseVideoView because they come from the controller layout
     * set in onCreate, so this must run after setMediaController.
     */
    fun bindViews() {
        speedText1 = baseVideoView?.findViewById(R.id.btn_speed1)
        speedText2 = baseVideoView?.findViewById(R.id.btn_speed2)
        speedText3 = baseVideoView?.findViewById(R.id.btn_speed3)
        speedText4 = baseVideoView?.findViewById(R.id.btn_speed4)
        speedText5 = baseVideoView?.findViewById(R.id.btn_speed5)
        speedText6 = baseVideoView?.findViewById(R.id.btn_speed6)
        speedText1Landscape = baseVideoView?.findViewById(R.id.btn_speed1_landscape)
        speedText2Landscape = baseVideoView?.findViewById(R.id.btn_speed2_landscape)
        speedText3Landscape = baseVideoView?.findViewById(R.id.btn_speed3_landscape)
        speedText4Landscape = baseVideoView?.findViewById(R.id.btn_speed4_landscape)
        speedText5Landscape = baseVideoView?.findViewById(R.id.btn_speed5_landscape)
        speedText6Landscape = baseVideoView?.findViewById(R.id.btn_speed6_landscape)
        titleText = baseVideoView?.findViewById(R.id.tvTitle)
        currentTimeText = baseVideoView?.findViewById(R.id.currentTime)
        endTimeText = baseVideoView?.findViewById(R.id.endTime)
        closeButton = baseVideoView?.findViewById(R.id.button_Close)
        backButton = baseVideoView?.findViewById(R.id.button_Back)
        playButton = baseVideoView?.findViewById(R.id.button_Play)
        fullScreenButton = baseVideoView?.findViewById(R.id.button_full_screen)
        // Unlike the lookups around it, this cast throws if the display component is not
        // ExoPlayerVideoDisplayComponent, and setPlaybackSpeed depends on it.
        exoDisplay = baseVideoView.videoDisplay as ExoPlayerVideoDisplayComponent
        speedLayout = baseVideoView?.findViewById(R.id.speedLayout)
        layout1Container = baseVideoView.findViewById(R.id.layout_1)
        layout2Container = baseVideoView.findViewById(R.id.layout_2)
        speedLayoutLandscape = baseVideoView?.findViewById(R.id.speedLayout_landscape)

        // The second view in each row is marked as the starting choice, matching the 1.0f branch
        // of updateSpeedSelection.
        speedText2?.isSelected = true
        speedText2Landscape?.isSelected = true

        speedLayout?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutReadyListener(this))

        // Each speed view gets its action through bindClickAction, so the action runs wrapped in
        // ClickRunnable rather than as a plain click listener.
        speedText1?.bindClickAction(SpeedClickListener(this, 0))
        speedText2?.bindClickAction(SpeedClickListener(this, 2))
        speedText3?.bindClickAction(SpeedOptionListener(this, 2))
        speedText4?.bindClickAction(SpeedClickListener(this, 3))
        speedText5?.bindClickAction(SpeedOptionListener(this, 3))
        speedText6?.bindClickAction(SpeedClickListener(this, 4))
        speedText1Landscape?.bindClickAction(SpeedOptionListener(this, 4))
        speedText2Landscape?.bindClickAction(SpeedClickListener(this, 5))
        speedText3Landscape?.bindClickAction(SpeedOptionListener(this, 5))
        speedText4Landscape?.bindClickAction(SpeedClickListener(this, 6))
        speedText5Landscape?.bindClickAction(SpeedOptionListener(this, 1))
        speedText6Landscape?.bindClickAction(SpeedClickListener(this, 1))

        // The close button, close image, back button, full-screen button and play button get
        // ButtonClickListener or ActionClickListener with their own integer codes.
        closeButton?.setOnClickListener(ButtonClickListener(this, 1))
        backButton?.setOnClickListener(ActionClickListener(this, 1))
        findViewCached<ImageView>(R.id.imgClose)?.setOnClickListener(ButtonClickListener(this, 2))
        fullScreenButton?.setOnClickListener(ActionClickListener(this, 2))
        playButton?.setOnClickListener(ButtonClickListener(this, 3))
    }

    /**
     * Extension that wraps any Runnable in a ClickRunnable built with this activity and code 9
     * before installing it as the view's click listener.
     */
    fun View.bindClickAction(action: Runnable) {
        setOnClickListener(ClickRunnable(this@DialogAdditionVideoPlayer, 9, action))
    }

    /**
     * Mirror of showPortraitLayout: shows the title, landscape speed row and close button, hides
     * the back button and close image, and widens the tap zones.
     */
    fun showLandscapeLayout() {
        titleText?.visibility = View.VISIBLE
        backButton?.visibility = View.GONE
        speedLayout?.visibility = View.GONE
        speedLayoutLandscape?.visibility = View.VISIBLE
        fullScreenButton?.isSelected = true
        enterFullScreen()
        findViewCached<ImageView>(R.id.imgClose)?.visibility = View.GONE
        closeButton?.visibility = View.VISIBLE

        applyLayoutWidths(true)
    }

    /**
     * Marks exactly one of the six views as selected for the speeds 0.75, 1.0, 1.25, 1.5, 1.75 and
     * 2.0, in that order.
     */
    fun updateSpeedSelection(speed: Float, s1: TextView?, s2: TextView?, s3: TextView?, s4: TextView?, s5: TextView?, s6: TextView?) {
        // Matching uses exact float equality, so a speed outside these six (e.g. 1.1f) leaves the
        // current selection untouched.
        when (speed) {
            0.75f -> {
                s1?.isSelected = true
                s2?.isSelected = false
                s3?.isSelected = false
                s4?.isSelected = false
                s5?.isSelected = false
                s6?.isSelected = false
            }
            1.0f -> {
                s1?.isSelected = false
                s2?.isSelected = true
                s3?.isSelected = false
                s4?.isSelected = false
                s5?.isSelected = false
                s6?.isSelected = false
            }
            1.25f -> {
                s1?.isSelected = false
                s2?.isSelected = false
                s3?.isSelected = true
                s4?.isSelected = false
                s5?.isSelected = false
                s6?.isSelected = false
            }
            1.5f -> {
                s1?.isSelected = false
                s2?.isSelected = false
                s3?.isSelected = false
                s4?.isSelected = true
                s5?.isSelected = false
                s6?.isSelected = false
            }
            1.75f -> {
                s1?.isSelected = false
                s2?.isSelected = false
                s3?.isSelected = false
                s4?.isSelected = false
                s5?.isSelected = true
                s6?.isSelected = false
            }
            2.0f -> {
                s1?.isSelected = false
                s2?.isSelected = false
                s3?.isSelected = false
                s4?.isSelected = false
                s5?.isSelected = false
                s6?.isSelected = true
            }
        }
    }

    fun startPlayback() {
        playButton?.isSelected = true
        baseVideoView?.start()
    }

    @SuppressLint("CheckResult")
    fun setPlaybackSpeed(speed: Float) {
        // The rate goes straight to the underlying ExoPlayer; both rows are then refreshed so the
        // highlight is the same after a rotation.
        exoDisplay?.exoPlayer?.setPlaybackSpeed(speed)
        updateSpeedSelection(speed, speedText1, speedText2, speedText3, speedText4, speedText5, speedText6)
        updateSpeedSelection(speed, speedText1Landscape, speedText2Landscape, speedText3Landscape, speedText4Landscape, speedText5Landscape, speedText6Landscape)
    }

    /**
     * Posts CustomEventVideo(true) on EventBus before the default back handling, so the event goes
     * out both on a real back press and on every internal call to this method.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(CustomEventVideo(true))
        super.onBackPressed()
    }

    /**
     * Only landscape and portrait are handled; any other orientation value leaves the layout as it
     * is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> showLandscapeLayout()
            Configuration.ORIENTATION_PORTRAIT -> showPortraitLayout()
        }
    }

    /**
     * Setup order matters: the media controller must be set before bindViews, and baseVideoView
     * must exist before the event handlers, catalog lookup and seek bar styling use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout__addition_video_player)

        // A request with several transport types is satisfied by a network carrying any one of
        // them, so cellular, Wi-Fi and VPN networks with internet all reach the callback.
        val networkRequestBuilder = android.net.NetworkRequest.Builder()
        networkRequestBuilder.addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        networkRequestBuilder.addTransportType(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
        networkRequestBuilder.addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        networkRequestBuilder.addTransportType(android.net.NetworkCapabilities.TRANSPORT_VPN)
        val networkCallback = NetworkChangeCallback(this)
        val connectivityService = getSystemService(CONNECTIVITY_SERVICE)
        val connectivityManager: android.net.ConnectivityManager? = if (connectivityService is android.net.ConnectivityManager) connectivityService else null
        // If the service is not a ConnectivityManager nothing is registered, yet the callback is
        // still stored; onDestroy repeats the same type check before unregistering.
        connectivityManager?.registerNetworkCallback(networkRequestBuilder.build(), networkCallback)
        networkChangeCallback = networkCallback

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        baseVideoView = findViewById<View>(R.id.video_view) as BaseVideoView
        // The custom controller layout supplies the speed rows, title, time views and buttons that
        // bindViews and later lookups expect.
        val mediaController = BrightcoveMediaController(baseVideoView, R.layout.addition_controller_bar_custom)
        baseVideoView?.setMediaController(mediaController)

        baseVideoView?.setOnTouchListener(TouchListener(3, this@DialogAdditionVideoPlayer))
        // Controller showing starts disabled; the companion function enableControllerShow turns it
        // back on.
        baseVideoView?.brightcoveMediaController?.setShowControllerEnable(false)
        bindViews()

        baseVideoView?.eventEmitter?.on("configurationChanged", VideoEventHandler(this, 0))

        findViewCached<Button>(R.id.rewind)?.setOnClickListener(ActionClickListener(this, 0))
        findViewCached<Button>(R.id.fast_forward)?.setOnClickListener(ButtonClickListener(this, 0))

        // The catalog is built from the account and policy string resources; the lookup uses the
        // BUNDLE_DATA extra as the video id and reports to VideoLookupCallback.
        Catalog(baseVideoView.eventEmitter, getString(R.string.account), getString(R.string.policy)).findVideoByID((intent.getStringExtra("BUNDLE_DATA") ?: ""), VideoLookupCallback(this))

        titleText?.text = intent.getStringExtra("BUNDLE_DATA_1")
        findViewCached<TextView>(R.id.textView_NameVideo)?.text = intent.getStringExtra("BUNDLE_DATA_1")
        findViewCached<TextView>(R.id.textView_TimeChapter)?.text = intent.getStringExtra("BUNDLE_DATA_2")
        // Called right after the lookup is started, so the play button shows as selected from the
        // start.
        startPlayback()

        baseVideoView?.findViewById<BrightcoveSeekBar>(R.id.seek_bar)?.setMarkerColor(getColor(R.color.rgb_254_247_85))
        // Marker height is 2 dp in pixels, truncated: density 2.625 gives 5.25, stored as 5.
        baseVideoView?.findViewById<BrightcoveSeekBar>(R.id.seek_bar)?.setMarkerHeight((resources.displayMetrics.density * 2.0f).toInt())

        baseVideoView.brightcoveMediaController.setDVRControllerEnabled(true)
        baseVideoView?.eventEmitter?.on("didPlay", PlaybackEventHandler(this, 0))
        baseVideoView?.eventEmitter?.on("didPause", VideoEventHandler(this, 1))
        baseVideoView?.eventEmitter?.on("progress", PlaybackEventHandler(this, 1))
        baseVideoView?.eventEmitter?.on("seekTo", VideoEventHandler(this, 2))
        baseVideoView?.eventEmitter?.on("seekbarDraggingProgress", PlaybackEventHandler(this, 2))
        baseVideoView?.eventEmitter?.on("completed", VideoEventHandler(this, 3))

        // The orientation listener is kept only when the device can detect orientation, so
        // onDestroy finds null otherwise.
        val orientationListener = OrientationListener2(this)
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
            orientationEventListener = orientationListener
        }

        // Tap counters shared with the tap-zone listeners to detect double taps.
        val clickRight = Ref.IntRef()
        val clickLeft = Ref.IntRef()
        // This main-thread handler posts the delayed overlay resets for both zones; each zone's
        // counter is a Ref.IntRef shared by its click listener and reset runnables.
        val handler = Handler(Looper.getMainLooper())
        val runnable1 = LeftTapResetRunnable(this, clickRight)
        val runnable2 = RightTapResetRunnable(this, clickLeft)

        // The right zone uses DoubleTapListener and the left zone TapZoneListener; both assertions
        // require the controller layout to contain the two zones.
        findViewCached<android.widget.FrameLayout>(R.id.layout_Right)!!.setOnClickListener(DoubleTapListener(clickRight, this, handler, runnable1, 1))
        findViewCached<android.widget.FrameLayout>(R.id.layout_Left)!!.setOnClickListener(TapZoneListener(clickLeft, this, handler, runnable2, 0))

        baseVideoView?.eventEmitter?.on("didShowMediaControls", PlaybackEventHandler(this, 3))
        baseVideoView?.eventEmitter?.on("didHideMediaControls", VideoEventHandler(this, 4))

        // A full-screen start skips the background decode here; showPortraitLayout performs it on
        // the first switch to portrait.
        if (intent.getBooleanExtra("BUNDLE_DATA_3", false)) {
            startFullScreen = true
        } else {
            val _did_ = SessionStore.instance.preferences.getString(
                "current_lesson_background", ""
            )
            val backgroundByteArray = Base64.decode(_did_, Base64.DEFAULT)
            try {
                findViewCached<ImageView>(R.id.root)!!.setImageBitmap(BitmapFactory.decodeByteArray(backgroundByteArray, 0, backgroundByteArray.size))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            backgroundLoaded = true
        }

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // The display is assumed to match the start mode, so a full-screen start treats
        // widthPixels as the landscape width; a portrait 1080 x 2340 screen gives portraitWidth
        // 1080 and landscapeWidth 2340.
        if (startFullScreen) {
            landscapeWidth = displayMetrics.widthPixels
            portraitWidth = displayMetrics.heightPixels
        } else {
            landscapeWidth = displayMetrics.heightPixels
            portraitWidth = displayMetrics.widthPixels
        }

        if (startFullScreen) {
            showLandscapeLayout()
        } else {
            showPortraitLayout()
        }

        // Runs after super.onCreate has already received the bundle, emptying it for any later
        // reader.
        savedInstanceState?.clear()
    }

    /**
     * Only delivered while registered, between onStart and onStop; notice type "2" closes the
     * player the same way a back press does.
     */
    @Subscribe
    fun onEvent(customEventApp: CustomEventApp) {
        if (customEventApp.noticeType == "2") {
            onBackPressed()
        }
    }

    /**
     * The video view is hidden and the pause recorded before the default handling; the next
     * onResume reacts to the flag.
     */
    override fun onPause() {
        baseVideoView.visibility = View.GONE
        wasPaused = true
        super.onPause()
    }

    /**
     * A SpeedOptionListener with code 0 is posted 200 ms after every resume, even when the screen
     * is about to close.
     */
    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed(SpeedOptionListener(this, 0), 200L)
        // On the first resume the screen is tracked under one of three string pairs by the stored
        // subject type (1, 2, anything else), then the enter animation is set.
        if (!wasPaused) {
            when (SessionStore.instance.preferences.getInt(1, "CURRENT_SUBJECT_TYPE_WATCHING")) {
                1 -> DialogHelper.trackScreen(this, R.string.addition_video_id, R.string.addition_video_name)
                2 -> DialogHelper.trackScreen(this, R.string.addition_video_id_eng, R.string.addition_video_name_eng)
                else -> DialogHelper.trackScreen(this, R.string.addition_video_id_jp, R.string.addition_video_name_jp)
            }
            overridePendingTransition(R.anim.slide_enter_up, R.anim.activity_no_action)
        } else {
            // Any resume after a pause closes the player, posting CustomEventVideo(true) on the
            // way out.
            onBackPressed()
        }
    }

    /**
     * Registration failures, such as a repeat registration, are printed rather than thrown, so
     * start-up continues.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregistering before super.onStop stops onEvent from firing once the activity is stopped;
     * failures are only printed.
     */
    override fun onStop() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    /**
     * Releases the network callback and orientation listener from onCreate and clears the
     * references so a repeat call does nothing.
     */
    override fun onDestroy() {
        networkChangeCallback?.let { (getSystemService(CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager)?.unregisterNetworkCallback(it) }
        networkChangeCallback = null
        orientationEventListener?.disable()
        orientationEventListener = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0

        /**
         * Counts taps on the right zone: the first tap posts a reset check after 500 ms, and every
         * second tap seeks forward and shows the right overlay.
         */
        @JvmStatic
        fun handleRightTap(clickRight: Ref.IntRef, activity: DialogAdditionVideoPlayer, handler: Handler, runnable1: Runnable) {
            // Trace: tap 1 makes the count 1 (odd, no seek); tap 2 within the window makes 2 and
            // seeks; tap 3 makes 3 with no seek and no new reset post; tap 4 seeks again.
            if (++clickRight.element % 2 == 0) {
                activity.baseVideoView.seekTo(activity.clampSeekPosition((activity.exoDisplay?.exoPlayer?.currentPosition ?: 0L).toInt()))
                activity.findViewCached<ImageView>(R.id.view_Right)!!.visibility = View.VISIBLE
                handler.removeCallbacks(runnable1)
                handler.postDelayed(runnable1, 1000L)
            }
            // Only the first tap of a run schedules the reset; resetRightTap clears the count only
            // if it is still 1 when checked.
            if (clickRight.element == 1) {
                Handler(Looper.getMainLooper()).postDelayed(RightTapResetRunnable(clickRight, activity), 500L)
            }
        }

        /**
         * Same seek as a right double tap, without the counter or overlay; the target comes from
         * clampSeekPosition.
         */
        @JvmStatic
        fun seekForwardTenSeconds(activity: DialogAdditionVideoPlayer) {
            activity.baseVideoView.seekTo(activity.clampSeekPosition((activity.exoDisplay?.exoPlayer?.currentPosition ?: 0L).toInt()))
        }

        /**
         * Left-zone counterpart of handleRightTap, with the same counting and timing but seeking
         * back 10 seconds and showing the left overlay.
         */
        @JvmStatic
        fun handleLeftTap(clickLeft: Ref.IntRef, activity: DialogAdditionVideoPlayer, handler: Handler, runnable2: Runnable) {
            if (++clickLeft.element % 2 == 0) {
                val currentPosition = (activity.exoDisplay?.exoPlayer?.currentPosition ?: 0L).toInt()
                // Targets at or below zero clamp to 0: from 7_000 ms, 7_000 - 10_000 = -3_000
                // becomes 0; from 25_000 ms the target is 15_000.
                val rewindTarget = currentPosition - 10_000
                activity.baseVideoView.seekTo(if (rewindTarget <= 0) 0 else rewindTarget)
                activity.findViewCached<ImageView>(R.id.view_Left)!!.visibility = View.VISIBLE
                handler.removeCallbacks(runnable2)
                handler.postDelayed(runnable2, 1000L)
            }
            // As on the right side, only a count of exactly 1 schedules the 500 ms reset check.
            if (clickLeft.element == 1) {
                Handler(Looper.getMainLooper()).postDelayed(LeftTapResetRunnable(clickLeft, activity), 500L)
            }
        }

        /**
         * Seeks back 10 seconds with the same zero clamp as handleLeftTap, but touches no counter
         * or overlay.
         */
        @JvmStatic
        fun seekBackTenSeconds(activity: DialogAdditionVideoPlayer) {
            val currentPosition = (activity.exoDisplay?.exoPlayer?.currentPosition ?: 0L).toInt()
            val rewindTarget = currentPosition - 10_000
            activity.baseVideoView.seekTo(if (rewindTarget <= 0) 0 else rewindTarget)
        }

        /**
         * A count still at 1 means no second tap came, so the tap is treated as a single tap: the
         * count returns to 0 and the media controls are shown.
         */
        @JvmStatic
        fun resetRightTap(activity: DialogAdditionVideoPlayer, clickRight: Ref.IntRef) {
            if (clickRight.element == 1) {
                clickRight.element = 0
                activity.baseVideoView?.brightcoveMediaController?.show()
            }
        }

        @JvmStatic
        fun resetLeftTap(activity: DialogAdditionVideoPlayer, clickLeft: Ref.IntRef) {
            if (clickLeft.element == 1) {
                clickLeft.element = 0
                activity.baseVideoView?.brightcoveMediaController?.show()
            }
        }

        /**
         * Re-enables controller showing, which onCreate turned off.
         */
        @JvmStatic
        fun enableControllerShow(activity: DialogAdditionVideoPlayer) {
            activity.baseVideoView?.brightcoveMediaController?.setShowControllerEnable(true)
        }

        /**
         * Toggles on the clicked view's selected state: selected means playing, so it pauses and
         * clears the play button; otherwise startPlayback selects it and starts.
         */
        @JvmStatic
        fun onPlayButtonClick(activity: DialogAdditionVideoPlayer, buttonPlay: View) {
            if (buttonPlay.isSelected) {
                activity.playButton?.isSelected = false
                activity.baseVideoView?.pause()
            } else {
                activity.startPlayback()
            }
        }
    }
}
