/*
 * Runs a SAX parse of an XML string into a caller-supplied handler.
 */
package app.taxi.other;

import android.util.Xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParseUtil {
	public static String xmlSource;

	public static final DefaultHandler parseXml(String source,
			DefaultHandler handler) {
		// If either argument is null, nothing is parsed and the handler is returned unchanged.
		if (source != null && handler != null) {
			try {
				Xml.parse(source, handler);
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
		return handler;
	}
}
