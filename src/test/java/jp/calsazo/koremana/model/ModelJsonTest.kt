/*
 * Checks how model classes read server JSON. It covers snake_case keys through a plain Gson,
 * lesson-choice equality, and the alternate key names that only the API client's Gson reads.
 */
package jp.calsazo.koremana.model

import app.api.RestClient
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelJsonTest {

    @Test
    fun modelsReadServerNamesThroughTheAnnotation() {
        val progress = Gson().fromJson(
            """{"done":3,"correct":2,"incorrect":1,"total":5,"next_undone":14,"next_incorrect":12}""",
            ExerciseProgressDTO::class.java)
        assertEquals(14, progress.nextUndone)
        assertEquals(12, progress.nextIncorrect)
        val range = Gson().fromJson("""{"category_id":4,"lesson_id":"L9","category_name":"関数"}""",
            RangeChoiceLessonDTO::class.java)
        // The field absent from the JSON, here the fourth, stays null.
        assertEquals(RangeChoiceLessonDTO(4, "L9", "関数", null), range)
    }

    /** Deselecting a lesson removes it from the choices even when the choice came without its names. */
    @Test
    fun aChosenLessonIsTheSameLessonWhateverNamesItCarries() {
        val chosen = arrayListOf(RangeChoiceLessonDTO(4, "L9", null, null))
        // remove finds the element by equals, so the list empties only because equality ignores
        // the two name fields.
        chosen.remove(RangeChoiceLessonDTO(4, "L9", "関数", "一次関数"))
        assertTrue(chosen.isEmpty())
    }

    @Test
    fun theApiClientAlsoReadsNameAliasNames() {
        val subject = RestClient.gson.fromJson(
            """{"subject_id":3,"subject_name":"国語","category":[{"id":8,"name":"古文","lesson_total":"12"}]}""",
            RangeLessonDTO::class.java)
        assertEquals(3, subject.id)
        assertEquals("国語", subject.name)
        // lesson_total stays the string "12"; it is not read as a number.
        assertEquals("12", subject.listCategory[0].lessonTotal)
    }
}
