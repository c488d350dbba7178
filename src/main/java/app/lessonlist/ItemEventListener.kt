/*
 * Declares callbacks for a clicked category, expand changes and name changes.
 */
package app.lessonlist

interface ItemEventListener {
    fun onItemClicked(categoryId: String)
    fun onVisibilityChanged(isExpand: Boolean)
    fun onNameChanged(categoryName: String)
}
