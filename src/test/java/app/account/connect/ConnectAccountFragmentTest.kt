package app.account.connect

import android.view.View
import android.widget.EditText
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class ConnectAccountFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun passwordKeepsOnlyAllowedCharactersAndNoFourInARowAndConnectNeedsBothFields() {
        // the row that opens it is the trial members' (see SettingsFragment); it is opened the same way here
        openSettings(app, "JK-1001", "Juku5678").contentActivity().addFragmentWithTransition(ConnectAccountFragment.newInstance(), 1)
        app.settle(2)
        val v = (app.screen as ConnectAccountFragment).requireView()
        val pw = v.findViewById<EditText>(R.id.textInputEditTextPassword)
        "ab!あ1aaaa".forEach { pw.append(it.toString()) }
        assertEquals("ab!1aaa", pw.text.toString())
        assertFalse(v.findViewById<View>(R.id.btnConnect).isEnabled)
        v.findViewById<EditText>(R.id.textInputEditTextUserName).setText("JK-1002")
        assertTrue(v.findViewById<View>(R.id.btnConnect).isEnabled)
    }
}
