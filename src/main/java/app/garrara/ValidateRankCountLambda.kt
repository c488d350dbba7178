/*
 * Reads the rank and count fields into the owner's startValue and endValue, then checks them.
 * Invalid fields and the errorRank label are marked through their selected state and the label's
 * text. Only when the input is valid and the owner has packDetail does it send an edit request,
 * built from the owner's title, dates, selected lessons, mode and visibility, to
 * lessonRepository.editPack. The values are stored on the owner before the check, so they stay set
 * even when invalid.
 */
package app.garrara

import android.widget.EditText
import android.widget.TextView
import app.prefs.SessionStore
import jp.calsazo.koremana.model.request.RequestEditPack
import jp.co.benesse.stlike.R

class ValidateRankCountLambda(private val owner: EditGarraRaFragment) : Function0<Unit> {
    override fun invoke() {
        owner.apply {
            hideKeyboard()
            // toIntOrNull gives null for empty, non-numeric or out-of-range text: "" and "abc"
            // give null, "07" gives 7.
            startValue = (findCachedView(R.id.edtRank) as EditText).text.toString().toIntOrNull()
            endValue = (findCachedView(R.id.edtCount) as EditText).text.toString().toIntOrNull()
            // Both fields empty is accepted; otherwise both must be non-zero and rank must not exceed count
            val isValid: Boolean
            when {
                // Takes any null or zero value. For rank "3" and count "", only the count field is
                // marked and the label shows the invalid text. With both fields empty nothing is
                // marked and the input is valid.
                startValue == null || endValue == null || startValue == 0 || endValue == 0 -> {
                    if (startValue != null || endValue != null) {
                        (findCachedView(R.id.edtCount) as EditText).isSelected = endValue == null || endValue == 0
                        (findCachedView(R.id.edtRank) as EditText).isSelected = startValue == null || startValue == 0
                        (findCachedView(R.id.errorRank) as TextView).apply {
                            isSelected = true
                            text = owner.resources.getText(R.string.label_invalid_rank)
                        }
                        isValid = false
                    } else {
                        (findCachedView(R.id.edtCount) as EditText).isSelected = false
                        (findCachedView(R.id.edtRank) as EditText).isSelected = false
                        (findCachedView(R.id.errorRank) as TextView).apply {
                            isSelected = false
                            text = owner.resources.getText(R.string.label_hint_rank)
                        }
                        isValid = true
                    }
                }
                // Reached only when both values are non-null and non-zero, so the !! cannot throw
                // here. Rank 2 with count 5 is valid, and so is 5 with 5.
                startValue!! <= endValue!! -> {
                    (findCachedView(R.id.edtCount) as EditText).isSelected = false
                    (findCachedView(R.id.edtRank) as EditText).isSelected = false
                    (findCachedView(R.id.errorRank) as TextView).apply {
                        isSelected = false
                        text = owner.resources.getText(R.string.label_hint_rank)
                    }
                    isValid = true
                }
                else -> {
                    (findCachedView(R.id.edtCount) as EditText).isSelected = true
                    (findCachedView(R.id.edtRank) as EditText).isSelected = true
                    (findCachedView(R.id.errorRank) as TextView).apply {
                        isSelected = true
                        text = owner.resources.getText(R.string.label_invalid_rank)
                    }
                    isValid = false
                }
            }

            if (isValid) {
                // No request is sent when packDetail is null, even for valid input.
                packDetail?.let {
                    val request = RequestEditPack(
                        it.id,
                        packTitle,
                        SessionStore.instance.preferences.getInt(1, "CURRENT_SUBJECT_REGULAR_PACK"),
                        fromDate,
                        toDate,
                        joinSelectedLessons(),
                        hardMode,
                        isPublic,
                        startValue,
                        endValue
                    )
                    lessonRepository.editPack(request)
                    // Set only after editPack is called. With both fields empty the request is
                    // still sent, but hasChanged becomes false.
                    hasChanged = startValue != null && endValue != null
                }
            }
        }
    }
}
