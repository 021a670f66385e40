/*
 * Smack IQ packet carrying a push notification's id, apiKey, title, message and uri.
 * getChildElementXML writes them in that fixed order as child elements of a notification element
 * in the androidpn:iq:notification namespace. Null fields are skipped, and every written value is
 * XML-escaped.
 */
package com.app.push.client;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推送通知包：androidpn:iq:notification
 */
public class NotificationIQ extends IQ {

	private String id;
	private String apiKey;
	private String title;
	private String message;
	private String uri;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		appendElement(buf, "id", id);
		appendElement(buf, "apiKey", apiKey);
		appendElement(buf, "title", title);
		appendElement(buf, "message", message);
		appendElement(buf, "uri", uri);
		buf.append("</notification>");
		return buf.toString();
	}

	/**
	 * Escaping keeps characters like < and & in a value from breaking the packet's XML.
	 */
	private static void appendElement(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
