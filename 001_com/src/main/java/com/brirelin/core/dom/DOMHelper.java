package com.brirelin.core.dom;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.Acceptor;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.StyleDefinition;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.xs.XSAnnotation;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers of two kinds: reading and writing W3C DOMs (parsing, child and text lookup,
 * processing instructions, namespace and header attributes), and walks over the type model of a
 * {@link Document} (children, derived types, parents, list positions, xpaths).
 */
public final class DOMHelper {

	/** Name of the default namespace declaration attribute. */
	public static final String XMLNS = "xmlns";

	/** Namespace of the XML schema instance attributes (xsi:...). */
	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private DOMHelper() {
	}

	// ------------------------------------------------------------------ parsing

	private static DocumentBuilder newBuilder() throws IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static org.w3c.dom.Document parse(InputSource source) throws SAXException, IOException {
		return newBuilder().parse(source);
	}

	/**
	 * Parses the XML found at the URL.
	 */
	public static org.w3c.dom.Document createDocument(URL url) throws SAXException, IOException {
		return createDocument(url, null);
	}

	/**
	 * Parses the XML found at the URL with the given encoding; null lets the parser detect it.
	 */
	public static org.w3c.dom.Document createDocument(URL url, String encoding) throws SAXException, IOException {
		InputStream in = url.openStream();
		try {
			InputSource source = new InputSource(in);
			source.setSystemId(url.toExternalForm());
			if (encoding != null) {
				source.setEncoding(encoding);
			}
			return parse(source);
		}
		finally {
			in.close();
		}
	}

	/**
	 * Parses the XML file.
	 */
	public static org.w3c.dom.Document createDocument(File file) throws SAXException, IOException {
		return createDocument(file.toURI().toURL());
	}

	/**
	 * Parses the XML read from the stream; the stream is not closed.
	 */
	public static org.w3c.dom.Document createDocument(InputStream in) throws SAXException, IOException {
		return createDocument(in, null);
	}

	/**
	 * Parses the XML read from the stream with the given encoding (null: detected).
	 */
	public static org.w3c.dom.Document createDocument(InputStream in, String encoding) throws SAXException, IOException {
		InputSource source = new InputSource(in);
		if (encoding != null) {
			source.setEncoding(encoding);
		}
		return parse(source);
	}

	/**
	 * Parses the XML read from the reader.
	 */
	public static org.w3c.dom.Document createDocument(Reader reader) throws SAXException, IOException {
		return parse(new InputSource(reader));
	}

	/**
	 * Parses the XML text.
	 */
	public static org.w3c.dom.Document createDocument(String xml) throws SAXException, IOException {
		return createDocument(xml, null);
	}

	/**
	 * Parses the XML text; systemId (may be null) is the base for relative references.
	 */
	public static org.w3c.dom.Document createDocument(String xml, String systemId) throws SAXException, IOException {
		InputSource source = new InputSource(new StringReader(xml));
		if (systemId != null) {
			source.setSystemId(systemId);
		}
		return parse(source);
	}

