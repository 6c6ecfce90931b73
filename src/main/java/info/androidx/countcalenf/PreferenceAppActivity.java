package info.androidx.countcalenf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; MainActivity reads the settings again when it returns.
 */
public class PreferenceAppActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }
}
