package com.brightcove.player.controller

import app.homework.CreateHomeWorkFragment
import jp.co.benesse.stlike.R

/** App code (homework form): the second subject radio group, see d_2. */
class c(kind: Int, fragment: CreateHomeWorkFragment) : d_2(kind, fragment, R.id.radioGroupLesson1)
