/*
 * Checks that the notification IQ provider reads the id, apiKey, title, message and uri children
 * and leaves the parser on the notification's end tag, so sibling elements after it stay unread.
 * It also feeds the IQ's own child XML back through the provider to check that escaped text
 * survives a round trip.
 */
package com.app.push.client;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class NotificationIQProviderTest {

	/** Parses the notification element as smack hands it on: the parser at its start tag. */
	private static XmlPullParser parserAtNotification(String xml) throws Exception {
		// Namespace processing is on so the element carrying an xmlns is reported by its local
		// name; the loop body is empty because next() does the work of moving forward until that
		// start tag.
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		while (!(parser.next() == XmlPullParser.START_TAG && "notification".equals(parser.getName()))) {
		}
		return parser;
	}

	@Test
	public void parsesTheFiveFieldsAndStopsAtTheClosingTag() throws Exception {
		XmlPullParser parser = parserAtNotification("<iq type=\"set\" id=\"p1\">"
				+ "<notification xmlns=\"androidpn:iq:notification\"><id>42</id><apiKey>key-1</apiKey>"
				+ "<title>新报价</title><message>a &amp; b</message><uri>http://x.example/q?id=1</uri></notification>"
				+ "<id>after</id></iq>");
		NotificationIQ iq = (NotificationIQ) new NotificationIQProvider().parseIQ(parser);
		// The trailing id element after the notification shows the provider stops at its closing
		// tag instead of reading on; the &amp; entity must come back decoded.
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
		assertEquals("notification", parser.getName());
		String[] fields = { iq.getId(), iq.getApiKey(), iq.getTitle(), iq.getMessage(), iq.getUri() };
		String[] expected = { "42", "key-1", "新报价", "a & b", "http://x.example/q?id=1" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], fields[i]);
		}

		// getChildElementXML must escape the ampersand again, or parsing its output would not give
		// back the same message and uri.
		NotificationIQ again = (NotificationIQ) new NotificationIQProvider()
				.parseIQ(parserAtNotification(iq.getChildElementXML()));
		assertEquals("a & b", again.getMessage());
		assertEquals("http://x.example/q?id=1", again.getUri());
	}
}
