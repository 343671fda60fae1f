/*
 * Runs GetRewardActivity under Robolectric with doGetReward shadowed, so each string the activity
 * passes to it goes into the list got. Each test then checks that list and whether the activity is
 * finishing after setup.
 */
package cn.solrelin.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.solrelin.game.whatdiffhd.GetRewardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RewardTest.Engine.class)
public class RewardTest {
	/** Records what reaches the engine's native doGetReward. */
	@Implements(GetRewardActivity.class)
	public static class Engine extends ShadowActivity {
		/**
		 * Static, so tests read it without getting the shadow instance; it outlives each test,
		 * which is why setUp empties it.
		 */
		static final List<String> got = new ArrayList<String>();

		@Implementation
		protected void doGetReward(String info) {
			got.add(info);
		}
	}

	@Before
	public void setUp() {
		Engine.got.clear();
	}

	private GetRewardActivity start(Intent intent) {
		// setup() runs create, start and resume, so any rewards and the finish() call must happen
		// within that lifecycle.
		return Robolectric.buildActivity(GetRewardActivity.class, intent).setup().get();
	}

	@Test
	public void eachRewardReachesTheEngineInOrderThenTheScreenCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetRewardActivity.class)
				.putExtra(RewardActivity.EXTRA_TYPE, new int[] { 3, 7 })
				.putExtra(RewardActivity.EXTRA_COUNT, new int[] { 10, 1 });
		assertTrue(start(intent).isFinishing());
		// The type and count arrays pair by index: type 3 with count 10 gives "3,10", then type 7
		// with count 1 gives "7,1".
		assertEquals(Arrays.asList("3,10", "7,1"), Engine.got);
	}

	@Test
	public void noRewardsReachNothing() {
		// With no extras the activity must still finish and send nothing.
		assertTrue(start(new Intent()).isFinishing());
		assertTrue(Engine.got.isEmpty());
	}
}
