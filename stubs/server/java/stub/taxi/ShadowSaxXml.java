/*
 * Stand-in for the device's native XML parser under Robolectric: android.util.Xml.parse(String,
 * ContentHandler) needs Expat, which Robolectric lacks; this shadow runs the same namespace-aware
 * SAX parse on the JDK's parser. Set for every run in src/test/resources/robolectric.properties.
 */
package stub.taxi;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(android.util.Xml.class)
public class ShadowSaxXml {
	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
}
