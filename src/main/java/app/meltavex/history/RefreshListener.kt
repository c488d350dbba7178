package app.meltavex.history

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.garrara.PackSkillFragment
import jp.calsazo.koremana.model.eventbus.CustomEventActionPack
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus

/** Pull to refresh on a pack page: asks the pack tab to reload (kind 2) and ends the spinner. */
class RefreshListener(private val fragment: PackSkillFragment, private val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (kind == 2) EventBus.getDefault().post(CustomEventActionPack(showDialog = true))
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }
}
