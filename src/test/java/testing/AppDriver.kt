package testing

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Runs the app against the stand-in [server] as a phone would: each started activity is brought up in turn and handed
 * to [started].
 */
class AppDriver(val server: StubServer = StubServer.start(0), val started: (Activity) -> Unit = {}) {
    lateinit var current: Activity

    init {
        System.setProperty("api.base.url", server.baseUrl())
        System.setProperty("sso.base.url", server.baseUrl() + "sso/")
        System.setProperty("sc.base.url", server.baseUrl() + "sc/")
        // A phone starts the manifest's providers with the process; Robolectric does not, so Firebase's is started here.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider::class.java,
            "jp.co.benesse.stlike.firebaseinitprovider")
        // Each driver starts as a fresh install: static screen stack and stored login outlive a test in one JVM.
        // The previous run's screens are paused first, so they stop hearing the app's events.
        com.evtetec.contentframe.ContentActivity.activityStack.forEach {
            runCatching { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(it) }
        }
        com.evtetec.contentframe.ContentActivity.activityStack.clear()
        app.common.AppFlags.pendingLoginCheck = false
        app.exercise.ExerciseFragment.isExerciseActive = false  // the lesson and exercise screens' "showing" flags
        app.exercise.ExerciseFragment3.isExerciseActive = false
        app.exercise.ExerciseFragment5.resumed = false
        jp.calsazo.koremana.content.player.LessonDetail.isShowing = false
        jp.calsazo.koremana.content.player.LessonDetail.isRunning = false
        app.common.AppFlags.shouldStartOver = false
        app.prefs.DialogUtils.dialog = null
        val store = app.prefs.SessionStore.getInstance().store
        val subjects = store.getString("LARGE_SUBJECT", null)
        store.prefs.edit().clear().putString("LARGE_SUBJECT", subjects).commit()
        app.prefs.SessionStore.getInstance().clearLoginData()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): AppDriver {
        current = Robolectric.buildActivity(cls, intent).setup().get()
        return settle()
    }

    /** Lets the main looper and the background requests run until no new screen starts for a while. */
    fun settle(quietRounds: Int = 6): AppDriver {
        val app = RuntimeEnvironment.getApplication()
        var quiet = 0
        var busy = 0
        while (quiet < quietRounds) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next == null || next.component == null) {
                if (server.idleFor(300) || ++busy > 100) quiet++  // a screen that polls the server still settles
                Thread.sleep(100)
                continue
            }
            quiet = 0
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(cls, next).setup().get()
            started(current)
        }
        return this
    }

    /** Settles until [done] holds, at most [rounds] times (a loaded machine answers slowly). */
    fun settleUntil(rounds: Int = 30, done: () -> Boolean): AppDriver {
        var round = 0
        while (!done() && round++ < rounds) settle()
        return this
    }

    /** Lets [ms] of the app's clock pass, so its delayed steps run, then settles. */
    fun pause(ms: Long = 600, quietRounds: Int = 3): AppDriver {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        return settle(quietRounds)
    }

    /** The fragment on top of the current screen. */
    val screen: Fragment?
        get() = (current as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }

    /** Signs in on the app's login screen, as a user does, and settles on the main screen. */
    fun signIn(login: String, password: String): AppDriver {
        launch(jp.calsazo.koremana.init.InitActivity::class.java)
        val root = current.window.decorView
        root.findViewById<android.widget.EditText>(jp.co.benesse.stlike.R.id.edtLoginId).setText(login)
        root.findViewById<android.widget.EditText>(jp.co.benesse.stlike.R.id.edtPassword).setText(password)
        tap(root.findViewById(jp.co.benesse.stlike.R.id.btnLogin))
        // On a loaded machine the sign-in may outlast a quiet settle: wait until the login screen leaves or shows a message.
        val deadline = System.currentTimeMillis() + 20_000
        while (screen is app.login.LoginFragment && System.currentTimeMillis() < deadline) {
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing && dialog !== app.prefs.DialogUtils.progressDialog) break
            settle(2)
        }
        return this
    }

    /** Clicks the shown view whose text contains [text] (or its nearest clickable parent), then settles. */
    fun click(text: String): AppDriver {
        val v = views().lastOrNull { it is android.widget.TextView && it.isShown && it.text.toString().contains(text) }
            ?: error("no view shows \"$text\" on ${screen?.javaClass?.simpleName}: ${texts()}")
        var c: android.view.View? = v
        while (c != null && !c.isClickable) c = c.parent as? android.view.View
        reachable(v)
        return tap(c ?: v)
    }

    /** Clicks the shown view with [id] on the top screen, then settles. */
    fun click(id: Int): AppDriver {
        return tap(views().lastOrNull { it.id == id && it.isShown } ?: error("no view $id on ${screen?.javaClass?.simpleName}"))
    }

    /**
     * Clicks [view] (of any window, a dialog's too) as a user would: only one that is reachable and shows something;
     * then settles for [quietRounds] (0: not at all, so the test can read what the click started).
     */
    fun tap(view: android.view.View, quietRounds: Int = 6): AppDriver {
        reachable(view).performClick()
        return settle(quietRounds)
    }

    /**
     * Pulls [view], a pull-to-refresh layout, down from its top as a finger does, then settles. Robolectric draws no
     * frames, so the end of its spinner's settle animation, which starts the refresh, is called as a drawn frame would.
     */
    fun pull(view: android.view.View): AppDriver {
        val v = reachable(view) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout
        val t = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, y: Int) = v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, v.width / 2f, y.toFloat(), 0))
        for (y in 0..v.height step 40) touch(if (y == 0) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_MOVE, y)
        touch(android.view.MotionEvent.ACTION_UP, v.height)
        check(v.isRefreshing) { "the pull did not reach the refresh" }
        val spinner = v.javaClass.getDeclaredField("mCircleView").apply { isAccessible = true }.get(v)
        android.view.View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        return pause(1000, 6)
    }

    /**
     * Refuses a view a user could not reach: not shown, no width or height, outside its window (moving pages and lists
     * first come to rest and a scrolling parent is scrolled to it, as a user would), or a button or picture that shows no
     * word and no picture.
     */
    fun reachable(view: android.view.View): android.view.View {
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
        check(view.isShown) { "$name is not shown" }
        // A phone draws frames while the user looks: a page or list still sliding into place comes to rest first.
        val root = view.rootView
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), android.graphics.Bitmap.Config.ARGB_8888))
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); root.draw(frame) }
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val seen = android.graphics.Rect()
        check(view.width > 0 && view.height > 0) { "$name has no size: ${view.width}x${view.height}" }
        check(view.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0) { "$name lies outside its window" }
        check(shows(view)) { "$name shows no word and no picture" }
        return view
    }

    private fun shows(v: android.view.View): Boolean = when (v) {
        is android.widget.EditText -> true
        is android.widget.TextView -> v.text.isNotBlank() || v.compoundDrawables.any { it != null }
        is android.widget.ImageView -> v.drawable != null || v.background != null
        is android.webkit.WebView -> true  // shows its page (a ViewGroup with no child views here)
        is android.view.ViewGroup -> v.background != null || (0 until v.childCount).any { v.getChildAt(it).isShown && shows(v.getChildAt(it)) }
        else -> true
    }

    /** Types [text] into the shown field with [id]. */
    fun type(id: Int, text: String): AppDriver {
        (reachable(views().last { it.id == id && it.isShown }) as android.widget.EditText).setText(text)
        return settle(2)
    }

    /** Scrolls every shown list to its end, so its last rows are laid out. */
    fun scrollLists(): AppDriver {
        views().filterIsInstance<androidx.recyclerview.widget.RecyclerView>().filter { it.isShown }
            .forEach { it.scrollToPosition((it.adapter?.itemCount ?: 1) - 1) }
        return settle(2)
    }

    /** All views of the current window. */
    fun views(): List<android.view.View> {
        val out = ArrayList<android.view.View>()
        fun walk(v: android.view.View) {
            out.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(current.window.decorView)
        return out
    }

    /** The texts shown in the current window. */
    fun texts(): List<String> = views().filter { it is android.widget.TextView && it.isShown }.map { (it as android.widget.TextView).text.toString() }

    /** Leaves the app (every open screen closes) and starts it again from the launcher. */
    fun restart(): AppDriver {
        com.evtetec.contentframe.ContentActivity.activityStack.toList().forEach { it.finish() }
        return launch(jp.calsazo.koremana.init.InitActivity::class.java)
    }

    /** The stand-in server's record of member [login] (its fields read with [field]). */
    fun member(login: String): Any = (server.field("state")!!.field("members") as Map<*, *>)[login]!!

    fun stop() = server.stop()
}

/** The field [name] of this object, a private one too (to read what the stand-in server holds). */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
