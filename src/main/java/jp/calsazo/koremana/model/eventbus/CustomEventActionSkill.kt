package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.ExerciseRequest

/**
 * スキル演習画面アクションイベントドメイン
 *
 */
data class CustomEventActionSkill(
    var tabSkill: Int = -1,
    private var shareTo: Int = -1,
    var request : ExerciseRequest? = null,
    var exerciseMod : ExerciseRequest? = null
)
