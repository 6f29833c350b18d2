/*
 * Converts an SDMX structure document into a simplified codes XML fragment written to a
 * StringWriter. Each flat CodeList becomes a codeSet of labels and code elements, and each
 * HierarchicalCodelist's CodeRef trees become codeSet and code elements nested to the depth of the
 * tree, marked isHierarchy. CodelistRef aliases are collected into one alias map shared across all
 * hierarchical lists, so each CodeRef's CodelistAliasRef can be resolved to a codeSet name. The
 * instance method writes no root element; the static convertSDMXToCodesXML wraps the fragment in a
 * codes element and derives a file name from a code list id.
 */
package com.brirelin.core.util.sdmx;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SDMXCodesetImport {

	/**
	 * Language used by getLang whenever an element has no xml:lang attribute.
	 */
	private String _defaultLang = "en";

	/**
	 * Flat code lists are written before hierarchical ones. The returned map holds only flat
	 * CodeList ids, each mapped to itself, and is empty when there is no CodeLists child.
	 */
	protected Map<String, String> convertSDMXToCodesXML(InputStream is, StringWriter out) throws XMLParseException, SAXException, IOException {

		String elContext = null;
		String content = FileHelper.readAsString(is, "UTF-8");
		// Skips anything before the first '<', such as a byte-order mark, so the parser starts at
		// markup; text without any '<' makes indexOf return -1 and substring throw.
		content = content.substring(content.indexOf("<"));
		HashMap<String, String> aliasMap = new HashMap<String, String>();
		Map<String, String> codelistNames = new HashMap<String, String>();
		Document dom = DOMHelper.createDocument(content);

		// The container is looked up by its unprefixed name, while its items are matched with the
		// structure: prefix.
		Element codeLists = DOMHelper.getChild(null, dom.getDocumentElement(), "CodeLists");

		if (codeLists != null) {
			updateProgress(0, "init CodeLists");

			List<Element> cl = DOMHelper.getChildren(null, codeLists, "structure:CodeList");
			initCodeLists(cl, out, null, codelistNames);
		}

		Element hcodeLists = DOMHelper.getChild(null, dom.getDocumentElement(), "HierarchicalCodelists");

		if (hcodeLists != null) {
			updateProgress(0, "init HierarchyCodeLists");

			List<Element> hcl = DOMHelper.getChildren(null, hcodeLists, "structure:HierarchicalCodelist");
			// One aliasMap serves every hierarchical list, so an alias from an earlier list stays
			// resolvable later, and a later list defining the same alias overwrites the earlier
			// entry.
			createHierarchyCodeLists(hcl, out, elContext, aliasMap);
		}

		return codelistNames;
	}

	// progress hook, does nothing here
	private void updateProgress(int progress, String message) {
	}

	/**
	 * Each list's aliases are put into the map before its code refs are written, so its
	 * CodelistAliasRef lookups can find their targets.
	 */
	private void createHierarchyCodeLists(List<Element> hcls, StringWriter log, String elContext, HashMap<String, String> aliasMap) {

		for (int i = 0; i < hcls.size(); i++) {

			Element hcl = hcls.get(i);

			fillAliasMap(aliasMap, hcl);

			String id = DOMHelper.getAttributeValue(hcl, "id");

			updateProgress(i, "initHierarchyCodeLists: " + id);
			createHierarchyCodeList(hcl, log, elContext, aliasMap);
		}

	}

	/**
	 * Writes one codeSet per CodeList, named by its id; e.g. id CL_X yields <codeSet name="CL_X">
	 * around whatever createCodeList appends. A repeated id keeps one map entry but still writes a
	 * second codeSet.
	 */
	private void initCodeLists(List<Element> cls, StringWriter log, String elContext, Map<String, String> codelistNames) {
		for (int i = 0; i < cls.size(); i++) {

			Element cl = cls.get(i);
			String id = DOMHelper.getAttributeValue(cl, "id");

			updateProgress(i, "createCodeList:" + id);

			log.append("<codeSet");
			appendAttribute(log, "name", id);

			codelistNames.put(id, id);

			log.append(">");
			createCodeList(cl, log, elContext);
			log.append("</codeSet>");
		}

	}

	/**
	 * Writes a leading space, then name="value", so calls can be chained after an open tag. The
	 * value is written verbatim, and a null value becomes the text null, as Writer.append does.
	 */
	public static void appendAttribute(StringWriter log, String name, String value) {
		log.append(" ");
		log.append(name);
		log.append("=\"");
		log.append(value);
		log.append("\"");
	}

	/**
	 * "true", "1" or "yes" in any letter case give TRUE; anything else, including null, gives
	 * FALSE.
	 */
	private Boolean getBoolean(String value) {
		return new Boolean("true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
	}

	/**
	 * Only the labels and the codes from createCLCodes reach the log. Descriptions and annotations
	 * are walked just to build insert arrays and progress calls.
	 */
	private void createCodeList(Element cl, StringWriter log, String elContext) {
		Object inserts[] = null;
		String id = DOMHelper.getAttributeValue(cl, "id");
		String agencyID = DOMHelper.getAttributeValue(cl, "agencyID");
		String version = DOMHelper.getAttributeValue(cl, "version");
		String uri = DOMHelper.getAttributeValue(cl, "uri");
		String urn = DOMHelper.getAttributeValue(cl, "urn");
		String isExternalReference = DOMHelper.getAttributeValue(cl, "isExternalReference");
		String isFinal = DOMHelper.getAttributeValue(cl, "isFinal");

		String validFrom = (getDateEscape(DOMHelper.getAttributeValue(cl, "validFrom")));
		String validTo = (getDateEscape(DOMHelper.getAttributeValue(cl, "validTo")));

		String EL_CONTEXT = elContext;

		List<Element> names = DOMHelper.getChildren(null, cl, "structure:Name");
		for (int i = 0; i < names.size(); i++) {
			Element name = names.get(i);
			log.append("<label>");
			String text = DOMHelper.getText(name);
			String lang = getLang(name);
			String context = elContext;
			// The language tag becomes the element name. Each Name gets its own label element, so
			// two languages produce two label elements rather than one with two children.
			log.append("<" + lang + ">");
			log.append(escapeXML(text));
			log.append("</" + lang + ">");
			log.append("</label>");

		}

		names = DOMHelper.getChildren(null, cl, "structure:Description");

		for (int i = 0; i < names.size(); i++) {
			Element name = names.get(i);
			String text = DOMHelper.getText(name);
			String lang = getLang(name);
			String context = elContext;

		}

		createCLCodes(id, cl, log, elContext);

		Element annotations = DOMHelper.getChild(null, cl, "Annotations", -1, true);
		if (annotations != null) {
			names = DOMHelper.getChildren(null, annotations, "Annotation", true);
			for (int i = 0; i < names.size(); i++) {
				// A fresh random UUID per Annotation links its AnnotationText inserts to that
				// annotation, so the id differs on every run.
				String annMetaID = UUID.randomUUID().toString();
				Element annMeta = names.get(i);
				// inserts holds alternating key and value pairs and is rebuilt on each iteration.
				inserts = new Object[] { "CL_META_ID", id, "ID", annMetaID, "TITLE", DOMHelper.getChildText(null, annMeta, "AnnotationTitle", true), "TYPE", DOMHelper.getChildText(null, annMeta, "AnnotationType", true), "URL", DOMHelper.getChildText(null, annMeta, "AnnotationURL", true), "EL_CONTEXT", elContext };
				updateProgress(i, "POLSTA_SDMX_CL_ANN_META: " + annMetaID);

				List<Element> anns = DOMHelper.getChildren(null, annMeta, "AnnotationText");

				for (int j = 0; j < anns.size(); j++) {
					Element ann = anns.get(j);
					inserts = new Object[] { "CL_META_ID", id, "CL_ANN_META_ID", annMetaID, "TEXT", DOMHelper.getText(ann), "LANG", DOMHelper.getAttributeValue(ann, "xml:lang"), "EL_CONTEXT", elContext };

					updateProgress(i, "POLSTA_SDMX_CL_ANN: " + annMetaID);

				}

			}
		}

	}

	/**
	 * Emits a code element only for codes that have at least one structure:Description. E.g. value
	 * A with an English description Total gives <code id="A"><en>Total</en></code>, and a code
	 * without descriptions writes nothing.
	 */
	private void createCLCodes(String clMetaID, Element cl, StringWriter log, String elContext) {
		List<Element> codes = DOMHelper.getChildren(null, cl, "structure:Code");

		for (int i = 0; i < codes.size(); i++) {
			Element code = codes.get(i);
			String codeID = DOMHelper.getAttributeValue(code, "value");
			String urn = DOMHelper.getAttributeValue(code, "urn");
			String parentCode = DOMHelper.getAttributeValue(code, "parentCode");

			List<Element> descs = DOMHelper.getChildren(null, code, "structure:Description");
			if (descs.size() > 0) {
				log.append("<code id=");
				appendQuoted(log, codeID);
				log.append(">");
				for (int j = 0; j < descs.size(); j++) {
					Element desc = descs.get(j);
					String descText = DOMHelper.getText(desc);
					String descLang = getLang(desc);

					log.append("<" + descLang + ">");
					log.append(escapeXML(descText));
					log.append("</" + descLang + ">");

				}
				log.append("</code>");
			}

		}

	}

	/**
	 * Wraps the value in double quotes without escaping; the caller writes the attribute name and
	 * the equals sign.
	 */
	public void appendQuoted(StringWriter log, String codeID) {
		log.append("\"");
		log.append(codeID);
		log.append("\"");
	}

	/**
	 * Returns _defaultLang ("en") only when the attribute lookup gives null; any other value is
	 * used as it stands.
	 */
	public String getLang(Element name) {
		String lang = DOMHelper.getAttributeValue(name, "xml:lang");
		if (lang == null) {
			lang = _defaultLang;
		}
		return lang;
	}

	// text is passed through unchanged
	private String escapeXML(String text) {

		return text;

	}

	/**
	 * Walks the list's names and descriptions for progress reporting only, registers its aliases,
	 * then writes each Hierarchy through createHCLHierarchy with the list id as hclMetaID.
	 */
	private void createHierarchyCodeList(Element hcl, StringWriter log, String elContext, HashMap<String, String> aliasMap) {
		Object inserts[] = null;
		String id = DOMHelper.getAttributeValue(hcl, "id");
		String agencyID = DOMHelper.getAttributeValue(hcl, "agencyID");
		String version = DOMHelper.getAttributeValue(hcl, "version");
		String uri = DOMHelper.getAttributeValue(hcl, "uri");
		String urn = DOMHelper.getAttributeValue(hcl, "urn");
		String isExternalReference = DOMHelper.getAttributeValue(hcl, "isExternalReference");
		String isFinal = DOMHelper.getAttributeValue(hcl, "isFinal");
		String validFrom = (getDateEscape(DOMHelper.getAttributeValue(hcl, "validFrom")));
		String validTo = (getDateEscape(DOMHelper.getAttributeValue(hcl, "validTo")));

		List<Element> names = DOMHelper.getChildren(null, hcl, "structure:Name");

		int i = 0;
		for (; i < names.size(); i++) {
			Element name = names.get(i);

			String text = DOMHelper.getText(name);
			String lang = getLang(name);
			String context = elContext;

			updateProgress(i, "POLSTA_SDMX_HCL_NAME: " + ArrayUtil.toString(inserts));

		}

		names = DOMHelper.getChildren(null, hcl, "structure:Description");
		for (i = 0; i < names.size(); i++) {
			Element name = names.get(i);
			String text = DOMHelper.getText(name);
			String lang = getLang(name);

			updateProgress(i, "POLSTA_SDMX_HCL_DESC: " + name);

		}

		List<Element> hierarchies = DOMHelper.getChildren(null, hcl, "structure:Hierarchy");
		// createHierarchyCodeLists already called this for the same element, so this call puts the
		// same pairs again and leaves the map unchanged.
		fillAliasMap(aliasMap, hcl);

		for (int j = 0; j < hierarchies.size(); j++) {
			Element hierarchy = hierarchies.get(j);
			createHCLHierarchy(id, hierarchy, log, aliasMap, elContext);

		}

	}

	/**
	 * Handles one Hierarchy element, despite the parameter name hcl: its metadata, names,
	 * descriptions and annotations only fill insert arrays, and the top-level CodeRef tree is the
	 * only output it writes to log.
	 */
	private void createHCLHierarchy(String hclMetaID, Element hcl, StringWriter log, HashMap<String, String> aliasMap, String elContext) {

		String id = DOMHelper.getAttributeValue(hcl, "id");

		// IS_FINAL goes through getBoolean, so a missing isFinal attribute becomes FALSE.
		Object[] inserts = { "HCL_META_ID", hclMetaID, "ID", id, "VERSION", DOMHelper.getAttributeValue(hcl, "version"), "URN", DOMHelper.getAttributeValue(hcl, "urn"), "IS_FINAL", getBoolean(DOMHelper.getAttributeValue(hcl, "isFinal")), "VALID_FROM", getDateEscape(DOMHelper.getAttributeValue(hcl, "validFrom")), "VALID_TO", getDateEscape(DOMHelper.getAttributeValue(hcl, "validTo")), "EL_CONTEXT", elContext };

		// fill out name and description

		List<Element> names = DOMHelper.getChildren(null, hcl, "structure:Name");

		for (int i = 0; i < names.size(); i++) {
			Element name = names.get(i);
			inserts = new Object[] { "HCL_META_ID", hclMetaID, "HCL_HIERARCHY_META_ID", id, "TEXT", DOMHelper.getText(name), "LANG", DOMHelper.getAttributeValue(name, "xml:lang"), "EL_CONTEXT", elContext };

			updateProgress(i, "POLSTA_SDMX_HCL_HRY_NAME: " + name);

		}

		names = DOMHelper.getChildren(null, hcl, "structure:Description");
		for (int i = 0; i < names.size(); i++) {
			Element name = names.get(i);
			inserts = new Object[] { "HCL_META_ID", hclMetaID, "HCL_HIERARCHY_META_ID", id, "TEXT", DOMHelper.getText(name), "LANG", DOMHelper.getAttributeValue(name, "xml:lang"), "EL_CONTEXT", elContext };

			updateProgress(i, "POLSTA_SDMX_HCL_HRY_DESC: " + name);
		}

		List<Element> codeRefs = DOMHelper.getChildren(null, hcl, "structure:CodeRef");

		if (codeRefs != null) {

			String parentID = null;
			String name = null;
			// The null name passed here is never written, because the list overload reassigns name
			// from aliasMap for each CodeRef. isRef true makes the top-level codeSet carry
			// isRef="true".
			createHCLCodeRef(hclMetaID, id, parentID, codeRefs, log, aliasMap, elContext, name, true);

		}

		Element annotations = DOMHelper.getChild(null, hcl, "Annotations", -1, true);
		if (annotations != null) {
			names = DOMHelper.getChildren(null, annotations, "Annotation", true);
			for (int i = 0; i < names.size(); i++) {
				String annMetaID = UUID.randomUUID().toString();

				Element annMeta = names.get(i);
				inserts = new Object[] { "HCL_META_ID", hclMetaID, "HCL_HIERARCHY_META_ID", id, "ID", annMetaID, "TITLE", DOMHelper.getChildText(null, annMeta, "AnnotationTitle", true), "TYPE", DOMHelper.getChildText(null, annMeta, "AnnotationType", true), "URL", DOMHelper.getChildText(null, annMeta, "AnnotationURL", true), "EL_CONTEXT", elContext };

				updateProgress(i, "POLSTA_SDMX_HCL_HRY_ANN_META: " + hclMetaID);
				List<Element> anns = DOMHelper.getChildren(null, annMeta, "AnnotationText", true);
				for (int j = 0; j < anns.size(); j++) {
					Element ann = anns.get(j);
					// For annotation texts, HCL_HIERARCHY_META_ID holds the annotation's UUID
					// rather than the hierarchy id.
					inserts = new Object[] { "HCL_META_ID", hclMetaID, "HCL_HIERARCHY_META_ID", annMetaID, "TEXT", DOMHelper.getText(ann), "LANG", DOMHelper.getAttributeValue(ann, "xml:lang"), "EL_CONTEXT", elContext };

					updateProgress(j, "POLSTA_SDMX_HCL_HRY_ANN: " + hclMetaID);

				}

			}
		}

	}

	/**
	 * Writes one <code id="..."> element and recurses into its child CodeRefs through the list
	 * overload. E.g. A with children B and C gives <code id="A"><codeSet ...><code
	 * id="B"></code><code id="C"></code></codeSet></code>, while a leaf gets no inner codeSet.
	 */
	private void createHCLCodeRef(String hclMetaID, String id, String parentID, String parentType, Element codeRef, StringWriter log, HashMap<String, String> aliasMap, String elContext) {
		String codeID = DOMHelper.getChildText(null, codeRef, "CodeID", true);

		log.append("<code");
		appendAttribute(log, "id", codeID);
		log.append(">");

		String aliasName = DOMHelper.getChildText(null, codeRef, "CodelistAliasRef", true);
		// name is the list id the alias maps to, or null when aliasMap has no entry for it.
		String name = aliasMap.get(aliasName);
		String version = DOMHelper.getChildText(null, codeRef, "Version", true);
		String urn = DOMHelper.getChildText(null, codeRef, "URN", true);
		String alias = DOMHelper.getChildText(null, codeRef, "NodeAliasID", true);
		String validFrom = (getDateEscape(DOMHelper.getChildText(null, codeRef, "ValidFrom", true)));
		String validTo = (getDateEscape(DOMHelper.getChildText(null, codeRef, "ValidTo", true)));

		updateProgress(0, "POLSTA_SDMX_HCL_HRY_CODEREF: " + hclMetaID + " " + codeRef + " " + codeID);
		// This code's id becomes the parentID handed to its children.
		parentID = codeID;

		List<Element> codeRefs = DOMHelper.getChildren(null, codeRef, "structure:CodeRef");

		createHCLCodeRef(hclMetaID, id, parentID, codeRefs, log, aliasMap, elContext, name, true);

		log.append("</code>");

	}

	/**
	 * Wraps a group of sibling CodeRefs in a single codeSet, opened before the first and closed
	 * after the last, so an empty list writes nothing. The name comes from the first sibling's
	 * alias; later siblings that point to other lists still land inside it.
	 */
	public void createHCLCodeRef(String hclMetaID, String id, String parentID, List<Element> codeRefs, StringWriter log, HashMap<String, String> aliasMap, String elContext, String name, boolean isRef) {

		if (codeRefs != null) {
			for (int i = 0; i < codeRefs.size(); i++) {

				Element codeRef = codeRefs.get(i);
				String aliasName = DOMHelper.getChildText(null, codeRef, "CodelistAliasRef", true);
				name = aliasMap.get(aliasName);

				if (i == 0) {
					if (isRef) {
						log.append("<codeSet isRef=\"true\" ");
					} else {
						log.append("<codeSet");
					}
					// An alias missing from aliasMap leaves name null, which is written as
					// name="null".
					appendAttribute(log, "name", name);
					appendAttribute(log, "isHierarchy", "true");
					log.append(">");
				}

				createHCLCodeRef(hclMetaID, id, parentID, name, codeRef, log, aliasMap, elContext);

				if (i + 1 == codeRefs.size()) {
					log.append("</codeSet>");
				}
			}

		}

	}

	// dates are passed through unchanged
	private String getDateEscape(String childText) {
		return childText;
	}

	/**
	 * Maps each CodelistRef's Alias text to its CodelistID; e.g. Alias A1 with CodelistID CL_X
	 * makes A1 resolve to CL_X. A repeated alias keeps the last id, and the method returns the
	 * same map it was given.
	 */
	private HashMap<String, String> fillAliasMap(HashMap<String, String> aliasMap, Element hcl) {
		List<Element> refs = DOMHelper.getChildren(null, hcl, "structure:CodelistRef");
		for (int j = 0; j < refs.size(); j++) {
			Element codeListRef = refs.get(j);

			String alias = DOMHelper.getChildText(null, codeListRef, "Alias", true);
			String listID = DOMHelper.getChildText(null, codeListRef, "CodelistID", true);

			aliasMap.put(alias, listID);

		}
		return aliasMap;
	}

	/**
	 * Converts one file at a fixed local path into sw, between <codes> and </codes>; the result is
	 * neither printed nor stored.
	 */
	public static void main(String[] args) throws XMLParseException, MalformedURLException, SAXException, IOException {

		StringWriter sw = new StringWriter();
		SDMXCodesetImport i = new SDMXCodesetImport();

		sw.append("<codes>");

		Map<String, String> codelistNames = i.convertSDMXToCodesXML(new File("C:\\development\\workspaceKepler64\\JAXFront eForms (BFS-MARS) Extensions\\test\\HCL_POKU+ZH.xml").toURI().toURL().openStream(), sw);

		sw.append("</codes>");

	}

	/**
	 * Converts into a scratch writer first, so the file name is settled before the root tag is
	 * written. It then writes <codes fileName="..."> around the converted body and returns the
	 * name it chose.
	 */
	public static String convertSDMXToCodesXML(StringWriter sw, InputStream sdmx, String fileName) throws XMLParseException, MalformedURLException, SAXException, IOException {
		SDMXCodesetImport si = new SDMXCodesetImport();
		StringWriter clsw = new StringWriter();
		Map<String, String> codeListNames = si.convertSDMXToCodesXML(sdmx, clsw);
		// Only flat CodeList ids count here, so a document with only hierarchical lists keeps the
		// given fileName.
		if (codeListNames.size() > 0) {
			Map.Entry<String, String> firstCodeName = MapHelper.getFirstMapEntry(codeListNames);
			// The new name is the picked entry's id plus ".codes". Because codeListNames is a
			// HashMap, the picked entry need not be the first list in the document.
			fileName = FileHelper.replaceFileName(fileName, firstCodeName.getKey() + ".codes");
		}
		sw.append("<codes");
		// The fileName attribute is left out only when the name is still null at this point.
		if (fileName != null) {
			SDMXCodesetImport.appendAttribute(sw, "fileName", fileName);
		}
		sw.append(">");
		sw.write(clsw.toString());
		sw.append("</codes>");
		return fileName;
	}

}
