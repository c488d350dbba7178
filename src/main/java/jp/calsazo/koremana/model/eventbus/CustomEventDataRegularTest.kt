package jp.calsazo.koremana.model.eventbus

/**
 * Only typeSubject is required, and every other field has a default.
 */
data class CustomEventDataRegularTest(
    val typeSubject: Int,
    val isRefresh: Boolean = false,
    val packId: String = "",
    val isBannerClicked: Boolean = false
)
