/*
 * Empty activity, which CheckVersionTest expects to be started after the version check.
 */
package cn.solrelin.checkversion.activity;

import android.app.Activity;

public class NextActivity extends Activity {
}
