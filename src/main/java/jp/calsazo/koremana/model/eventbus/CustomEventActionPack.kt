package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.ExerciseRequest
import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListMyPackDTO

/**
 * firstLoad, refresh and loadMore are private and are read only through the consume methods, which
 * clear them.
 */
data class CustomEventActionPack(
        private var dataAiPack : ListAiPackDTO? = null,
        private var dataMyPack : ListMyPackDTO? = null,
        private var dataAiPackHistory : ListAiPackDTO? = null,
        private var firstLoad : Boolean = false,
        private var refresh : Boolean = false,
        var isLoadMoreAi : Boolean = false,
        var isLoadMoreMyPack : Boolean = false,
        var isLoadMoreHistory : Boolean = false,
        private var loadMore : Boolean = false,
        var onCreatePack : Boolean = false,
        var onFirstExercise : ExerciseRequest? = null,
        var onEditPackId : String = "",
        var isBannerClicked : Boolean = false,
        var onEditPackName : String = "",
        var pageMyPage : Int = 1,
        var isMeasureExercise : Boolean = false
){

        /**
         *  firstLoadを返し、falseに戻す
         * */
        fun consumeFirstLoad() : Boolean{
                // Returns the flag and resets it, so a second call on the same instance returns
                // false and the action runs once.
                val firstLoadCopy = firstLoad
                firstLoad = false
                return firstLoadCopy
        }

        /**
         * Same read-and-clear rule as consumeFirstLoad.
         */
        fun consumeLoadMore() : Boolean{
                val loadMoreCopy = loadMore
                loadMore = false
                return loadMoreCopy
        }
        /**
         * Same read-and-clear rule as consumeFirstLoad.
         */
        fun consumeRefresh() : Boolean{
                val refreshCopy = refresh
                refresh = false
                return refreshCopy
        }

}
