/*
 * Declares what a pack detail screen must show, adding detail, edit and error calls to
 * LoadCallbacks, with validator helpers nested inside.
 */
package pack.view

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseWordSkillDTO

interface ExercisePackView : LoadCallbacks {

    // Performs no checks beyond requiring a non-null pack id and title.
    object ExercisePackValidator {

        @JvmStatic
        fun validateLessonPack(lessonPack: ExerciseLessonDTO?, packId: String, packTitle: String){
        }
        @JvmStatic
        fun validateSkillPack(skillPack: ExerciseWordSkillDTO?, packId: String, packTitle: String){
        }
    }

    fun showSkillDetail(skillPack: ExerciseWordSkillDTO, packName: String, packDescription: String, packCount: Int)
    /**
     * The pack count arrives here as a String, unlike the Int counts of the other two show
     * methods.
     */
    fun showLessonDetail(lessonPack: ExerciseLessonDTO, packCount: String)

    fun showError(resId: Int, message: String)

    fun showLessonPackEdit(lessonPack: ExerciseLessonDTO, packName: String, packDescription: String, packCount: Int)


}
