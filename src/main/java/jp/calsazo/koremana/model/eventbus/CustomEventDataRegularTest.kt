package jp.calsazo.koremana.model.eventbus

/**
 * Only typeSubject is required, and every other field has a default.
 */
data class CustomEventDataRegularTest(
    val typeSubject: Int,
    val isRefresh: Boolean = false,
    val packId: String = "",
    val isBannerClicked: Boolean = false,
    /** What the tab asks of the list: 4 visibility, 10 renamed, 12 reload. */
    val action: Int = 0
)
