package app.login

import app.base.BaseFragment
import app.exercise.ExerciseFragment4
import app.exercise.WebResultFragment
import app.profilesetup.SetupProfileFragment
import com.evtetec.contentframe.Handlers.VoidCallHandler
import review2.ReviewFragment

/**
 * Back handler of a screen, by kind: 1 review (finish the review), 2 profile setup (clear the session
 * and leave), 3/4/6 result screens (leave without sending data), 5 web result (report and close),
 * 7/8 tutorials (close the host).
 */
class LoginClickListener(private val target: Any, private val kind: Int) : VoidCallHandler {
    override fun execute() {
        when (kind) {
            1 -> (target as ReviewFragment).finishReview()
            2 -> (target as SetupProfileFragment).navigateHome()
            3, 4, 6 -> (target as ExerciseFragment4).finishActivity(false)
            5 -> (target as WebResultFragment).onTutorialReady()
            else -> (target as BaseFragment).contentActivity()?.finish()
        }
    }
}
