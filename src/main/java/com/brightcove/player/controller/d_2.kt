package com.brightcove.player.controller

import android.widget.RadioButton
import android.widget.RadioGroup
import app.homework.CreateHomeWorkFragment
import jp.co.benesse.stlike.R

/**
 * App code (homework form), named as the form imports it. The two subject radio groups make one
 * choice: checking a button here clears the other group, takes the subject id from the button's
 * tag and clears a range chosen for another subject. kind 1 is the homework form.
 */
open class d_2(
    val kind: Int,
    private val fragment: CreateHomeWorkFragment,
    private val otherGroup: Int = R.id.radioGroupLesson2
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Clearing a group reports its old button first (unchecked): only a checked button counts.
        if (group.findViewById<RadioButton>(checkedId)?.isChecked != true) return
        fragment.view?.findViewById<RadioGroup>(otherGroup)?.clearCheck()
        val subject = group.findViewById<RadioButton>(checkedId)?.tag?.toString()?.toIntOrNull()
        if (subject != fragment.subjectPackId) fragment.resetState()
        fragment.subjectPackId = subject
        fragment.hideKeyboard()
        fragment.updateSaveButton()
    }
}
