package com.branobex.singkaraoke.karaokerecord.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branobex.singkaraoke.karaokerecord.tabview.DroidArtistTabView;
import com.branobex.singkaraoke.karaokerecord.tabview.DroidFavTabView;
import com.branobex.singkaraoke.karaokerecord.tabview.DroidTabView;

import net.adsmobi.app.libs.prefs.AdPreferences;

public class SuperAwesomeCardFragment extends Fragment {

    private int tabType;
    private String text;

    /**
     * The "TEXT" and "TYPE" arguments are read back in onCreate(Bundle). position becomes the tab type.
     */
    public static SuperAwesomeCardFragment newInstance(int position, String text) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putString("TEXT", text);
        b.putInt("TYPE", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Types 1 and 2 show the artist tab only when an ad network is enabled. Otherwise they
        // fall through to default, as any other type does, and show DroidTabView with text.
        switch (tabType) {
            case 0:
                return new DroidFavTabView(getActivity());
            case 1:
            case 2:
                if (AdPreferences.isAdmobEnabled(getActivity())
                        || AdPreferences.isFacebookEnabled(getActivity())) {
                    return new DroidArtistTabView(getActivity(), tabType);
                }
            default:
                return new DroidTabView(getActivity(), text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabType = getArguments().getInt("TYPE");
        text = getArguments().getString("TEXT");
    }
}
