/*
 * Immutable pair of a reward type and its count.
 */
package cn.solrelin.reward;

public class RewardItem {
	private int type;
	private int count;

	public RewardItem(int type, int count) {
		this.type = type;
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}
