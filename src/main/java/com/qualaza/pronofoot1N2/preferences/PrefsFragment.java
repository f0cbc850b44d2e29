/*
 * Settings screen built from R.xml.preferences that keeps each preference's summary in step with
 * its stored value. onCreatePreferences loads the screen and subscribes to shared-preference
 * changes, and onDestroy unsubscribes. onResume refreshes every summary once,
 * onSharedPreferenceChanged refreshes the one that changed, and both go through updatePreference.
 * onActivityCreated sets the host's action bar title, and onCreateView paints the list white.
 */
package com.qualaza.pronofoot1N2.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.qualaza.pronofoot1N2.R;

public class PrefsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Returns early when the fragment is detached or the activity has no support action bar,
		// leaving the title unchanged.
		if (getActivity() == null)
			return;

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar == null)
			return;

		actionBar.setTitle(getResources().getString(R.string.activity_main_drawer_parameter));

	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
		// Paired with the unregister in onDestroy, so the listener is not called after the
		// fragment is gone.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v != null)
			v.setBackgroundColor(getResources().getColor(R.color.colorWhite));

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Walks the top level and one level of groups; a group nested inside a group is itself
		// passed to updatePreference as a plain preference.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
			Preference p = getPreferenceScreen().getPreference(i);
			if (p instanceof PreferenceGroup) {
				PreferenceGroup pCat = (PreferenceGroup) p;
				for (int j = 0; j < pCat.getPreferenceCount(); ++j) {
					Preference pref = pCat.getPreference(j);
					updatePreference(pref, pref.getKey());
				}
			} else {
				updatePreference(p, p.getKey());
			}
		}
	}

	private void updatePreference(Preference preference, String key) {
		if (preference == null)
			return;

		// A ListPreference gets a summary only when its key is the iteration setting; other list
		// preferences keep theirs. Every other preference shows its stored string, or "Default"
		// when nothing is stored.
		if (preference instanceof ListPreference) {

			ListPreference listPref = (ListPreference) preference;
			// Set summary to be the user-description for the selected value
			String strKeyCoreEngineItPref = "core_engine_iterations_preference";
			if (listPref.getKey().equals(strKeyCoreEngineItPref)) {
				int iterationsLevel = Integer.parseInt(listPref.getValue());
				String strSummary = listPref.getEntry().toString();

				// These values apply to any level other than 1, 2 or 3. Example: a stored value of
				// "2" gives the entry text followed by 1000 per step and 10000 in total.
				int maxIt100 = 10;
				int maxIt10000 = 100;
				switch (iterationsLevel) {
					case 1:
						// 100 it
						maxIt100 = 100;
						maxIt10000 = 1000;
						break;
					case 2:
						// 10000 it
						maxIt100 = 1000;
						maxIt10000 = 10000;
						break;
					case 3:
						maxIt100 = 20000;
						maxIt10000 = 100000;
						break;
				}

				strSummary += System.getProperty("line.separator");
				strSummary += "It\u00e9rations maximum par palier : " + maxIt100;
				strSummary += System.getProperty("line.separator");
				strSummary += "It\u00e9rations maximum total :" + maxIt10000;

				listPref.setSummary(strSummary);
			}

		} else {
			preference.setSummary(
					getPreferenceManager().getSharedPreferences().getString(key, "Default")
			);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		findPreference(key);
		Preference updatedPref = findPreference(key);
		updatePreference(updatedPref, key);
	}

}
