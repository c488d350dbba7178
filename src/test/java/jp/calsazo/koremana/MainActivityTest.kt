/*
 * Checks that the Application, here MainActivity, stores the three subjects on start, with names
 * taken from the string resources.
 */
package jp.calsazo.koremana

import app.prefs.SessionStore
import jp.co.benesse.stlike.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun applicationStoresTheThreeSubjectsFromTheStringResources() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainActivity)
        val subjects = SessionStore.getInstance().largeSubject.subjects
        // The order pairs id 1 with math, 2 with English and 3 with Japanese, as the name
        // assertion below checks.
        assertEquals(listOf(1, 2, 3), subjects.map { it.id })
        assertEquals(listOf(app.getString(R.string.text_math), app.getString(R.string.text_english),
            app.getString(R.string.text_japanese)), subjects.map { it.name })
    }
}
