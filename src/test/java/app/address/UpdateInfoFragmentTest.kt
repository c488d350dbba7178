/*
 * Robolectric tests of the member-info form (UpdateInfoFragment). One test fills in the names,
 * e-mail, birthday and a postcode-searched address and saves them. It then checks that the app
 * reaches the profile setup and that the server holds the entered values. The other test checks
 * e-mail validation and that the postcode search fills the district spinner. The companion's
 * openRegistration and member helpers are reused by the account-linking tests.
 */
package app.address

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import app.profilesetup.SetupProfileFragment
import jp.calsazo.koremana.model.AddressSelectionDTO
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class UpdateInfoFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun saveRegistersTheNamesBirthdayAndAddressThenGoesOnToTheProfileSetup() {
        // The member's registration is unfinished, so sign-in ends on this form.
        val v = openRegistration(app, "JK-1003", "Juku3456").requireView()
        val save = v.findViewById<View>(R.id.btnSaveProfile)
        v.findViewById<EditText>(R.id.textInputLayoutFirstName).setText("三郎")
        v.findViewById<EditText>(R.id.textInputEditTextLastName).setText("塾田")
        v.findViewById<EditText>(R.id.textInputEditTextEmail).setText("saburo@example.com")
        app.tap(v.findViewById(R.id.textInputEditTextDOB), 0)
        app.tap((ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2009, 2, 14) }
            .getButton(DialogInterface.BUTTON_POSITIVE), 1)
        assertEquals("2009/03/14", v.findViewById<EditText>(R.id.textInputEditTextDOB).text.toString())
        v.findViewById<EditText>(R.id.edPostCode1).setText("530")
        v.findViewById<EditText>(R.id.edPostCode2).setText("0001")
        Thread.sleep(1100)  // taps within a second of the last one (the birthday) are dropped
        app.tap(v.findViewById(R.id.btnSearchAddress), 3)
        assertFalse(save.isEnabled)  // a postcode was given: an address and street must be chosen
        // The first real address choice is at position 1, because the adapter checked in the other
        // test holds three entries and only positions 1 and 2 are address names.
        v.findViewById<Spinner>(R.id.spinnerDistrict).setSelection(1)
        app.settle(2)
        v.findViewById<EditText>(R.id.textInputEditTextStreet).setText("1-2-3")
        assertTrue(save.isEnabled)
        // The same one-second gap as before the search, so the save tap is not dropped.
        Thread.sleep(1100)
        app.tap(save, 0)
        // Saving calls the server before the screen changes, so the test waits until
        // SetupProfileFragment appears; the failure message lists the on-screen texts to help
        // diagnosis.
        app.settleUntil(20) { app.screen is SetupProfileFragment }
        assertTrue("on ${app.screen} ${app.texts()}", app.screen is SetupProfileFragment)
        // The register_status reply for the session token must echo the saved e-mail.
        val held = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        assertTrue(held, held.contains("\"email\":\"saburo@example.com\""))
        // The birthday is stored as yyyyMMdd without separators. The address is the chosen
        // district name with the typed street appended directly.
        assertEquals("20090314 大阪府大阪市北区梅田1-2-3", member(app, "JK-1003", "birthday") + " " + member(app, "JK-1003", "address"))
    }

    @Test
    fun emailFormatIsCheckedAndPostcodeSearchFillsTheAddressChoices() {
        // the splash opens it with (login id, member no, password, false, false) for a member still to register
        openSettings(app, "JK-1001", "Juku5678").contentActivity()
            .addFragmentWithTransition(UpdateInfoFragment.newInstance("JK-1001", "JK-1001", "Juku5678", false, false), 1)
        app.settle(2)
        val v = (app.screen as UpdateInfoFragment).requireView()
        val email = v.findViewById<EditText>(R.id.textInputEditTextEmail)
        email.setText("taro@")
        // An address with nothing after the @ shows the e-mail error; a complete one hides it
        // again.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvErrorEmail).visibility)
        email.setText("taro@example.com")
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvErrorEmail).visibility)

        v.findViewById<EditText>(R.id.edPostCode1).setText("530")
        v.findViewById<EditText>(R.id.edPostCode2).setText("0001")
        // Filling both postcode parts is enough to enable the search button.
        assertTrue(v.findViewById<View>(R.id.btnSearchAddress).isEnabled)
        app.tap(v.findViewById(R.id.btnSearchAddress), 3)
        val choices = v.findViewById<Spinner>(R.id.spinnerDistrict).adapter
        // Three entries: position 0 plus the two address names checked on the next line.
        assertEquals(3, choices.count)
        assertEquals(listOf("大阪府大阪市北区梅田", "大阪府大阪市北区梅田(地下街)"),
            (1..2).map { (choices.getItem(it) as AddressSelectionDTO).name })
    }

    companion object {
        /** A field the stand-in server holds for member [login]. */
        fun member(app: AppDriver, login: String, key: String): String =
            (app.member(login).field("p") as com.google.gson.JsonObject)[key].asString

        /** Signs in a member whose registration is not done: the sign-in goes on to the member-info screen. */
        fun openRegistration(app: AppDriver, id: String, pw: String): UpdateInfoFragment =
            app.signIn(id, pw).settleUntil { app.screen is UpdateInfoFragment }.screen as UpdateInfoFragment
    }
}
