/*
 * Hosts the app's preference screen: onCreate inflates the layout, inserts SettingsFragment once,
 * enables the up arrow, and stores itself in the static context that the fragment's link listeners
 * use to open pages. The fragment loads its entries from R.xml.app_preferences and titles one
 * entry with the Wi-Fi address reported by Device. It keeps two checkboxes working as a mutually
 * exclusive pair for the file-to-database policy stored in MyApplication's app settings. Other
 * entries open a help page, the more-apps screen or the privacy policy page.
 */
package pl.velleto.voicerecorder;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import pl.velleto.voicerecorder.tools.Device;
import pl.velleto.voicerecorder.tools.Utils;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * Set on every onCreate and read by the fragment's click listeners to open pages, so those
     * listeners act through the most recently created activity; cleared when that one is destroyed.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        context = this;
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // SettingsFragment, and replacing it again would build a second instance.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the field only if it still points at this instance, so destroying an older
        // activity cannot wipe the reference set by a newer one.
        if (context == this)
            context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the
        // back key; returning true marks the item as consumed.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.app_preferences, rootKey);

            final String myIPAddressKey = "key_settings_myip_address";
            Preference myIPAddressPreference = findPreference(myIPAddressKey);
            if (myIPAddressPreference != null)
            {
                // The address string fills the first string placeholder of the R.string.my_ip
                // format to form the entry's title.
                String wifiIPAddress = Device.getWifiIPAddress(getContext());
                myIPAddressPreference.setTitle(String.format(getString(R.string.my_ip), wifiIPAddress));
            }

            final CheckBoxPreference key_settings_saving_file_polity_start = findPreference("key_settings_saving_file_polity_start");
            final CheckBoxPreference key_settings_saving_file_polity_end = findPreference("key_settings_saving_file_polity_end");
            // Both checkboxes are set from the stored index here, overriding any state the
            // preference framework restored for them: only the start constant checks the start
            // box, and any other index checks the end box.
            int savedPolicyIndex = MyApplication.getAppSettings().app.GetAddingFileToDBPolicyIndex();
            if (savedPolicyIndex == Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START)
            {
                key_settings_saving_file_polity_start.setChecked(true);
                key_settings_saving_file_polity_end.setChecked(false);
            }
            else
            {
                key_settings_saving_file_polity_start.setChecked(false);
                key_settings_saving_file_polity_end.setChecked(true);
            }

            key_settings_saving_file_polity_start.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value)
                {
                    // Worked values: checking start gives 1 and stores 1^1 = 0, while unchecking
                    // start gives 0 and stores 1. The end box is then set to the opposite, so
                    // exactly one box stays checked.
                    int isStartChecked = (boolean) value ? 1 : 0;
                    MyApplication.getAppSettings().app.SetAddingFileToDBPolicyIndex(isStartChecked ^ 1);
                    key_settings_saving_file_polity_end.setChecked(isStartChecked == 0);
                    key_settings_saving_file_polity_start.setChecked(isStartChecked == 1);
                    // Returning true lets the framework apply the new value to this box as well.
                    return true;
                }
            });

            key_settings_saving_file_polity_end.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value)
                {
                    int isEndChecked = (boolean) value ? 1 : 0;
                    // Mirrors the start listener without the XOR: checking end stores 1 and
                    // unchecking it stores 0, matching the indices the start box writes for the
                    // opposite state.
                    MyApplication.getAppSettings().app.SetAddingFileToDBPolicyIndex(isEndChecked);
                    key_settings_saving_file_polity_end.setChecked(isEndChecked == 1);
                    key_settings_saving_file_polity_start.setChecked(isEndChecked == 0);
                    return true;
                }
            });

            final String faqHelpKey = "key_support_faqhelp";
            Preference faqHelpPreference = findPreference(faqHelpKey);
            if (faqHelpPreference != null)
            {
                faqHelpPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        String faqAddress = "http://apps-maker.example/vrfaqh/";
                        // Uses the static activity context set in onCreate rather than the
                        // fragment's own context.
                        Utils.openWebURL(faqAddress, context);
                        return true;
                    }
                });
            }

            final String moreAppsKey = "key_advert_start_more_apps";
            Preference moreAppsPreference = findPreference(moreAppsKey);
            if (moreAppsPreference != null)
            {
                moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        MyApplication.showMoreApps(context);
                        return true;
                    }
                });
            }

            final String privacyPolicyKey = "key_support_privacypolicy";
            Preference privacyPolicyPreference = findPreference(privacyPolicyKey);
            if (privacyPolicyPreference != null)
            {
                privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        String privacyPolicyAddress = "http://apps-maker.example/apps/privacy-policy/voicerecordercompanion-privacy-policy.html";
                        Utils.openWebURL(privacyPolicyAddress, context);
                        return true;
                    }
                });
            }

        }

    }
}
