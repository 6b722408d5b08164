/*
 * Renders a dom4j node as indented XML text with blank lines removed.
 */
package com.lanvelix.cbframework.common.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import com.lanvelix.cbframework.log.Logger;

import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * XML 格式
 * 
 */
public final class XmlFormatter {

	/**
	 * pretty print the XML
	 * 
	 * @param node
	 *            XML node
	 * @return XML string
	 */
	public static String prettyPrint(final Node node) {
		if (node == null) {
			return "";
		}
		if (node.getDocument() != null) {
			// This changes the encoding recorded on the node's owning document, not only this
			// output.
			node.getDocument().setXMLEncoding("UTF-8");
		}

		StringBuilder xmlText = new StringBuilder();
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			XMLWriter xmlWriter = new XMLWriter(format);
			StringWriter stringWriter = new StringWriter();
			xmlWriter.setWriter(stringWriter);
			xmlWriter.write(node);

			// Blank lines from the writer's output are dropped and the rest are joined with
			// newlines.
			BufferedReader reader = new BufferedReader(new StringReader(stringWriter.toString()));
			String nextLine = null;
			while ((nextLine = reader.readLine()) != null) {
				if (nextLine.length() > 0) {
					xmlText.append(nextLine).append("\n");
				}
			}
			// If no line was kept, the length would become -1 and setLength throws; the catch logs
			// it and the empty text is returned.
			xmlText.setLength(xmlText.length() - 1); // remove trailing newline
		} catch (Exception e) {
			Logger.logException(e);
		}

		return xmlText.toString();
	}

}
