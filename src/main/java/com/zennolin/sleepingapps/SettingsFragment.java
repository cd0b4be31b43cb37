/*
 * Checks a radio from Preference and, on each change, writes back both the chosen index and its
 * interval. RADIOS and SERVICE_TIMES are parallel arrays indexed by the same radio number.
 */
package com.zennolin.sleepingapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.appnext.softwareupdateui.fragments.Preference;

/**
 * The update notification's frequency: radio 0 to 4, stored in Preference with its service time,
 * which MyAlarmReceiver's notification rules read. Radio 1, every two days, is the default.
 */
public class SettingsFragment extends Fragment {
    private static final int[] RADIOS = {R.id.frequency_0, R.id.frequency_1, R.id.frequency_2, R.id.frequency_3, R.id.frequency_4};
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * For example, radio 3 stores 7 × 86400000 = 604800000 ms.
     */
    private static final long[] SERVICE_TIMES = {DAY, 2 * DAY, 3 * DAY, 7 * DAY, 30 * DAY};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Preference preference = new Preference(requireContext());
        RadioGroup group = view.findViewById(R.id.frequency_group);
        // A stored index outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        group.check(RADIOS[preference.getRadioSelected()]);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // checkedId is a view id, so it is mapped back to its index; an id not in RADIOS, such
            // as -1 when the group is cleared, stores nothing.
            for (int i = 0; i < RADIOS.length; i++) {
                if (RADIOS[i] == checkedId) {
                    preference.setRadioSelected(i);
                    preference.setServiceTime(SERVICE_TIMES[i]);
                }
            }
        });
        return view;
    }
}
