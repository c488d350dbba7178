package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.ExerciseRequest

/**
 * Pack-tab and regular-test actions: isRefreshing = first load, showDialog = refresh, showList = load
 * more, newPackType = create, request = start exercise, token/tabSelected = edit pack id/title,
 * totalPage = banner clicked, selectedAiTokenSize = my-pack page, isMyPack = measure exercise.
 */
data class CustomEventActionPack(
        var isRefreshing : Boolean = false,
        var showDialog : Boolean = false,
        var showList : Boolean = false,
        var newPackType : Boolean = false,
        var request : ExerciseRequest? = null,
        var token : String? = null,
        var totalPage : Boolean = false,
        var tabSelected : String? = null,
        var selectedAiTokenSize : Int = 1,
        var isMyPack : Boolean = false
)
