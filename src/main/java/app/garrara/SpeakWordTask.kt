package app.garrara

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.SkillTabFragment
import jp.calsazo.koremana.model.eventbus.CustomEventActionSkill
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import skill.PackSkillFragment

/** Pull to refresh on a skill page: reloads the tab's current list (skills or categories) and ends the spinner. */
class SpeakWordTask(private val fragment: PackSkillFragment, private val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (kind == 1) EventBus.getDefault().post(CustomEventActionSkill(tabSkill = (fragment.parentFragment as? SkillTabFragment)?.categoryMode ?: 0))
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }
}
