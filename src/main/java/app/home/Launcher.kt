package app.home

import android.app.Activity
import android.os.Bundle
import app.base.BaseFragment
import com.evtetec.contentframe.ContentActivity

/** The pack tab's header buttons: create pack, history, notices and my page. */
object Launcher {
    @JvmStatic fun openSettings(owner: PackTabFragment) = OpenSettingsAction(owner).invoke()

    @JvmStatic fun openLessonList(owner: PackTabFragment) = OpenLessonListAction(owner).invoke()

    @JvmStatic fun openHistoryPackList(owner: PackTabFragment) = OpenHistoryAction(owner).invoke()

    /** A new screen of [type] with [args] over the current one. */
    @JvmStatic fun openFragmentWithArgs(activity: Activity?, type: Class<out BaseFragment>, args: Bundle) {
        val host = activity as? ContentActivity ?: return
        host.addFragmentWithTransition(type.getDeclaredConstructor().newInstance().apply { arguments = args }, 1)
    }
}
