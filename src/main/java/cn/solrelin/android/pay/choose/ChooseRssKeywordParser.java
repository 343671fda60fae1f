/*
 * SAX handler that turns the switch server's XML into a ChooseItem. Each element start clears the
 * shared text buffer, text chunks gather in it, and closing status or title parses it as an int
 * into the current item. getItem stays null until an item element has started.
 */
package cn.solrelin.android.pay.choose;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads &lt;item&gt;&lt;status&gt;&lt;/status&gt;&lt;title&gt;company&lt;/title&gt;&lt;/item&gt; from the switch server's answer. */
public class ChooseRssKeywordParser extends DefaultHandler {
	private ChooseItem item;
	private StringBuilder text = new StringBuilder();

	public ChooseItem getItem() {
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("item".equals(qName)) {
			item = new ChooseItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item == null) {
			return;
		}
		if ("status".equals(qName)) {
			// Empty or non-numeric text throws NumberFormatException, which ends the parse.
			item.setStatus(Integer.parseInt(text.toString().trim()));
		} else if ("title".equals(qName)) {
			item.setTitle(Integer.parseInt(text.toString().trim()));
		}
	}
}
