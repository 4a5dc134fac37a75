/*
 * Parses the process's XML init file into a DOM once, then answers lookups of one attribute on the
 * single element named after a service. Only readConfiguration fills m_document, so
 * getServiceAttributeValue must be called on an instance it returned. Rejected content becomes
 * ConfigurationException, while I/O and parser set-up failures become InternalErrorException.
 */
package cdmw.cdmwinit;

import cdmw.common.BadParameterException;
import cdmw.common.InternalErrorException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// The XML init file of the process.
public class CdmwInitConfiguration {

	private Document m_document;

	public static CdmwInitConfiguration readConfiguration(String xmlFile, boolean validate) throws ConfigurationException, InternalErrorException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With validate true, DTD validity errors reach the error handler below, which turns them
		// into failures.
		factory.setValidating(validate);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The only external entity is cdmw-init.dtd, shipped on the classpath.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(CdmwInitConfiguration.class.getResourceAsStream("/cdmw-init.dtd")));
			// DefaultHandler.error ignores recoverable errors, so rethrowing here ends the parse
			// on each validity error with a SAXException, caught below.
			builder.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			CdmwInitConfiguration configuration = new CdmwInitConfiguration();
			configuration.m_document = builder.parse(new File(xmlFile));
			return configuration;
		} catch (SAXException e) {
			throw new ConfigurationException(xmlFile + ": " + e.getMessage());
		} catch (IOException | ParserConfigurationException e) {
			// A missing or unreadable file ends here as an IOException, not as a
			// ConfigurationException.
			throw new InternalErrorException(xmlFile + ": " + e);
		}
	}

	public String getServiceAttributeValue(String service, String attribute) throws BadParameterException, XMLErrorException {
		NodeList elements = m_document.getElementsByTagName(service);
		// Elements are matched by tag anywhere in the document, and the count is checked first:
		// two fault-tolerance elements give XMLErrorException even when the attribute is absent.
		if (elements.getLength() > 1)
			throw new XMLErrorException("More than one " + service + " element");
		// A present but empty attribute passes this check and returns "".
		if (elements.getLength() == 0 || !((Element) elements.item(0)).hasAttribute(attribute))
			throw new BadParameterException("No " + service + " " + attribute + " in the XML file");
		return ((Element) elements.item(0)).getAttribute(attribute);
	}
}
