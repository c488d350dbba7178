/*
 * The dialog's year, prefecture and school values go into one request body. A 200 answer with user
 * data saves the user, posts a CustomEventHome reload and closes the dialog; any other answer or a
 * failed call leaves the dialog open for another try.
 */
package app.home2

import android.view.View
import android.widget.Spinner
import app.api.RestClient
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.LoginPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus

/** The school/year dialog's buttons: 0 opens the prefecture list, 1 saves the year and school (ApiService.updateYearSchool). */
class ChangeLevelClickListener(private val dialog: ChangeLevelDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 is treated as the save button.
        if (kind == 0) {
            v.isSelected = true
            dialog.initialYearPending = true  // a pick from the list is the user's (PrefectureSelectListener applies it)
            // performClick on the spinner opens its list as if it had been tapped.
            dialog.requireView().findViewById<Spinner>(R.id.spinnerHighSchoolDistrict).performClick()
            return
        }
        dialog.hideKeyboard()
        val body = LoginPresenter.body(mapOf("year_level_id" to dialog.yearStudying, "prefecture_id" to dialog.prefectureId,
            "high_school_id" to dialog.schoolName))
        // Disabled while the request runs so repeated taps cannot send the save twice; both the
        // success and the error path enable it again.
        v.isEnabled = false
        RestClient.getService().updateYearSchool(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                v.isEnabled = true
                val user = res.data
                if (res.code == 200 && user != null) {
                    SessionStore.getInstance().saveUserInfo(user)
                    EventBus.getDefault().post(CustomEventHome(reloadData = true))
                    dialog.dismiss()
                } else dialog.onApiError(res.message, res.code)
            }, { e ->
                v.isEnabled = true
                // A failed call shows the generic message, while a non-200 answer goes to
                // onApiError with the server's message and code instead.
                DialogUtils.showMessage(dialog.context, dialog.getString(R.string.msg_default_error))
                dialog.onError(e)
            })
    }
}
