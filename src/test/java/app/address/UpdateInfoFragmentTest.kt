package app.address

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import jp.calsazo.koremana.model.AddressSelectionDTO
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class UpdateInfoFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun emailFormatIsCheckedAndPostcodeSearchFillsTheAddressChoices() {
        // the splash opens it with (login id, member no, password, false, false) for a member still to register
        openSettings(app, "JK-1001", "Juku5678").contentActivity()
            .addFragmentWithTransition(UpdateInfoFragment.newInstance("JK-1001", "JK-1001", "Juku5678", false, false), 1)
        app.settle(2)
        val v = (app.screen as UpdateInfoFragment).requireView()
        val email = v.findViewById<EditText>(R.id.textInputEditTextEmail)
        email.setText("taro@")
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvErrorEmail).visibility)
        email.setText("taro@example.com")
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvErrorEmail).visibility)

        v.findViewById<EditText>(R.id.edPostCode1).setText("530")
        v.findViewById<EditText>(R.id.edPostCode2).setText("0001")
        assertTrue(v.findViewById<View>(R.id.btnSearchAddress).isEnabled)
        v.findViewById<View>(R.id.btnSearchAddress).performClick()
        app.settle(3)
        val choices = v.findViewById<Spinner>(R.id.spinnerDistrict).adapter
        assertEquals(3, choices.count)
        assertEquals(listOf("大阪府大阪市北区梅田", "大阪府大阪市北区梅田(地下街)"),
            (1..2).map { (choices.getItem(it) as AddressSelectionDTO).name })
    }
}
