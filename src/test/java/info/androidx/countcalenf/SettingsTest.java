/*
 * Follows the settings round trip under Robolectric: a menu click on the main calendar starts the
 * preference activity, and three preferences are changed there. A result handed back to the main
 * activity must then make them apply, seen as week titles starting on Monday, the keep-screen-on
 * window flag and a vibration from the Today button.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the settings screen, and its settings taking effect on return. */
public class SettingsTest extends AppTestBase {

    /**
     * Menu item id passed to clickMenuItem to open the settings.
     */
    private static final int SETTING_MENU = 2;

    @Test
    @SuppressWarnings("deprecation")
    public void settingsTakeEffectOnReturn() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(SETTING_MENU);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceAppActivity.class.getName(), started.getComponent().getClassName());

        PreferenceAppActivity settings = Robolectric.buildActivity(PreferenceAppActivity.class, started).setup().get();
        ((ListPreference) settings.findPreference("startweek_key")).setValue("1");
        ((CheckBoxPreference) settings.findPreference("vibrate_key")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("standbyoff_key")).setChecked(true);
        // This is checked before the result arrives, so the flag seen afterwards is set by the
        // return and not by startup.
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A cancelled result with no data is enough here, so the settings must be reread whatever
        // the result code.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);

        TextView first = (TextView) activity.findViewById(R.id.flipper).findViewById(R.id.caltitle01);
        // With startweek_key at "1" the first title is Monday, where StartTest finds Sunday with
        // nothing set.
        assertEquals("Mon", first.getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.findViewById(R.id.BtnToday).performClick();
        // The 30 ms vibration appears only because vibrate_key was checked above.
        assertEquals(30, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }
}
