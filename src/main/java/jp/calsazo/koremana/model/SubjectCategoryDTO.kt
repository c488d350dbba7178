/*
 * Groups category progress lists under a subject title. isShow starts as false and stays so until
 * show() is called.
 */
package jp.calsazo.koremana.model

class SubjectCategoryDTO(
    val title: String = "",
    val idSubject: Int = -1,
    var listCategory: ArrayList<ListCategoryProgressDTO> = arrayListOf()
) {
    var isShow = false

    fun show() {
        isShow = true
    }
}
