package app.garrara

import android.graphics.Rect
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.api.RestClient
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppDriver

/** Own packs from the pack tab, against the stand-in server, signed in as JK-1001. */
@RunWith(RobolectricTestRunner::class)
class PackJobsTest {
    private val phone = AppDriver()

    @After fun stop() = phone.stop()

    /** Pack tab "+": name, subject, range (category, select all, confirm), study time; create; the list shows it. */
    @Test fun createOwnPack() {
        phone.signIn("JK-1001", "Juku5678").click(R.id.tabPack)
        val packRows = { phone.views().filterIsInstance<RecyclerView>().first { it.id == R.id.recycler && it.getGlobalVisibleRect(Rect()) }.adapter!!.itemCount }
        val rowsBefore = packRows()
        phone.click(R.id.imgAddPack)
        assertTrue(phone.screen is CreatePackFragment)
        phone.type(R.id.edNamePack, "週末パック").click(R.id.tvMath).click("数と式").click("すべて選択")
        assertTrue(phone.texts().contains("保存(合計2レッスン)"))
        phone.click(R.id.tvChoice).click(R.id.tvSave)
        assertTrue(phone.texts().contains("数と式 式の展開(演習)"))
        phone.click(R.id.tvTimePack)
        (phone.views().last { it.id == R.id.pickerTime } as Spinner).setSelection(3)
        phone.settle()
        assertEquals("90", (phone.screen as CreatePackFragment).displayMinutes)
        phone.click(R.id.tvCreate).scrollLists()
        assertTrue(phone.texts().contains("週末パック"))
        assertEquals(rowsBefore + 1, packRows()) // the reload replaces the rows: one more, for the new pack
        val held = RestClient.getService().getUserPackList(20, 1, 1).blockingGet().data!!.data.first { it.title == "週末パック" }
        assertEquals(listOf("1111", "1112"), held.rangeLesson.map { it.lessonId })
    }

    /** Regular-test tab "+": title, subject, range; save; the server holds it and the list shows it beside the seeded test. */
    @Test fun createRegularTest() {
        phone.signIn("JK-1001", "Juku5678").click(R.id.tabRegular).click(R.id.imgAddPack)
        assertTrue(phone.screen is CreateGarraRaFragment)
        phone.type(R.id.edTitlePack, "期末テスト数学").click(R.id.radioSubjectMath)
            .click(R.id.layoutChoiceRange).click("数と式").click("すべて選択").click(R.id.tvChoice).click(R.id.tvSave)
        assertTrue(phone.views().last { it.id == R.id.tvSave }.isEnabled)
        Thread.sleep(1100) // the save button takes one tap a second
        phone.click(R.id.tvSave)
        assertTrue(phone.texts().containsAll(listOf("期末テスト数学", "1学期中間テスト")))
        val held = RestClient.getService().getGarraRaList(20, 1, 1, 1).blockingGet().data!!.data.first { it.title == "期末テスト数学" }
        assertEquals(listOf("1111", "1112"), held.rangeLesson.map { it.lessonId })
    }
}
