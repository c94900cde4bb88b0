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
     * The "TEXT" and "TYPE" arguments are read back in a(Bundle). position becomes the tab type.
     */
    public static SuperAwesomeCardFragment newInstance(int position, String text) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putString("TEXT", text);
        b.putInt("TYPE", position);
        f.g(b);

        return f;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Types 1 and 2 show the artist tab only when an ad network is enabled. Otherwise they
        // fall through to default, as any other type does, and show DroidTabView with text.
        switch (tabType) {
            case 0:
                return new DroidFavTabView(j());
            case 1:
            case 2:
                if (AdPreferences.isAdmobEnabled(j())
                        || AdPreferences.isFacebookEnabled(j())) {
                    return new DroidArtistTabView(j(), tabType);
                }
            default:
                return new DroidTabView(j(), text);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        tabType = h().getInt("TYPE");
        text = h().getString("TEXT");
    }
}
