package cn.solrelin.reward;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Hands the rewards it was started with (the int arrays EXTRA_TYPE and EXTRA_COUNT, one entry a
 * reward) to its listener, once, then finishes.
 */
public class RewardActivity extends Activity {
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_COUNT = "count";

	public void setOnGetRewardListener(OnGetRewardListener listener) {
		// Missing arrays leave the list empty; entries are paired by index up to the shorter
		// array, so types {1,2,3} with counts {10,20} give (1,10) and (2,20).
		int[] types = getIntent().getIntArrayExtra(EXTRA_TYPE);
		int[] counts = getIntent().getIntArrayExtra(EXTRA_COUNT);
		ArrayList<RewardItem> items = new ArrayList<RewardItem>();
		if (types != null && counts != null) {
			for (int i = 0; i < types.length && i < counts.length; i++) {
				items.add(new RewardItem(types[i], counts[i]));
			}
		}
		// The listener runs on the calling thread before the activity finishes.
		listener.onGetReward(items);
		finish();
	}
}
