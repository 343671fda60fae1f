/*
 * SAX handler that builds an Item from the stats server's XML. Text is gathered per element into
 * one buffer that is cleared at each element start, and a closing title stores the trimmed text as
 * the item's key. getItem stays null without an item element.
 */
package cn.solrelin.android.pay.connec;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads &lt;item&gt;&lt;title&gt;key&lt;/title&gt;&lt;/item&gt; from the stats server's answer. */
public class RssKeywordParser extends DefaultHandler {
	private Item item;
	private StringBuilder text = new StringBuilder();

	public Item getItem() {
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("item".equals(qName)) {
			item = new Item();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item != null && "title".equals(qName)) {
			item.setTitle(text.toString().trim());
		}
	}
}
