/*
 * Builds the settings screen from the preferences XML resource and attaches behaviour to four
 * entries found by key: clearing saved search suggestions through SearchSuggestCache, keeping the
 * search-order list's summary on the chosen entry's display name, starting a feedback email, and
 * opening an about dialog. Each entry is looked up after the XML is inflated and skipped when
 * absent. The email path tries up to three intents in turn and shows an error toast only when all
 * of them fail.
 */
package com.branobex.singkaraoke.karaokerecord.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.activity.DroidPreferenceActivity;
import com.branobex.singkaraoke.karaokerecord.util.MarketLauncher;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;

import java.util.Date;

public class DroidPreferenceFragment extends PreferenceFragment {
    // Tries Gmail first, then a generic send chooser, then a mailto: link.
    private void sendFeedbackEmail()
    {
        // The subject joins the app name, whatever MarketLauncher.getVersionSummary returns for
        // the version summary string, the device model and OS release in brackets, and the current
        // time from Date.toString(), so each report names the build and device it came from.
        String subject = getString(R.string.app_name) + MarketLauncher.getVersionSummary(getActivity(), getString(R.string.pref_app_version_summary)) + ": [" + Build.MODEL + ", " +
                Build.VERSION.RELEASE + "] "
                + new Date().toString();
        String emailAddr = getString(R.string.dialog_mail);

        try {

            Intent emailIntent = new Intent();
            // An explicit component targets the Gmail compose screen; if that app or activity is
            // not installed, startActivity throws and control drops into the generic send attempt
            // below.
            emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            emailIntent.setData(Uri.parse(emailAddr));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(emailIntent);
        } catch (Exception e0) {
            try {
                // Second attempt: a send intent with the address in EXTRA_EMAIL and the
                // message/rfc822 type, so the system offers apps that handle email content.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr });
                emailIntent.setData(Uri.parse(emailAddr));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.setType("message/rfc822");
                startActivity(emailIntent);
            } catch (Exception e) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // Last attempt puts the subject into a mailto: URI as a query parameter, for apps
                // registered to handle mailto links.
                emailIntent.setData(Uri.parse("mailto:" + emailAddr + "?subject=" + subject));
                try {
                    startActivity(emailIntent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.toast_error_email,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows, as the list's summary, the display name whose key matches prefsValue, ignoring case.
     * The two arrays must line up by index. If their lengths differ, the preference is null, or
     * nothing matches (a null prefsValue never matches), the summary is left unchanged. Example:
     * values {"Name", "Date"}, keys {"name", "date"} and "DATE" match at index 1, giving "Date".
     */
    private void updateListSummary(ListPreference listpref, String[] values, String[] valueKeys, String prefsValue)
    {
        if(listpref != null && values.length == valueKeys.length)
        {
            for (int i = 0; i < valueKeys.length; i++)
            {
                if (valueKeys[i].equalsIgnoreCase(prefsValue))
                {
                    listpref.setSummary(values[i]);
                    return;
                }
            }
        }
    }

    /**
     * Same lookup as updateListSummary, called once from onCreate to show the current setting
     * before any change.
     */
    private void initListSummary(ListPreference listpref, String[] values, String[] valueKeys, String prefsValue)
    {
        if(listpref != null && values.length == valueKeys.length)
        {
            for (int i = 0; i < valueKeys.length; i++)
            {
                if (valueKeys[i].equalsIgnoreCase(prefsValue))
                {
                    listpref.setSummary(values[i]);
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because those calls look up entries inflated
        // from this resource.
        addPreferencesFromResource(R.xml.preferences);
        Preference clearSearchHistory = findPreference("pref_clear_search_history");
        if(clearSearchHistory != null)
        {
            clearSearchHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SearchSuggestCache.getInstance().clearHistory(getActivity());
                    Toast.makeText(getActivity(), R.string.toast_clear_cache, Toast.LENGTH_SHORT).show();
                    // Returning false leaves the click unconsumed, so any default handling
                    // declared for the entry still runs.
                    return false;
                }
            });
        }
        // Display names and stored values come from two parallel arrays. They are final so the
        // anonymous listener below can capture them.
        final String[] searchOrderNames = getActivity().getResources().getStringArray(R.array.search_order);
        final String[] searchOrderValues = getActivity().getResources().getStringArray(R.array.search_order_values);
        final ListPreference searchOrderPref = (ListPreference)findPreference("pref_search_order");
        if(searchOrderPref != null) {
            searchOrderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (o instanceof String) {
                        updateListSummary(searchOrderPref, searchOrderNames, searchOrderValues, (String)o);
                    }
                    // Returning true lets the new value be saved. The summary is built from o
                    // directly because this listener runs before the preference stores the value.
                    return true;
                }
            });
            initListSummary(searchOrderPref, searchOrderNames, searchOrderValues, DroidPreferenceActivity.getSearchOrder(getActivity()));
        }
        Preference feedBack = findPreference("pref_feed_back");
        if(feedBack != null) {
            feedBack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendFeedbackEmail();
                    return false;
                }
            });
        }
        Preference version = findPreference("pref_app_version");
        if(version != null) {
            version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The OK button has no listener, so pressing it only closes the dialog.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setView(R.layout.layout_dialog_about_app)
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();

                    return false;
                }
            });
        }

    }
}
