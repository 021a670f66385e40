/*
 * Turns a notification element from a Smack XML pull stream into a NotificationIQ, copying the
 * text of its id, apiKey, title, message and uri children into the matching setters.
 */
package com.app.push.client;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQProvider implements IQProvider {
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notificationIQ = new NotificationIQ();

		boolean done = false;
		while (!done) {
			// Each pass advances one pull event; start tags with any other name are passed over
			// and their text is not stored.
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {	
				if ("id".equals(parser.getName())) {
					notificationIQ.setId(parser.nextText());
				}
				if ("apiKey".equals(parser.getName())) {
					notificationIQ.setApiKey(parser.nextText());
				}
				if ("title".equals(parser.getName())) {
					notificationIQ.setTitle(parser.nextText());
				}
				if ("message".equals(parser.getName())) {
					notificationIQ.setMessage(parser.nextText());
				}
				if ("uri".equals(parser.getName())) {
					notificationIQ.setUri(parser.nextText());
				}				
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		
		return notificationIQ;
	}
}
