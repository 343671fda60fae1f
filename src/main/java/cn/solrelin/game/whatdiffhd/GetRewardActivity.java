/*
 * Activity built on RewardActivity that registers a listener after the base onCreate and forwards
 * each granted reward to native code as a "type,count" string.
 */
package cn.solrelin.game.whatdiffhd;

import android.os.Bundle;
import android.util.Log;

import cn.solrelin.reward.OnGetRewardListener;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import java.util.ArrayList;

public class GetRewardActivity extends RewardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setOnGetRewardListener(mReward);
	}
	
	private OnGetRewardListener mReward = new OnGetRewardListener() {
		@Override
		public void onGetReward(ArrayList<RewardItem> item) {
			// Each item is sent on its own, so two rewards make two native calls; type 3 with
			// count 5 gives "3,5".
			for (RewardItem r : item) {
				Log.e("em", "********========= " +  r.getType() + "," + r.getCount());
				doGetReward(r.getType() + "," + r.getCount());
			}
		}
	};
	
	/**
	 * A loaded native library must provide this method, or the first call throws
	 * UnsatisfiedLinkError.
	 */
	private native void doGetReward(String info);
}
