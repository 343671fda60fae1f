package cn.solrelin.android.pay.choose;

/** The switch server's answer: status 0 keeps the default pay point, 1 switches to the company in title. */
public class ChooseItem {
	/**
	 * Held as an int, as the parser reads it with Integer.parseInt.
	 */
	private int status;
	private int title;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}
}
