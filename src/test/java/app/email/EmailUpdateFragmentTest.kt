/*
 * Robolectric test of changing the e-mail address from the profile screen (ChangeProfileFragment).
 * It opens the profile from settings and waits for the e-mail state to load. It then edits the
 * address on EmailUpdateFragment, with validation and save enabling checked along the way. The new
 * address only reaches the server after the profile's register is tapped.
 */
package app.email

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.address.UpdateInfoFragmentTest.Companion.member
import app.profile.edit.ChangeProfileFragment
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
class EmailUpdateFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    /** Lets the profile ask for the e-mail state, which it does 500 ms after opening or after the e-mail screen. */
    private fun emailState() {
        // The fixed pause covers the 500 ms delay before the profile asks for the e-mail state.
        app.settle().pause(600, 6)
    }

    @Test
    fun updateChecksTheAddressHandsItToTheProfileWhoseRegisterSendsIt() {
        // the e-mail block shows for a member with a linked school account (taro: JK-1001)
        app.tap(openSettings(app, "taro@example.com", "Taro2024!").requireView().findViewById(R.id.textView_ChangeProfile), 0)
        emailState()
        val profile = (app.screen as ChangeProfileFragment).requireView()
        // The stored address is shown masked: only its first character is kept before the @.
        assertEquals("t***@example.com", profile.findViewById<TextView>(R.id.tvEmail).text.toString())
        app.tap(profile.findViewById(R.id.btnEditMail), 2)
        val v = (app.screen as EmailUpdateFragment).requireView()
        val email = v.findViewById<EditText>(R.id.textInputEditTextEmail)
        val save = v.findViewById<TextView>(R.id.btnSave)
        assertEquals(app.current.getString(R.string.btn_update), save.text.toString())
        email.setText("taro.new@example")
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvErrorEmail).visibility)
        // An address without a top-level domain shows the error and keeps save disabled.
        assertFalse(save.isEnabled)
        email.setText("taro.new@example.com")
        assertTrue(save.isEnabled)
        app.tap(save, 2)

        assertTrue(app.screen is ChangeProfileFragment)
        // After saving, the profile shows the new address in full.
        assertEquals("taro.new@example.com", profile.findViewById<TextView>(R.id.tvEmail).text.toString())
        app.tap(profile.findViewById(R.id.tvRegister))
        // The server record still sits under the sign-in login, and only now holds the new
        // address, because register is what sends it.
        assertEquals("taro.new@example.com", member(app, "taro@example.com", "email"))
    }
}
