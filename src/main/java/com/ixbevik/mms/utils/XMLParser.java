package com.ixbevik.mms.utils;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM reading of the web service's XML replies.
 */
public class XMLParser {

	/**
	 * Returns null when the text is not well-formed XML.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Concatenating with "" turns a null message into "null". Log.e throws on a null
			// message.
			Log.e("XMLParser", "" + e.getMessage());
			return null;
		}
	}

	/**
	 * Text of the first element named tag under item, "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		// Searches all descendants in document order, not only direct children.
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			return "";
		// getTextContent joins the text of every nested node.
		return nodes.item(0).getTextContent();
	}
}