	/**
	 * Parses an LSInput: character stream, byte stream, string data or system id, in this order.
	 */
	public static org.w3c.dom.Document createDocument(LSInput input) throws SAXException, IOException {
		InputSource source = null;
		if (input.getCharacterStream() != null) {
			source = new InputSource(input.getCharacterStream());
		}
		else if (input.getByteStream() != null) {
			source = new InputSource(input.getByteStream());
			if (input.getEncoding() != null) {
				source.setEncoding(input.getEncoding());
			}
		}
		else if (input.getStringData() != null) {
			source = new InputSource(new StringReader(input.getStringData()));
		}
		else if (input.getSystemId() != null) {
			URL url = input.getBaseURI() != null ? new URL(new URL(input.getBaseURI()), input.getSystemId()) : new URL(input.getSystemId());
			return createDocument(url, input.getEncoding());
		}
		else {
			throw new IOException("LSInput holds no content");
		}
		String systemId = input.getSystemId() != null ? input.getSystemId() : input.getBaseURI();
		if (systemId != null) {
			source.setSystemId(systemId);
		}
		return parse(source);
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes the buffer to the file in UTF-8.
	 */
	public static void write(StringBuffer buffer, File file) throws IOException {
		write(buffer, file, "UTF-8");
	}

	/**
	 * Writes the buffer to the file in the given encoding (null: UTF-8).
	 */
	public static void write(StringBuffer buffer, File file, String encoding) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding != null ? encoding : "UTF-8");
		try {
			out.write(buffer.toString());
		}
		finally {
			out.close();
		}
	}

	private static String toXML(Node node, boolean indent, int indentAmount) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			if (indent) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indentAmount));
			}
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Serializes the element with its start and end tags and all content, without XML declaration.
	 */
	public static String serializeElement(Element element) {
		if (element == null) {
			return null;
		}
		return toXML(element, false, 0);
	}

	/**
	 * Indents the XML text. Lines longer than maxLineLength are left as the serializer writes them;
	 * the text is returned unchanged when it cannot be parsed.
	 */
	public static String prettyPrint(String xml, int maxLineLength, boolean omitHeader, int indent) {
		try {
			org.w3c.dom.Document dom = createDocument(xml);
			String result = toXML(dom, true, indent > 0 ? indent : 2);
			if (result == null) {
				return xml;
			}
			if (!omitHeader) {
				result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + result;
			}
			return result;
		}
		catch (Exception e) {
			return xml;
		}
	}

	/**
	 * Serializes the type's subtree and indents it.
	 */
	public static String prettyPrint(Type type) {
		if (type == null) {
			return null;
		}
		return prettyPrint(type.serialize().toString(), 120, true, 2);
	}

	// ------------------------------------------------------------------ element access

	private static String localName(Node node) {
		String name = node.getLocalName();
		if (name == null) {
			name = node.getNodeName();
			int colon = name.indexOf(':');
			if (colon >= 0) {
				name = name.substring(colon + 1);
			}
		}
		return name;
	}

	/**
	 * True when the node's qualified name equals name, or, when name carries no prefix or
	 * ignorePrefix is set, when the local names are equal.
	 */
	private static boolean matches(Node node, String name, boolean ignorePrefix) {
		if (name == null) {
			return true;
		}
		if (name.equals(node.getNodeName())) {
			return true;
		}
		String wanted = name;
		int colon = wanted.indexOf(':');
		if (colon >= 0) {
			if (!ignorePrefix) {
				return false;
			}
			wanted = wanted.substring(colon + 1);
		}
		return wanted.equals(localName(node));
	}

	/**
	 * Returns the value of the attribute, or null when the element has no such attribute.
	 */
	public static String getAttributeValue(Node node, String name) {
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		Node attr = node.getAttributes().getNamedItem(name);
		if (attr == null && name.indexOf(':') < 0) {
			NamedNodeMap attrs = node.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				if (name.equals(localName(attrs.item(i)))) {
					attr = attrs.item(i);
					break;
				}
			}
		}
		return attr != null ? attr.getNodeValue() : null;
	}

	/**
	 * Returns the value of the attribute, or null when the element has no such attribute.
	 */
	public static String getAttributeValue(Element element, String name) {
		return getAttributeValue((Node) element, name);
	}

	/**
	 * Returns the concatenated text and CDATA content directly below the node, or null if there
	 * is none.
	 */
	public static String getText(Node node) {
		if (node == null) {
			return null;
		}
		if (node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE
				|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
			return node.getNodeValue();
		}
		StringBuffer sb = null;
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (sb == null) {
					sb = new StringBuffer();
				}
				sb.append(child.getNodeValue());
			}
		}
		return sb != null ? sb.toString() : null;
	}

	/**
	 * Returns the text content directly below the element, or null if there is none.
	 */
	public static String getText(Element element) {
		return getText((Node) element);
	}

	/**
	 * Returns the text of a mixed content element: all text and CDATA below it, child elements
	 * included.
	 */
	public static String getMixedContentText(Element element) {
		if (element == null) {
			return null;
		}
		return element.getTextContent();
	}

	/**
	 * Returns the first child element, or null.
	 */
	public static Element getFirstChildElement(Element element) {
		if (element == null) {
			return null;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Returns the child elements of the element.
	 */
	public static List<Element> getChildren(XMLSchema schema, Element element) {
		return getChildren(schema, element, (String) null, false);
	}

	/**
	 * Returns the child elements with the given name.
	 */
	public static List<Element> getChildren(XMLSchema schema, Element element, String name) {
		return getChildren(schema, element, name, false);
	}

	/**
	 * Returns the child elements with the given name; ignorePrefix compares local names only.
	 */
	public static List<Element> getChildren(XMLSchema schema, Element element, String name, boolean ignorePrefix) {
		List<Element> result = new ArrayList<Element>();
		if (element == null) {
			return result;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && matches(child, name, ignorePrefix)) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/**
	 * Returns the child elements that are instances of the list's entries (the editing type's
	 * name).
	 */
	public static List<Element> getChildren(XMLSchema schema, Element element, AbstractListType listType) {
		String name = listType.getEditingType() != null ? listType.getEditingType().getName() : listType.getName();
		return getChildren(schema, element, name, true);
	}

	/**
	 * Returns all descendant elements with the given name, in document order.
	 */
	public static List<Node> getAllChildren(Element element, String name) {
		List<Node> result = new ArrayList<Node>();
		if (element != null) {
			NodeList all = element.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				if (matches(all.item(i), name, true)) {
					result.add(all.item(i));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first child element with the given name, or null.
	 */
	public static Element getChild(XMLSchema schema, Element element, String name) {
		return getChild(schema, element, name, -1, false);
	}

	/**
	 * Returns the child element with the given name: the first one when index is negative, else
	 * the index-th (0-based) of those with the name. ignorePrefix compares local names only.
	 */
	public static Element getChild(XMLSchema schema, Element element, String name, int index, boolean ignorePrefix) {
		return getChild(schema, element, new String[] { name }, index, ignorePrefix);
	}

	/**
	 * As {@link #getChild(XMLSchema, Element, String, int, boolean)}, for a child carrying any of
	 * the names.
	 */
	public static Element getChild(XMLSchema schema, Element element, String[] names, int index, boolean ignorePrefix) {
		if (element == null) {
			return null;
		}
		int found = 0;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			for (int n = 0; n < names.length; n++) {
				if (matches(child, names[n], ignorePrefix)) {
					if (index < 0 || found == index) {
						return (Element) child;
					}
					found++;
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the instance element of the type below the element: the child carrying the type's
	 * name, at the type's position in its list when it is a list entry.
	 */
	public static Element getChild(XMLSchema schema, Element element, Type type) {
		int index = -1;
		ListType list = type.getParent() != null && type.getParent().isList() ? (ListType) type.getParent() : null;
		if (list != null) {
			index = list.getList().indexOf(type);
		}
		return getChild(schema, element, type.getName(), index, true);
	}

	/**
	 * Returns the first child element with the given name, or null.
	 */
	public static Element getChild(Node node, String name) {
		if (node == null) {
			return null;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && matches(child, name, false)) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Returns the text of the first child with the given name, or null.
	 */
	public static String getChildText(Element element, String name) {
		return getText(getChild(element, name));
	}

	/**
	 * Returns the text of the first child with the given name, or null.
	 */
	public static String getChildText(XMLSchema schema, Node node, String name) {
		return getText(getChild(node, name));
	}

	/**
	 * Returns the text of the first child with the given name, or null; ignorePrefix compares
	 * local names only.
	 */
	public static String getChildText(XMLSchema schema, Element element, String name, boolean ignorePrefix) {
		return getText(getChild(schema, element, name, -1, ignorePrefix));
	}

	/**
	 * Returns the text of the first element with the given name in the document, or null.
	 */
	public static String getDocElementValue(org.w3c.dom.Document dom, String name) {
		if (dom == null) {
			return null;
		}
		NodeList nodes = dom.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		return getText(nodes.item(0));
	}

	/**
	 * Merges the source element into the target element: the source's attributes are set on the
	 * target; each source child is merged into the target's child of the same name, or appended
	 * (imported into the target's document) when the target has none.
	 */
	public static void merge(XMLSchema schema, Element target, Element source) {
		if (target == null || source == null) {
			return;
		}
		org.w3c.dom.Document targetDoc = target.getOwnerDocument();
		NamedNodeMap attrs = source.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			if (attr.getNamespaceURI() != null) {
				target.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
			}
			else {
				target.setAttribute(attr.getName(), attr.getValue());
			}
		}
		for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element existing = getChild(schema, target, child.getNodeName());
				if (existing != null) {
					merge(schema, existing, (Element) child);
				}
				else {
					target.appendChild(targetDoc.importNode(child, true));
				}
			}
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (child.getNodeValue().trim().length() > 0) {
					target.setTextContent(child.getNodeValue());
				}
			}
		}
	}

	// ------------------------------------------------------------------ processing instructions

	/**
	 * Returns the value of a pseudo attribute (name="value" or name='value') of the processing
	 * instruction's data, or null.
	 */
	public static String getProcessingInstructionValue(ProcessingInstruction pi, String attribute) {
		if (pi == null) {
			return null;
		}
		return getPseudoAttribute(pi.getData(), attribute);
	}

	private static String getPseudoAttribute(String data, String attribute) {
		if (data == null || attribute == null) {
			return null;
		}
		int from = 0;
		while (from < data.length()) {
			int pos = data.indexOf(attribute, from);
			if (pos < 0) {
				return null;
			}
			int after = pos + attribute.length();
			boolean startOk = pos == 0 || Character.isWhitespace(data.charAt(pos - 1)) || data.charAt(pos - 1) == ';';
			int eq = after;
			while (eq < data.length() && Character.isWhitespace(data.charAt(eq))) {
				eq++;
			}
			if (startOk && eq < data.length() && data.charAt(eq) == '=') {
				int start = eq + 1;
				while (start < data.length() && Character.isWhitespace(data.charAt(start))) {
					start++;
				}
				if (start < data.length() && (data.charAt(start) == '"' || data.charAt(start) == '\'')) {
					char quote = data.charAt(start);
					int end = data.indexOf(quote, start + 1);
					return end < 0 ? data.substring(start + 1) : data.substring(start + 1, end);
				}
				int end = start;
				while (end < data.length() && !Character.isWhitespace(data.charAt(end)) && data.charAt(end) != ';') {
					end++;
				}
				return data.substring(start, end);
			}
			from = after;
		}
		return null;
	}

	/**
	 * Returns the data of the first top-level processing instruction with the target, or null.
	 */
	public static String getProcessingInstructionValue(org.w3c.dom.Document dom, String target) {
		if (dom == null) {
			return null;
		}
		for (Node child = dom.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE && target.equals(((ProcessingInstruction) child).getTarget())) {
				return ((ProcessingInstruction) child).getData();
			}
		}
		return null;
	}

	/**
	 * Returns the pseudo attribute of the first top-level processing instruction with the
	 * target, or null.
	 */
	public static String getProcessingInstructionValue(org.w3c.dom.Document dom, String target, String attribute) {
		return getPseudoAttribute(getProcessingInstructionValue(dom, target), attribute);
	}

	/**
	 * Returns the document's top-level processing instructions as text ("&lt;?target data?&gt;"),
	 * or null if it has none.
	 */
	public static List<String> getProcessingInstructions(org.w3c.dom.Document dom) {
		List<String> result = null;
		for (Node child = dom.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				ProcessingInstruction pi = (ProcessingInstruction) child;
				if (result == null) {
					result = new ArrayList<String>();
				}
				result.add("<?" + pi.getTarget() + (pi.getData() != null && pi.getData().length() > 0 ? " " + pi.getData() : "") + "?>");
			}
		}
		return result;
	}

	/**
	 * Returns the processing instructions directly below the element.
	 */
	public static List<ProcessingInstruction> getProcessingInstructions(Element element) {
		List<ProcessingInstruction> result = new ArrayList<ProcessingInstruction>();
		if (element != null) {
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
					result.add((ProcessingInstruction) child);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the processing instructions that stand right before the element (only whitespace
	 * and comments between), nearest first; target null takes all targets.
	 */
	public static List<ProcessingInstruction> searchPrevProcessingInstructions(Element element, String target) {
		List<ProcessingInstruction> result = new ArrayList<ProcessingInstruction>();
		if (element == null) {
			return result;
		}
		for (Node prev = element.getPreviousSibling(); prev != null; prev = prev.getPreviousSibling()) {
			short type = prev.getNodeType();
			if (type == Node.PROCESSING_INSTRUCTION_NODE) {
				if (target == null || target.equals(((ProcessingInstruction) prev).getTarget())) {
					result.add((ProcessingInstruction) prev);
				}
			}
			else if (type == Node.ELEMENT_NODE) {
				break;
			}
			else if (type == Node.TEXT_NODE && prev.getNodeValue().trim().length() > 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the nearest processing instruction with the target right before the element, or
	 * null.
	 */
	public static ProcessingInstruction searchPrevProcessingInstruction(Element element, String target) {
		List<ProcessingInstruction> found = searchPrevProcessingInstructions(element, target);
		return found.isEmpty() ? null : found.get(0);
	}

	// ------------------------------------------------------------------ header and namespaces

	/**
	 * Returns the encoding the document was read with (or declared), or null.
	 */
	public static String getEncoding(org.w3c.dom.Document dom) {
		if (dom == null) {
			return null;
		}
		String enc = dom.getXmlEncoding();
		if (enc == null) {
			enc = dom.getInputEncoding();
		}
		return enc;
	}

	/**
	 * Returns the default namespace declared on the root element, or null.
	 */
	public static String getDefaultNameSpace(org.w3c.dom.Document dom) {
		if (dom == null || dom.getDocumentElement() == null) {
			return null;
		}
		Attr attr = dom.getDocumentElement().getAttributeNode(XMLNS);
		return attr != null ? attr.getValue() : null;
	}

	/**
	 * Returns the namespace declarations of the root element as namespace URI to prefix.
	 */
	public static Hashtable<String, String> getNameSpaceToPrefixMapping(org.w3c.dom.Document dom) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		for (Attr attr : getRootAttributeList(dom)) {
			if (attr.getName().startsWith(XMLNS + ":")) {
				result.put(attr.getValue(), attr.getName().substring(XMLNS.length() + 1));
			}
		}
		return result;
	}

	/**
	 * Returns the header attributes of the root element: namespace declarations and xsi:
	 * attributes, as qualified name to value.
	 */
	public static Hashtable<String, String> getXMLHeaderAttributes(org.w3c.dom.Document dom) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		for (Attr attr : getRootAttributeList(dom)) {
			if (attr.getName().equals(XMLNS) || attr.getName().startsWith(XMLNS + ":") || XSI_NS.equals(attr.getNamespaceURI())) {
				result.put(attr.getName(), attr.getValue());
			}
		}
		return result;
	}

	/**
	 * The attributes of the root element; none without a root element.
	 */
	private static List<Attr> getRootAttributeList(org.w3c.dom.Document dom) {
		List<Attr> result = new ArrayList<Attr>();
		if (dom != null && dom.getDocumentElement() != null) {
			NamedNodeMap attrs = dom.getDocumentElement().getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				result.add((Attr) attrs.item(i));
			}
		}
		return result;
	}

	/**
	 * Returns xsi:noNamespaceSchemaLocation of the root element, or null.
	 */
	public static String getNoNameSpaceSchemaLocation(org.w3c.dom.Document dom) {
		if (dom == null || dom.getDocumentElement() == null) {
			return null;
		}
		Attr attr = dom.getDocumentElement().getAttributeNodeNS(XSI_NS, "noNamespaceSchemaLocation");
		return attr != null && attr.getValue().length() > 0 ? attr.getValue() : null;
	}

	/**
	 * Returns the location part of xsi:schemaLocation ("namespace location") of the root element,
	 * or null.
	 */
	public static String getNameSpaceSchemaLocation(org.w3c.dom.Document dom) {
		if (dom == null || dom.getDocumentElement() == null) {
			return null;
		}
		Attr attr = dom.getDocumentElement().getAttributeNodeNS(XSI_NS, "schemaLocation");
		if (attr == null) {
			return null;
		}
		String[] parts = attr.getValue().trim().split("\\s+");
		if (parts.length >= 2) {
			return parts[1];
		}
		return parts[0].length() > 0 ? parts[0] : null;
	}

	/**
	 * Returns the schema location of the namespace's schema: the location resolved against the
	 * schema's URL, as text.
	 */
	public static String extractSchemaLocation(URL base, String schemaLocation, String targetNamespace) {
		if (schemaLocation == null) {
			return null;
		}
		String location = schemaLocation.trim();
		String[] parts = location.split("\\s+");
		if (parts.length >= 2) {
			location = parts[1];
			for (int i = 0; i + 1 < parts.length; i += 2) {
				if (parts[i].equals(targetNamespace)) {
					location = parts[i + 1];
					break;
				}
			}
		}
		if (base != null) {
			try {
				return new URL(base, location).toExternalForm();
			}
			catch (MalformedURLException e) {
				return location;
			}
		}
		return location;
	}

	/**
	 * Returns the namespace declarations of the document's schema mapping as attribute text
	 * (xmlns:prefix="uri", xmlns="uri" for the default namespace).
	 */
	public static List<String> getNamespaceDeclarations(Document dom) {
		List<String> result = new ArrayList<String>();
		String defaultNs = dom.getDefaultNamespace();
		if (defaultNs != null && defaultNs.length() > 0) {
			result.add(XMLNS + "=\"" + defaultNs + "\"");
		}
		Map mapping = dom.getSchema() != null ? dom.getSchema().getNamespaceMapping() : null;
		if (mapping != null) {
			Iterator it = mapping.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String uri = (String) entry.getKey();
				String prefix = (String) entry.getValue();
				if (uri == null || prefix == null || prefix.length() == 0 || uri.equals(XSI_NS)
						|| uri.equals(XMLConstants.W3C_XML_SCHEMA_NS_URI) || uri.equals(XMLConstants.XML_NS_URI)) {
					// the schema language's own namespaces are not declared in the instance
					continue;
				}
				String decl = XMLNS + ":" + prefix + "=\"" + uri + "\"";
				if (!result.contains(decl)) {
					result.add(decl);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the schema location attributes (leading blank) that tie the XML to its schema, or ""
	 * when the document has no schema location.
	 */
	public static String getAdditionalXMLHeaderAttribs(Document dom) {
		String location = dom.getSchemaLocation();
		if (location == null || location.length() == 0) {
			return "";
		}
		String tns = dom.getSchema() != null ? dom.getSchema().getTargetNamespace() : null;
		StringBuffer sb = new StringBuffer();
		sb.append(" xmlns:xsi=\"").append(XSI_NS).append("\"");
		if (tns != null && tns.length() > 0) {
			sb.append(" xsi:schemaLocation=\"").append(tns).append(' ').append(location).append("\"");
		}
		else {
			sb.append(" xsi:noNamespaceSchemaLocation=\"").append(location).append("\"");
		}
		return sb.toString();
	}

	/**
	 * The header attributes of a XUI document: those of any document with a schema location.
	 */
	public static String getAdditionalXUIHeaderAttribs(Document dom) {
		return getAdditionalXMLHeaderAttribs(dom);
	}

	/**
	 * Returns the given header attributes as attribute text (each with a leading blank).
	 */
	public static String getXMLHeaderAttribs(Document dom, Hashtable attributes) {
		StringBuffer sb = new StringBuffer();
		if (attributes != null) {
			Iterator it = attributes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the root element attributes of the schema at the URL (namespace declarations,
	 * targetNamespace, elementFormDefault, ...) as name to value.
	 */
	public static Hashtable<String, String> getAllSchemaBaseAttributes(URL xsdURL) {
		try {
			return getRootAttributes(createDocument(xsdURL));
		}
		catch (Exception e) {
			return new Hashtable<String, String>();
		}
	}

	/**
	 * As {@link #getAllSchemaBaseAttributes(URL)}, for schema text.
	 */
	public static Hashtable<String, String> getAllSchemaBaseAttributes(String xsd) {
		try {
			return getRootAttributes(createDocument(xsd));
		}
		catch (Exception e) {
			return new Hashtable<String, String>();
		}
	}

	private static Hashtable<String, String> getRootAttributes(org.w3c.dom.Document dom) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		for (Attr attr : getRootAttributeList(dom)) {
			result.put(attr.getName(), attr.getValue());
		}
		return result;
	}

	/**
	 * Reads an XSD annotation into a map: each child (documentation, appinfo) by its local name,
	 * with "_" and the xml:lang value appended when it has one.
	 */
	public static Hashtable<String, String> extractAnnotation(XSAnnotation annotation) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (annotation == null) {
			return result;
		}
		try {
			org.w3c.dom.Document dom = createDocument(annotation.getAnnotationString());
			for (Node child = dom.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				String key = localName(child);
				String lang = ((Element) child).getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang");
				if (lang != null && lang.length() > 0) {
					key = key + "_" + lang;
				}
				String text = child.getTextContent();
				if (text != null) {
					result.put(key, text.trim());
				}
			}
		}
		catch (Exception e) {
			// not well-formed: no annotation
		}
		return result;
	}

	// ------------------------------------------------------------------ type model: children

	/**
	 * Returns the children of the type; with flattenUnnamed, the children of anonymous (unnamed)
	 * children stand in their place.
	 */
	public static List<Type> getDirectChildren(Type type, boolean flattenUnnamed) {
		List<Type> result = new ArrayList<Type>();
		if (type == null) {
			return result;
		}
		List<Type> children = type.getDirectChildren();
		if (children == null) {
			return result;
		}
		for (int i = 0; i < children.size(); i++) {
			Type child = children.get(i);
			if (flattenUnnamed && child.isAnonymous() && !child.isSimple()) {
				result.addAll(getDirectChildren(child, true));
			}
			else {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Returns the child with the name; with flattenUnnamed also through anonymous children.
	 */
	public static Type getDirectChild(Type type, String name, boolean flattenUnnamed) {
		List<Type> children = flattenUnnamed ? getDirectChildren(type, true) : type.getDirectChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				if (name.equals(children.get(i).getName())) {
					return children.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * True if one of the type's direct children is anonymous.
	 */
	public static boolean hasAnonymousChildren(Type type) {
		if (type == null || type.getDirectChildren() == null) {
			return false;
		}
		for (Type child : type.getDirectChildren()) {
			if (child.isAnonymous()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the derived type of the name (xsi:type value, a prefix is ignored). With
	 * useDefault, an unknown or empty name gives the first derived type.
	 */
	public static Type getDerivedType(Type type, String name, boolean useDefault) {
		if (type == null) {
			return null;
		}
		List<Type> derived = type.getDerivedTypes();
		if (derived == null || derived.isEmpty()) {
			return null;
		}
		if (name != null && name.length() > 0) {
			String local = name.indexOf(':') >= 0 ? name.substring(name.indexOf(':') + 1) : name;
			for (Type t : derived) {
				String tName = t.getSchemaType() != null && t.getSchemaType().getName() != null ? t.getSchemaType().getName() : t.getName();
				if (local.equals(tName) || name.equals(tName) || local.equals(t.getName())) {
					return t;
				}
			}
		}
		return useDefault ? derived.get(0) : null;
	}

	/**
	 * Returns the type and all its descendants (the editing types of lists excluded), depth first.
	 */
	public static List<Type> getAllChilds(Type type) {
		return getAllChilds(type, true);
	}

	/**
	 * Returns all descendants of the type, depth first, with the type itself when includingRoot.
	 */
	public static List<Type> getAllChilds(Type type, boolean includingRoot) {
		List<Type> result = new ArrayList<Type>();
		if (type != null) {
			collect(type, includingRoot, false, false, result);
		}
		return result;
	}

	private static void collect(Type type, boolean include, boolean choosenOnly, boolean structureOnly, List<Type> result) {
		if (include) {
			result.add(type);
		}
		List<Type> children = getStructureChildren(type, choosenOnly);
		for (int i = 0; i < children.size(); i++) {
			Type child = children.get(i);
			if (structureOnly && child.isAttribute()) {
				continue;
			}
			collect(child, true, choosenOnly, structureOnly, result);
		}
	}

	/**
	 * Adds the descendants of the type with the name (all when name is null) that the filter
	 * (may be null) accepts to the result, depth first.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getAllChilds(Type type, String name, ChildFilter filter, List result) {
		for (Type t : getAllChilds(type, false)) {
			if ((name == null || name.equals(t.getName())) && (filter == null || filter.filter(t.getParent(), t))) {
				result.add(t);
			}
		}
	}

	/**
	 * Returns the entries of the list and their descendants; with includingRoot the list first.
	 */
	public static List<Type> getAllListChilds(AbstractListType list, boolean includingRoot) {
		return getAllChilds(list, includingRoot);
	}

	/**
	 * Returns all descendants the filter accepts (filter(parent, child) true), depth first.
	 */
	public static List<Type> getAllChildsOrdered(Type type, ChildFilter filter) {
		List<Type> result = new ArrayList<Type>();
		addOrdered(type, filter, result);
		return result;
	}

	private static void addOrdered(Type parent, ChildFilter filter, List<Type> result) {
		List<Type> children = parent.isList() ? ((ListType) parent).getList() : parent.getDirectChildren();
		if (children == null) {
			return;
		}
		for (Type child : children) {
			if (filter == null || filter.filter(parent, child)) {
				result.add(child);
			}
			addOrdered(child, filter, result);
		}
	}

	/**
	 * Returns the types of the visual structure below the type: list entries and, with
	 * choosenOnly, only the chosen type of a choice; attributes excluded.
	 */
	public static List<Type> getAllSelectedVisStructureChilds(Type type, boolean choosenOnly) {
		List<Type> result = new ArrayList<Type>();
		if (type != null) {
			collect(type, true, choosenOnly, true, result);
		}
		return result;
	}

	/**
	 * As {@link #getAllSelectedVisStructureChilds(Type, boolean)} for one page of a paging type:
	 * only the direct children that the page's layout contains, and their structure.
	 */
	public static List<Type> getAllSelectedVisStructureChilds(Type type, boolean choosenOnly, int pageIndex, boolean includingRoot) {
		List<Type> result = new ArrayList<Type>();
		if (type == null) {
			return result;
		}
		FormLayoutInfo page = getPage(type, pageIndex);
		if (page == null) {
			collect(type, includingRoot, choosenOnly, true, result);
			return result;
		}
		if (includingRoot) {
			result.add(type);
		}
		for (Type child : getDirectChildren(type, true)) {
			if (!child.isAttribute() && page.contains(child)) {
				collect(child, true, choosenOnly, true, result);
			}
		}
		return result;
	}

	private static FormLayoutInfo getPage(Type type, int pageIndex) {
		StyleDefinition style = type.getStyle();
		if (style == null || pageIndex < 0) {
			return null;
		}
		List<LayoutInfo> pages = style.getLayoutInfos();
		if (pages == null || pageIndex >= pages.size() || !(pages.get(pageIndex) instanceof FormLayoutInfo)) {
			return null;
		}
		return (FormLayoutInfo) pages.get(pageIndex);
	}

	/**
	 * Returns the type and all types of its visual structure, choices with all their options.
	 */
	public static List<Type> getAllVisStructureChilds(Type type, boolean includingRoot) {
		List<Type> result = new ArrayList<Type>();
		if (type != null) {
			collect(type, includingRoot, false, true, result);
		}
		return result;
	}

	/**
	 * Returns the index of the page that holds the type in the nearest paging parent, or -1.
	 */
	public static int getPageIndex(Type type) {
		Type child = type;
		Type parent = type != null ? type.getParent() : null;
		while (parent != null) {
			StyleDefinition style = parent.getStyle();
			if (style != null && style.isPagingLayout() && style.getLayoutInfos() != null) {
				List<LayoutInfo> pages = style.getLayoutInfos();
				for (int i = 0; i < pages.size(); i++) {
					if (pages.get(i) instanceof FormLayoutInfo && ((FormLayoutInfo) pages.get(i)).contains(child)) {
						return i;
					}
				}
				return -1;
			}
			child = parent;
			parent = parent.getParent();
		}
		return -1;
	}

	/**
	 * True if the type or one of its descendants (whitelisted names when names is not null) is
	 * serializable; checkChildren looks below the type.
	 */
	public static boolean containsChild(Type type, boolean checkChildren, String[] names) {
		List<Type> all = checkChildren ? getAllChilds(type, true) : java.util.Collections.singletonList(type);
		for (Type t : all) {
			if (names == null) {
				return true;
			}
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null && (names[i].equals(t.getName()) || names[i].equals(t.getXPathLocation()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the descendant whose variable name is varName, or null.
	 */
	public static Type getTypeChildByVarName(Type type, String varName) {
		for (Type t : getAllChilds(type, true)) {
			if (varName != null && varName.equals(t.getVarName())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Counts the type and its descendants: all types (all), filled simple types only (filled),
	 * simple types only (simpleOnly), serializable ones only (serializableOnly).
	 */
	public static int countSubNodes(Type type, boolean all, boolean filled, boolean simpleOnly, boolean serializableOnly) {
		int count = 0;
		for (Type t : getAllChilds(type, true)) {
			if (simpleOnly && !t.isSimple()) {
				continue;
			}
			if (filled && (t.getValue() == null || t.getValue().length() == 0)) {
				continue;
			}
			if (serializableOnly && !t.isSerializable()) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Counts the schema node and its sub elements.
	 */
	public static int countSubNodes(SchemaNode node) {
		if (node == null) {
			return 0;
		}
		int count = 1;
		SchemaNode[] subs = node.getElementSet();
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				if (subs[i] != null && subs[i] != node && subs[i].getParent() == node) {
					count += countSubNodes(subs[i]);
				}
			}
		}
		return count;
	}

	// ------------------------------------------------------------------ type model: parents

	/**
	 * Returns the root type of the type's tree.
	 */
	public static Type getRoot(Type type) {
		Type root = type;
		while (root != null && root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	/**
	 * Returns the nearest parent whose kind matches: the kinds are given as "|"-separated names
	 * of "element" (a named, non-list, non-simple type), "group" (an anonymous type), "list",
	 * "simple", or a type name.
	 */
	public static Type getParent(Type type, String kinds) {
		if (type == null) {
			return null;
		}
		String[] wanted = kinds.split("\\|");
		Type parent = type.getParent();
		while (parent != null) {
			for (int i = 0; i < wanted.length; i++) {
				String kind = wanted[i].trim();
				if (("element".equals(kind) && !parent.isAnonymous() && !parent.isList() && !parent.isSimple())
						|| ("group".equals(kind) && parent.isAnonymous())
						|| ("list".equals(kind) && parent.isList())
						|| ("simple".equals(kind) && parent.isSimple())
						|| kind.equals(parent.getName())) {
					return parent;
				}
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Returns the parents of the type, nearest first; with includingSelf the type first.
	 */
	public static List<Type> getParents(Type type, boolean includingSelf) {
		List<Type> result = new ArrayList<Type>();
		Type t = includingSelf ? type : (type != null ? type.getParent() : null);
		while (t != null) {
			result.add(t);
			t = t.getParent();
		}
		return result;
	}

	/**
	 * Returns the nearest non simple parent of the type (the type itself when it is complex).
	 */
	public static Type getComplexParent(Type type) {
		Type t = type;
		while (t != null && t.isSimple()) {
			t = t.getParent();
		}
		return t;
	}

	/**
	 * Returns the entry of the nearest list that holds the type (the type or one of its parents),
	 * or null.
	 */
	public static Type getParentListEntry(Type type) {
		Type t = type;
		while (t != null && t.getParent() != null) {
			if (t.getParent().isList()) {
				return t;
			}
			t = t.getParent();
		}
		return null;
	}

	/**
	 * Returns the number of parents of the type (0 for the root).
	 */
	public static int getNodeDepth(Type type) {
		int depth = 0;
		Type t = type != null ? type.getParent() : null;
		while (t != null) {
			depth++;
			t = t.getParent();
		}
		return depth;
	}

	/**
	 * Returns the position of the type within each list above it, outermost first (0 where a
	 * level is no list entry): a sort key for types in document order.
	 */
	public static short[] generateListPositionIdx(Type type) {
		List<Type> parents = getParents(type, true);
		short[] idx = new short[parents.size()];
		for (int i = 0; i < parents.size(); i++) {
			Type t = parents.get(parents.size() - 1 - i);
			Type parent = t.getParent();
			if (parent != null) {
				List<Type> siblings = parent.isList() ? ((ListType) parent).getList() : parent.getDirectChildren();
				idx[i] = (short) (siblings != null ? siblings.indexOf(t) : 0);
			}
		}
		return idx;
	}

	/**
	 * Returns the names of the type's path from the root, each with its position among its
	 * siblings (name[index]).
	 */
	public static String[] generateHierachyId(Type type) {
		List<Type> parents = getParents(type, true);
		short[] idx = generateListPositionIdx(type);
		String[] result = new String[parents.size()];
		for (int i = 0; i < parents.size(); i++) {
			result[i] = parents.get(parents.size() - 1 - i).getName() + "[" + idx[i] + "]";
		}
		return result;
	}

	/**
	 * Returns the xpath locations of the types.
	 */
	public static String[] getXPaths(Type[] types) {
		if (types == null) {
			return new String[0];
		}
		String[] result = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			result[i] = types[i] != null ? types[i].getXPathLocation() : null;
		}
		return result;
	}

	/**
	 * Returns the xpath locations of the types in the list.
	 */
	public static String[] toStringXPathArray(List types) {
		String[] result = new String[types.size()];
		for (int i = 0; i < types.size(); i++) {
			Object o = types.get(i);
			result[i] = o instanceof Type ? ((Type) o).getXPathLocation() : String.valueOf(o);
		}
		return result;
	}

	/**
	 * Returns the names of the types.
	 */
	public static String[] toStringNameArray(List<Type> types) {
		String[] result = new String[types.size()];
		for (int i = 0; i < types.size(); i++) {
			result[i] = types.get(i).getName();
		}
		return result;
	}

	/**
	 * Returns the xpath of the type without list positions, so that all entries of a list share
	 * one address (the key of per-list definitions): "/a/b[3]/c" gives "/a/b/c".
	 */
	public static String getAbsolutXPathLocationResultTypeAware(Type type) {
		if (type == null || type.getXPathLocation() == null) {
			return null;
		}
		return type.getXPathLocation().replaceAll("\\[[0-9]+\\]", "");
	}

	/**
	 * Returns the name of the first step of a global xpath ("global:ns:Addr/street" gives
	 * "ns:Addr"); a plain xpath gives its first step.
	 */
	public static String getGlobalNameFromXPath(String xpath) {
		if (xpath == null) {
			return null;
		}
		String path = stripGlobalPrefix(xpath);
		int slash = path.indexOf('/');
		String name = slash >= 0 ? path.substring(0, slash) : path;
		int bracket = name.indexOf('[');
		return bracket >= 0 ? name.substring(0, bracket) : name;
	}

	/**
	 * Returns the part of a global xpath below its global element, relative to it
	 * ("global:ns:Addr/street" gives "./street", "global:ns:Addr" gives ".").
	 */
	public static String getGlobalAddressFromXPath(String xpath) {
		if (xpath == null) {
			return null;
		}
		String path = stripGlobalPrefix(xpath);
		int slash = path.indexOf('/');
		return slash >= 0 ? "." + path.substring(slash) : ".";
	}

	/**
	 * The xpath without its "global:" prefix and leading slashes.
	 */
	private static String stripGlobalPrefix(String xpath) {
		String path = xpath.startsWith("global:") ? xpath.substring("global:".length()) : xpath;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * Returns the type's xpath relative to its list entry ancestor (or the root).
	 */
	public static String getRelativeXPathLocation(Type type) {
		if (type == null) {
			return null;
		}
		Type entry = getParentListEntry(type);
		String xpath = type.getXPathLocation();
		if (entry == null || entry == type) {
			return xpath;
		}
		String entryPath = entry.getXPathLocation();
		if (xpath.startsWith(entryPath)) {
			String rel = xpath.substring(entryPath.length());
			return rel.startsWith("/") ? rel.substring(1) : rel;
		}
		return xpath;
	}

	/**
	 * Returns the path of the type's schema node from the schema root into the buffer, names
	 * separated by "/".
	 */
	public static void getPlainXPath(SchemaNode node, StringBuffer xpath) {
		if (node == null) {
			return;
		}
		if (node.getParent() != null && node.getParent() != node) {
			getPlainXPath(node.getParent(), xpath);
		}
		if (node.getName() != null && !node.isAnonymous()) {
			xpath.append('/').append(node.getName());
		}
	}

	/**
	 * Returns the documentation of the type's schema annotation, or null.
	 */
	public static String getAnnotation(Type type) {
		if (type == null || type.getSchemaElement() == null) {
			return null;
		}
		Map annotation = type.getSchemaElement().getAnnotation();
		if (annotation == null || annotation.isEmpty()) {
			return null;
		}
		Object doc = annotation.get("documentation");
		if (doc == null) {
			Iterator it = annotation.keySet().iterator();
			while (it.hasNext() && doc == null) {
				String key = (String) it.next();
				if (key.startsWith("documentation")) {
					doc = annotation.get(key);
				}
			}
		}
		return doc != null ? doc.toString() : null;
	}

	/**
	 * Returns the value of the document's e-mail field (global definition emailCommitXPath) when
	 * it is filled, else null.
	 */
	public static String getEmailValue(Document dom) {
		if (dom == null || dom.getGlobalDefinition() == null) {
			return null;
		}
		String xpath = dom.getGlobalDefinition().getEmailCommitXPath();
		if (xpath == null) {
			return null;
		}
		Type type = dom.getType(xpath);
		if (type == null) {
			return null;
		}
		String value = type.getValue();
		return value != null && value.trim().length() > 0 ? value.trim() : null;
	}

	/**
	 * Sets the value of each simple type at the xpath.
	 */
	public static void setTypeValues(Document dom, String xpath, String value) {
		List<Type> types = dom.getTypes(xpath);
		if (types == null) {
			return;
		}
		for (Type t : types) {
			if (t instanceof SimpleType) {
				((SimpleType) t).setValue(value);
			}
		}
	}

	/**
	 * Reads the entries of a key/value list into a table: for each entry the values of its
	 * children keyName and valueName.
	 */
	public static Hashtable<String, String> toHashtable(ListType list, String keyName, String valueName) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (list == null || list.getList() == null) {
			return result;
		}
		for (Object o : list.getList()) {
			Type entry = (Type) o;
			String key = entry.getDirectChildValue(keyName);
			String value = entry.getDirectChildValue(valueName);
			if (key != null && value != null) {
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * Collects the global schema entities the type stands in (global elements and the globals
	 * that elements refer to, the root's element included), outermost first, and for each the
	 * type's global xpath: "/" + the global's (prefixed) name + the steps down to the type, list
	 * positions left out (the key of "global:" XUI definitions).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void evalGlobalTypes(AbstractType type, List globalTypes, List<String> globalTypesXPaths) {
		String below = "";
		Type t = type;
		while (t != null) {
			SchemaNode node = t.getSchemaElement();
			if (node != null) {
				SchemaNode global = null;
				if (node.isGlobal()) {
					global = node;
				}
				else if (node.isGlobalReference() && node.getSchema() != null) {
					global = node.getSchema().getGlobalEntity(node);
				}
				if (global != null) {
					String prefix = global.getNamespacePrefix();
					String name = (prefix != null && prefix.length() > 0 ? prefix + ":" : "") + global.getName();
					globalTypes.add(0, global);
					globalTypesXPaths.add(0, "/" + name + below);
				}
			}
			if (t.getParent() == null || !t.getParent().isList()) {
				below = "/" + (t.isAttribute() ? "@" : "") + t.getName() + below;
			}
			t = t.getParent();
		}
	}

	/**
	 * Returns the global xpaths of the type (see {@link #evalGlobalTypes}), nearest global first.
	 */
	public static String[] getGlobalParentXPathsUpTo(Type type) {
		List<String> xpaths = type.getGlobalTypesXPaths();
		if (xpaths == null) {
			return new String[0];
		}
		String[] result = new String[xpaths.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = xpaths.get(xpaths.size() - 1 - i);
		}
		return result;
	}

	/**
	 * Returns the types at the xpaths, evaluated from the root.
	 */
	public static List<Type> evalLockedTypes(String[] xpaths, Type root) {
		List<Type> result = new ArrayList<Type>();
		if (xpaths == null) {
			return result;
		}
		for (int i = 0; i < xpaths.length; i++) {
			result.addAll(getLockedTypes(root, xpaths[i]));
		}
		return result;
	}

	/**
	 * Returns the types at the xpath of a lock entry, evaluated from root.
	 */
	public static List<Type> getLockedTypes(Type root, String xpath) {
		List<Type> result = new ArrayList<Type>();
		List<Type> found = TypePathExecuter.getInstance().processXPath(root, xpath);
		if (found != null) {
			result.addAll(found);
		}
		return result;
	}

	/**
	 * True if all composites of the type are required.
	 */
	public static boolean areAllChildrenRequired(CompositeType type) {
		List<Type> composites = type.getComposites();
		if (composites == null || composites.isEmpty()) {
			return false;
		}
		for (Type t : composites) {
			if (!t.isRequired()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True if the type is mandatory although it stands in optional anonymous groups: an optional
	 * anonymous parent group makes it optional while none of the group's simple types holds a
	 * value. With recursive, all anonymous parents are checked, else the nearest one.
	 */
	public static boolean isMandatoryWithinAnonymousGroup(Type type, boolean recursive) {
		Type parent = type.getParent();
		while (parent != null && parent.isAnonymous()) {
			if (!parent.isRequired() && !hasValue(parent)) {
				return false;
			}
			if (!recursive) {
				break;
			}
			parent = parent.getParent();
		}
		return true;
	}

	private static boolean hasValue(Type type) {
		for (Type t : getAllChilds(type, true)) {
			if (t.isSimple() && t.getValue() != null && t.getValue().length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if the type can be reached from the root: every parent up to stopAt (null: the root)
	 * has it on its chosen axis, and, with checkVisibility, the parent is visible.
	 */
	public static boolean isRootReachable(Type type, Type stopAt, boolean checkVisibility) {
		Type child = type;
		Type parent = type.getParent();
		while (parent != null && parent != stopAt) {
			if (parent.isChoice() && parent.getChoosenType() != null && parent.getChoosenType() != child && !child.isAttribute()) {
				return false;
			}
			if (checkVisibility && parent.getStyle() != null) {
				// the parent's own check walks further up
				return parent.getStyle().checkVisible();
			}
			child = parent;
			parent = parent.getParent();
		}
		return true;
	}

	/**
	 * True if the element is the instance of the type: equal local names and, unless
	 * ignoreNamespace, equal namespaces (null and "" are the same).
	 */
	public static boolean equalsTypeElement(XMLSchema schema, Element element, Type type, boolean ignoreNamespace) {
		if (element == null || type == null) {
			return false;
		}
		if (!localName(element).equals(type.getName())) {
			return false;
		}
		if (ignoreNamespace) {
			return true;
		}
		String elementNs = element.getNamespaceURI() != null ? element.getNamespaceURI() : "";
		String typeNs = type.getNamespace() != null ? type.getNamespace() : "";
		if (elementNs.length() == 0 && type.getSchemaElement() != null && !type.getSchemaElement().isGlobal()) {
			// local elements of an unqualified schema carry no namespace in the instance
			return true;
		}
		return elementNs.equals(typeNs);
	}

	/**
	 * Marks the type's tree as serializable, so that all its elements are written out; with
	 * includeParents also its parents, with includeChildren its descendants.
	 */
	public static void forceSerializationWholeTree(Type type, boolean includeParents, boolean includeChildren) {
		if (type == null) {
			return;
		}
		List<Type> all = includeChildren ? getAllChilds(type, true) : getParents(type, true).subList(0, 1);
		for (Type t : all) {
			t.setSerializable(true);
		}
		if (includeParents) {
			for (Type t : getParents(type, false)) {
				t.setSerializable(true);
			}
		}
	}

	/**
	 * Returns the type and its descendants that have changed.
	 */
	public static List<Type> getChangedTypes(Type type) {
		List<Type> result = new ArrayList<Type>();
		for (Type t : getAllChilds(type, true)) {
			if (t.hasChanged()) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * True if the simple type holds a value other than its reference: the reference type's value,
	 * or the schema default when reference is null.
	 */
	public static boolean isOverWritten(Type type, Type reference) {
		if (type == null || !type.isSimple()) {
			return false;
		}
		String value = type.getValue();
		if (value == null || value.length() == 0) {
			return false;
		}
		String original = reference != null ? reference.getValue()
				: (type.getSchemaElement() != null ? type.getSchemaElement().getDefaultValue() : null);
		return !value.equals(original);
	}

	/**
	 * Returns the simple descendants of the type that are overwritten (see
	 * {@link #isOverWritten(Type, Type)}).
	 */
	public static List<Type> getOverwrittenChilds(Type type, Type reference) {
		List<Type> result = new ArrayList<Type>();
		if (type == null) {
			return result;
		}
		for (Type t : getAllChilds(type, false)) {
			Type ref = reference != null ? TypePathExecuter.getInstance().getTypeForXPath(reference, getRelativeXPath(type, t)) : null;
			if (isOverWritten(t, ref)) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * True if one of the type's simple descendants is overwritten.
	 */
	public static boolean hasOverwrittenChilds(Type type) {
		return !getOverwrittenChilds(type, null).isEmpty();
	}

	private static String getRelativeXPath(Type base, Type type) {
		String basePath = base.getXPathLocation();
		String path = type.getXPathLocation();
		if (path != null && basePath != null && path.startsWith(basePath + "/")) {
			return path.substring(basePath.length() + 1);
		}
		return null;
	}

	/**
	 * Returns the xpath of the type relative to the editing type, or null when it stands outside.
	 */
	public static String getRelativeEditingTypeXPath(Type editingType, AbstractCompositeType type) {
		if (editingType == null || type == null) {
			return null;
		}
		if (editingType == type) {
			return ".";
		}
		return getRelativeXPath(editingType, type);
	}

	/**
	 * Returns the xpath of the holder relative to the list's editing type (the column of a list
	 * entry), or null when the holder is not in the editing type.
	 */
	public static String createContexedEditingTypeXPath(ListType list, Type holder) {
		Type editingType = list.getEditingType();
		if (editingType == null || holder == null) {
			return null;
		}
		if (editingType == holder) {
			return ".";
		}
		return getRelativeXPath(editingType, holder);
	}

	/**
	 * Returns the names of the steps below the nearest list's editing type down to the type (the
	 * type included when includingSelf), top down.
	 */
	public static List<String> getEditingTypePath(Type type, boolean includingSelf) {
		List<String> result = new ArrayList<String>();
		Type t = includingSelf ? type : type.getParent();
		while (t != null && !(t.getParent() != null && t.getParent().isList())) {
			if (!t.isAnonymous()) {
				result.add(0, t.getName());
			}
			t = t.getParent();
		}
		return result;
	}

	/**
	 * Returns the editing types above the type (entries of list templates), outermost first.
	 */
	public static List<Type> getEditingTypeParentPath(Type type) {
		List<Type> result = new ArrayList<Type>();
		Type t = type != null ? type.getParent() : null;
		while (t != null) {
			if (t.isEditingType() && t.getParent() != null && t.getParent().isList()) {
				result.add(0, t);
			}
			t = t.getParent();
		}
		return result;
	}

	/**
	 * Creates real list entries for a path of editing types (outermost first, see
	 * {@link #getEditingTypeParentPath(Type)}): a new entry in the outermost list, then in each
	 * inner list found at the same place below the new entry. Returns the innermost new entry.
	 */
	public static Type createBranchFromEditingTypes(List editingTypes) {
		Type created = null;
		Type previousEditingType = null;
		for (int i = 0; i < editingTypes.size(); i++) {
			Type editingType = (Type) editingTypes.get(i);
			ListType list;
			if (created == null) {
				list = (ListType) editingType.getParent();
			}
			else {
				String rel = getRelativeXPath(previousEditingType, editingType.getParent());
				Type found = rel != null ? TypePathExecuter.getInstance().getTypeForXPath(created, rel) : null;
				if (!(found instanceof ListType)) {
					return created;
				}
				list = (ListType) found;
			}
			created = list.addNewChild();
			previousEditingType = editingType;
		}
		return created;
	}

	/**
	 * Creates the structure along the relative xpath below base: at each step a list gets a new
	 * entry when it has none, and its first entry is taken. Returns the type at the xpath's end.
	 */
	public static Type createFromEditingTypeXPath(Type base, String xpath) throws XPathError {
		Type current = base;
		String[] steps = xpath.split("/");
		for (int i = 0; i < steps.length; i++) {
			String step = steps[i].trim();
			if (step.length() == 0 || step.equals(".")) {
				continue;
			}
			if (step.equals("..")) {
				current = current.getParent();
			}
			else {
				int bracket = step.indexOf('[');
				String name = bracket >= 0 ? step.substring(0, bracket) : step;
				if (name.startsWith("@")) {
					name = name.substring(1);
				}
				if (name.indexOf(':') >= 0) {
					name = name.substring(name.indexOf(':') + 1);
				}
				Type child = getDirectChild(current, name, true);
				if (child == null) {
					throw new XPathError("No type '" + name + "' below " + current.getXPathLocation() + " for " + xpath);
				}
				current = child;
			}
			if (current != null && current.isList()) {
				ListType list = (ListType) current;
				current = list.getList().isEmpty() ? list.addNewChild() : (Type) list.getList().get(0);
			}
			if (current == null) {
				throw new XPathError("Unable to create " + xpath);
			}
		}
		return current;
	}

	/**
	 * Returns a short label of the type's address: the last levels steps of its xpath; stripIndexes
	 * removes list positions, skipAnonymous the steps of unnamed groups.
	 */
	public static String createInfoXPath(SimpleType type, int levels, boolean stripIndexes, boolean skipAnonymous) {
		List<String> steps = new ArrayList<String>();
		Type t = type;
		while (t != null && steps.size() < levels) {
			if (!(skipAnonymous && t.isAnonymous())) {
				String step = t.getName();
				if (!stripIndexes && t.getParent() != null && t.getParent().isList()) {
					step += "[" + (((ListType) t.getParent()).getList().indexOf(t) + 1) + "]";
				}
				if (t.isAttribute()) {
					step = "@" + step;
				}
				steps.add(0, step);
			}
			t = t.getParent();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < steps.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(steps.get(i));
		}
		return sb.toString();
	}

	/**
	 * Walks from the type up along the normalized selector xpath ("a/b": the type is b, its
	 * parent a; anonymous groups are passed over). Returns the type above the path (the selector's
	 * context), or null when the names do not match.
	 */
	public static Type walkNormalizedXpathUp(String xpath, Type type) {
		if (xpath == null || type == null) {
			return null;
		}
		String[] steps = xpath.split("/");
		Type current = type;
		for (int i = steps.length - 1; i >= 0; i--) {
			String step = steps[i].trim();
			if (step.length() == 0 || step.equals(".")) {
				continue;
			}
			if (step.startsWith("@")) {
				step = step.substring(1);
			}
			if (step.indexOf(':') >= 0) {
				step = step.substring(step.indexOf(':') + 1);
			}
			while (current != null && (current.isAnonymous() || current.isList()) && !step.equals(current.getName())) {
				current = current.getParent();
			}
			if (current == null || !(step.equals("*") || step.equals(current.getName()))) {
				return null;
			}
			current = current.getParent();
			while (current != null && current.isList()) {
				current = current.getParent();
			}
		}
		return current;
	}

	/**
	 * Binds the type late to the element, null unbinds it.
	 */
	public static void performLateBind(Type type, Element element) {
		type.bind(type.getDOM(), element);
	}

	/**
	 * Resets the values of the type's simple descendants: to their schema defaults when
	 * useDefaults, else to empty.
	 */
	public static void resetType(Type type, boolean useDefaults) {
		for (Type t : getAllChilds(type, true)) {
			if (t instanceof SimpleType) {
				String value = useDefaults && t.getSchemaElement() != null ? t.getSchemaElement().getDefaultValue() : null;
				((SimpleType) t).setValue(value != null ? value : "");
			}
		}
	}

	/**
	 * Returns the type and its parents, bottom up: the path to select (tabs, list entries, tree
	 * nodes) to bring the type into view.
	 */
	public static List<Type> vizualizerSelectorTypePathForFocus(Type type) {
		return getParents(type, true);
	}

	/**
	 * Returns the visualizers (in the view context) of the type and its parents, bottom up.
	 */
	public static List<Visualizer> vizualizerSelectorTypePathForFocus(Type type, Type context) {
		List<Visualizer> result = new ArrayList<Visualizer>();
		for (Type t : getParents(type, true)) {
			Visualizer vis = com.brirelin.core.ui.TypeVisualizerFactory.getInstance().getVisualizer(t, context);
			if (vis != null) {
				result.add(vis);
			}
		}
		return result;
	}

	/**
	 * Returns the visualizer's parent visualizers from the top down to the visualizer itself.
	 */
	public static List<Visualizer> vizualizerPathForFocus(Visualizer vis) {
		List<Visualizer> result = new ArrayList<Visualizer>();
		Visualizer v = vis;
		while (v != null) {
			result.add(0, v);
			v = v.getParentVisualizer();
		}
		return result;
	}

	/**
	 * Returns the variable names of the type's subtree, one "xpath = varName" line each.
	 */
	public static String buildVarTree(Type type) {
		StringBuffer sb = new StringBuffer();
		for (Type t : getAllChilds(type, true)) {
			String var = t.getVarName();
			if (var != null && var.length() > 0) {
				sb.append(t.getXPathLocation()).append(" = ").append(var).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the first type at or after from whose name (and namespace, when given)
	 * matches, or -1.
	 */
	public static int getChildIDX(List<Type> children, String name, String nameSpace, int from) {
		for (int i = Math.max(from, 0); i < children.size(); i++) {
			Type child = children.get(i);
			if (name.equals(child.getName())
					&& (nameSpace == null || nameSpace.length() == 0 || nameSpace.equals(child.getNamespace()))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the tree of the visual structure below the root node's type (see
	 * {@link #getAllSelectedVisStructureChilds(Type, boolean)}): each child node carries the child
	 * type and the root's user object (the view context). pageIndex (null: all pages) keeps only
	 * the root's children on that page, includeAttributes adds attribute types, and an acceptor
	 * (may be null) drops the nodes it does not accept, with their subtree. Returns the root node.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static GenericTreeNode<Type, Type> getAllSelectedVisStructureChilds(GenericTreeNode<Type, Type> root, boolean choosenOnly,
			Integer pageIndex, boolean includeAttributes, Acceptor acceptor) {
		Type type = root.getData();
		if (type == null) {
			return root;
		}
		FormLayoutInfo page = pageIndex != null ? getPage(type, pageIndex.intValue()) : null;
		for (Type child : getStructureChildren(type, choosenOnly)) {
			if (child.isAttribute() && !includeAttributes) {
				continue;
			}
			if (page != null && !page.contains(child)) {
				continue;
			}
			GenericTreeNode<Type, Type> node = new GenericTreeNode<Type, Type>(child, root.getUserObject());
			if (acceptor != null && !acceptor.accept(node)) {
				continue;
			}
			root.addChild(node);
			getAllSelectedVisStructureChilds(node, choosenOnly, null, includeAttributes, acceptor);
		}
		return root;
	}

	private static List<Type> getStructureChildren(Type type, boolean choosenOnly) {
		List<Type> children;
		if (type.isList()) {
			children = ((ListType) type).getList();
		}
		else if (choosenOnly && type.isChoice()) {
			children = new ArrayList<Type>();
			if (type.getChoosenType() != null) {
				children.add(type.getChoosenType());
			}
		}
		else {
			children = type.getDirectChildren();
		}
		return children != null ? children : new ArrayList<Type>();
	}

	/**
	 * Returns the node and its parents up to the root, bottom up.
	 */
	public static List<GenericTreeNode<Type, Type>> getPathToRoot(GenericTreeNode<Type, Type> node) {
		List<GenericTreeNode<Type, Type>> result = new ArrayList<GenericTreeNode<Type, Type>>();
		GenericTreeNode<Type, Type> n = node;
		while (n != null) {
			result.add(n);
			n = n.getParent();
		}
		return result;
	}
}
