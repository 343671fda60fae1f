package cn.solrelin.android.pay.connec;

/** The stats server's answer: the key of the report that it stored. */
public class Item {
	/**
	 * PreferUtil.deleteData removes the stored report under this key.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
