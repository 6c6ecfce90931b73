/*
 * Sets the password through the menu's dialog on the number pad, entered twice. Each new main
 * screen then asks for it on the pad. A mismatch stores nothing; a wrong code or back finishes the
 * activity; the right code lets it stay.
 */
package info.androidx.countcalenf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the password set on the number pad, then asked for at start. */
public class PasswordTest extends AppTestBase {

    /**
     * The id of the password item in the main menu.
     */
    private static final int PASSWORD_MENU = 3;

    /** Types the digits on the number pad that is showing, then OK. */
    private static void pad(String digits) {
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.BtnNum0, R.id.BtnNum1, R.id.BtnNum2, R.id.BtnNum3, R.id.BtnNum4,
                R.id.BtnNum5, R.id.BtnNum6, R.id.BtnNum7, R.id.BtnNum8, R.id.BtnNum9};
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its button index; any other character would
            // fall outside the array.
            pad.findViewById(ids[c - '0']).performClick();
        }
        // The display must show exactly the typed digits before OK.
        assertEquals(digits, ((TextView) pad.findViewById(R.id.TextviewCalc)).getText().toString());
        pad.findViewById(R.id.BtnOk).performClick();
        assertFalse(pad.isShowing());
    }

    private void setPassword(MainActivity activity, String pass, String repass) {
        shadowOf(activity).clickMenuItem(PASSWORD_MENU);
        Dialog passset = ShadowDialog.getLatestDialog();
        passset.findViewById(R.id.BtnPass).performClick();
        pad(pass);
        passset.findViewById(R.id.BtnRepass).performClick();
        pad(repass);
        passset.findViewById(R.id.BtnOk).performClick();
    }

    private String stored() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("password_key", null);
    }

    @Test
    public void passwordIsSetTwiceThenAskedForAtStart() {
        MainActivity activity = startMain();
        setPassword(activity, "1234", "999");
        // Different entries give the passwordconfirm message and leave password_key unset.
        AlertDialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getText(R.string.passwordconfirm), shadowOf(mismatch).getMessage());
        assertNull(stored());

        setPassword(activity, "1234", "1234");
        assertEquals("1234", stored());

        // Each startMain builds a fresh activity, which shows the pad before anything else.
        MainActivity wrong = startMain();
        pad("1111");
        assertTrue(wrong.isFinishing());

        MainActivity back = startMain();
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertTrue(back.isFinishing());

        MainActivity right = startMain();
        pad("1234");
        assertFalse(right.isFinishing());
    }
}
