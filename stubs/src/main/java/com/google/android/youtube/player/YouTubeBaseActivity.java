/** Stand-in for the YouTube Android Player API, which no reachable registry serves: the player screens' base activity. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
