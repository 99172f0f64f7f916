package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML document. A document containing a single element.
 * 
 */
public interface ConfigurationDocument extends XmlObject {

	/**
	 * The handle must name a type in the compiled type system held by TypeSystemHolder. Every
	 * factory method passes this type, so loaded documents are returned as ConfigurationDocument.
	 */
	public final static SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
			.resolveHandle("configuration712ddoctype");

	/**
	 * Gets the "configuration" element
	 */
	ConfigurationDocument.Configuration getConfiguration();

	/**
	 * Sets the "configuration" element
	 */
	void setConfiguration(ConfigurationDocument.Configuration configuration);

	/**
	 * Appends and returns a new empty "configuration" element
	 */
	ConfigurationDocument.Configuration addNewConfiguration();

	/**
	 * A factory class with static methods for creating instances of this type.
	 */

	public static final class Factory {
		/**
		 * The instance is created through the context type loader of the current thread. A null
		 * options argument means default options.
		 */
		public static ConfigurationDocument newInstance() {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader()
					.newInstance(ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument newInstance(XmlOptions options) {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader()
					.newInstance(ConfigurationDocument.type, options);
		}

		/** @param xmlAsString the string value to parse */
		public static ConfigurationDocument parse(String xmlAsString)
				throws XmlException {
			// Throws XmlException when the text cannot be parsed as XML.
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlAsString, ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(String xmlAsString,
				XmlOptions options) throws XmlException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlAsString, ConfigurationDocument.type, options);
		}

		/** @param file the file from which to load an xml document */
		public static ConfigurationDocument parse(File file) throws XmlException,
				IOException {
			// File, URL, stream and reader variants can also throw IOException when the input
			// cannot be read.
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(file,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(File file, XmlOptions options)
				throws XmlException, IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(file,
					ConfigurationDocument.type, options);
		}

		public static ConfigurationDocument parse(URL u) throws XmlException,
				IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(u,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(URL u, XmlOptions options)
				throws XmlException, IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(u,
					ConfigurationDocument.type, options);
		}

		public static ConfigurationDocument parse(InputStream is)
				throws XmlException, IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(is,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(InputStream is,
				XmlOptions options) throws XmlException, IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(is,
					ConfigurationDocument.type, options);
		}

		public static ConfigurationDocument parse(Reader r) throws XmlException,
				IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(r,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(Reader r, XmlOptions options)
				throws XmlException, IOException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(r,
					ConfigurationDocument.type, options);
		}

		public static ConfigurationDocument parse(Node node) throws XmlException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(node,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(Node node, XmlOptions options)
				throws XmlException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(node,
					ConfigurationDocument.type, options);
		}

		public static ConfigurationDocument parse(XMLInputStream xis)
				throws XmlException, XMLStreamException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(xis,
					ConfigurationDocument.type, null);
		}

		public static ConfigurationDocument parse(XMLInputStream xis,
				XmlOptions options) throws XmlException, XMLStreamException {
			return (ConfigurationDocument) XmlBeans.getContextTypeLoader().parse(xis,
					ConfigurationDocument.type, options);
		}

		/**
		 * Wraps the stream so that it is checked against ConfigurationDocument.type while it is
		 * read.
		 */
		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
				throws XmlException, XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
					ConfigurationDocument.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis,
				XmlOptions options) throws XmlException, XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
					ConfigurationDocument.type, options);
		}

		/**
		 * Private, so Factory is only used through its static methods.
		 */
		private Factory() {
		} // No instance of this class allowed
	}

	/**
	 * An XML configuration element.
	 * 
	 * This is a complex type.
	 */
	public interface Configuration extends XmlObject {

		/**
		 * Resolved from the same type system as the document type. Both handles must match that
		 * type system.
		 */
		public final static SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
				.resolveHandle("configuration028felemtype");

		/**
		 * Gets the "status" element
		 */
		Status.Enum getStatus();

		/**
		 * Gets (as xml) the "status" element
		 */
		Status xgetStatus();

		/**
		 * Sets the "status" element
		 */
		void setStatus(Status.Enum status);

		/**
		 * Sets (as xml) the "status" element
		 */
		void xsetStatus(Status status);

		/**
		 * Gets the "chunking" element
		 */
		Status.Enum getChunking();

		/**
		 * Gets (as xml) the "chunking" element
		 */
		Status xgetChunking();

		/**
		 * True if has "chunking" element
		 */
		boolean isSetChunking();

		/**
		 * Sets the "chunking" element
		 */
		void setChunking(Status.Enum chunking);

		/**
		 * Sets (as xml) the "chunking" element
		 */
		void xsetChunking(Status chunking);

		/**
		 * Unsets the "chunking" element
		 */
		void unsetChunking();

		/**
		 * Gets the optional policy element
		 */
		PolicyDocument.Policy getPolicy();

		/**
		 * Policy is optional, like chunking. Status has no isSet or unset method, so it cannot be
		 * removed through this interface.
		 */
		boolean isSetPolicy();

		void setPolicy(PolicyDocument.Policy policy);

		/**
		 * Appends and returns a new empty policy element.
		 */
		PolicyDocument.Policy addNewPolicy();

		void unsetPolicy();

		/**
		 * A factory class with static methods for creating instances of this type.
		 */

		public static final class Factory {
			/**
			 * This factory only creates empty instances. Parsing goes through
			 * ConfigurationDocument.Factory.
			 */
			public static Configuration newInstance() {
				return (Configuration) XmlBeans.getContextTypeLoader().newInstance(
						Configuration.type, null);
			}

			public static Configuration newInstance(XmlOptions options) {
				return (Configuration) XmlBeans.getContextTypeLoader().newInstance(
						Configuration.type, options);
			}

			private Factory() {
			} // No instance of this class allowed
		}
	}
}
