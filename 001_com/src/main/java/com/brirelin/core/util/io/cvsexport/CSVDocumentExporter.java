package com.brirelin.core.util.io.cvsexport;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.variable.DOMVariableHelper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * Hilfsklasse um Documents und ihre Instanzen flach (z.B. als CSV) zu
 * exportieren.
 */

public class CSVDocumentExporter {
	/**
	 * Methode um ein Document und die verschiedenen Instances auf eine Zeile
	 * zu flatten, für jede Instanz eine eigene Zeile.
	 * 
	 * @param  dom Das Document
	 * @param  instances Der String[] der Instanzen(XMLStrings)
	 * @param  withHeader Gibt an ob mit Header-Links exportiert werden soll
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 * @return Vector result Tabelle
	 * @throws XMLParseException wenn Probleme beim Parsing-Vorgang sich
	 *           ergeben alle Exception anderer Art
	 * @throws SAXException wenn Fehler beim SAX-Parsing geschehen
	 * @throws IOException Wenn Fehler beim IO-Vorgang geschehen
	 */
	public static List exportFlatten(Document dom, String[] instances, boolean withHeader, int maxUnboundSize, boolean expandMax)
			throws XMLParseException, SAXException, IOException {
		// Converts the array to a list and applies the same rules as the List variant.
		return exportFlatten(dom, ArrayUtil.toList(instances), withHeader, maxUnboundSize, expandMax);
	}

	/**
	 * Methode um ein Document und die verschiedenen Instances auf eine Zeile
	 * zu flatten, für jede Instanz eine eigene Zeile.
	 * 
	 * @param  dom Das Document
	 * @param  instances Die Liste der Instanzen(XMLStrings)
	 * @param  withHeader Gibt an ob mit Header-Links exportiert werden soll
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 * @return Vector result Tabelle
	 * @throws XMLParseException wenn Probleme beim Parsing-Vorgang sich
	 *           ergeben alle Exception anderer Art
	 * @throws SAXException wenn Fehler beim SAX-Parsing geschehen
	 * @throws IOException Wenn Fehler beim IO-Vorgang geschehen
	 */
	public static List exportFlatten(Document dom, List instances, boolean withHeader, int maxUnboundSize, boolean expandMax)
			throws XMLParseException, SAXException, IOException {

		Vector result = new Vector();
		if (withHeader) {
			Vector flatHeaders = new Vector();
			// The header has a column for each field of the rows below, unbounded lists cut or
			// padded to maxUnboundSize occurrences as in getFlatten. Padding adds items, so the
			// header is built on an empty copy of the dom and the dom keeps its own items.
			List<Type> headerTypes = new Vector<Type>();
			try {
				getFlattenHeaderTypes(dom.copy().getRootType(), headerTypes, maxUnboundSize);
			} catch (DocumentCreationException e) {
				throw new IOException(e);
			}
			for (int i = 0; i < headerTypes.size(); i++) {
				flatHeaders.add(DOMVariableHelper.generateVarID(headerTypes.get(i)));
			}
			// The header row comes first. With withHeader the result has instances.size() + 1
			// rows, and with no instances it holds only the header.
			result.add(flatHeaders);
		}
		// bind an den Document
		for (int i = 0; i < instances.size(); i++) {
			// Every instance is bound to an empty copy of the dom, as binding keeps the value of a
			// field the instance lacks. The row keeps the values of the fields; a field without a
			// value is empty.
			Document instanceDOM;
			try {
				instanceDOM = dom.copy();
			} catch (DocumentCreationException e) {
				throw new IOException(e);
			}
			instanceDOM.bind(DOMHelper.createDocument((String) instances.get(i)));
			Vector flat = new Vector();
			getFlatten(instanceDOM.getRootType(), flat, maxUnboundSize, expandMax || withHeader);
			for (int f = 0; f < flat.size(); f++) {
				String value = ((SimpleType) flat.get(f)).getValue();
				flat.set(f, value != null ? value : "");
			}
			// One row per instance, in the order of the instances list.
			result.add(flat);
		}

		return result;
	}

	/**
	 * Methode die das flatten und auffüllen beim Export durchführt
	 * 
	 * @param  aType Der Type zum Flatten
	 * @param  result - Liste in der das Ergebnis zurückgegeben wird.
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 */

	public static void getFlatten(Type aType, Vector<Type> result, int maxUnboundSize, boolean expandMax) {
		// Without checkFieldRights every field is included, whatever its runtime visibility.
		getFlatten(aType, result, maxUnboundSize, expandMax, false);
	}

	/**
	 * Methode die das flatten und auffüllen beim Export durchführt
	 * 
	 * @param  aType Der Type zum Flatten
	 * @param  result - Liste in der das Ergebnis zurückgegeben wird.
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 * @param  checkFieldRights Check on Fields-Rights if true
	 */

	public static void getFlatten(Type aType, Vector<Type> result, int maxUnboundSize, boolean expandMax,
			boolean checkFieldRights) {
		// wird runtime sichtbar
		if (checkFieldRights && aType.getStyle() != null && !aType.getStyle().isVisibleAtRuntime()) {
			// A hidden type is dropped together with its whole subtree. A type without a style
			// counts as visible.
			return;
		}

		// Simple types are the leaves, and each adds exactly one entry to the row.
		if (aType.isSimple()) {
			result.add(aType);
			return;
		}

		// createChoices runs before the list check and before the children are read. This applies
		// to every choice, including one that is also a list.
		if (aType.isChoice()) {
			((CompositeType) aType).createChoices();
		}

		if (aType.isList()) {
			// Lists go to the ListType overload, which caps and pads occurrences to a fixed count.
			getFlatten((ListType) aType, result, maxUnboundSize, expandMax, checkFieldRights);
			return;
		}

		List childs = aType.getDirectChildren();

		int maxChilds = childs.size();

		// Children are visited in order, so the column order follows the child order of the type
		// tree.
		for (int a = 0; a < maxChilds; a++)
			getFlatten((Type) childs.get(a), result, maxUnboundSize, expandMax, checkFieldRights);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 * @param expandMax indicating that the expanded list should be filled with
	 *          sufficient default data
	 */
	public static void getFlatten(ListType aType, Vector<Type> result, int maxUnboundSize, boolean expandMax) {
		getFlatten(aType, result, maxUnboundSize, expandMax, false);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType List type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 * @param expandMax indicating that the expanded list should be filled with
	 *          sufficient default data
	 * @param checkFieldRights whether fields that are not visible at runtime
	 *          should be filtered out
	 */
	public static void getFlatten(ListType aType, Vector<Type> result, int maxUnboundSize, boolean expandMax,
			boolean checkFieldRights) {
		List childs = aType.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		// Example: maxOccurs 5 with 3 children flattens all 3 and leaves emptyChilds 2. With 7
		// children only the first 5 are flattened.
		int tableSize = aType.getMaxOccurs();

		// -1 steht für unbounded
		if (tableSize == -1) {
			// Unbounded lists are cut or padded to maxUnboundSize occurrences.
			tableSize = maxUnboundSize;
		}

		// If tableSize is still negative here (maxOccurs -1 and maxUnboundSize -1), maxChilds
		// becomes -1 and this list contributes nothing.
		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		}
		else {
			emptyChilds = tableSize - maxChilds;
		}

		for (int a = 0; a < maxChilds; a++)
			getFlatten((Type) childs.get(a), result, maxUnboundSize, expandMax, checkFieldRights);

		// Padding happens only with expandMax. Each missing occurrence is filled by flattening the
		// editing type, so a row with fewer occurrences gets as many entries as one with the full
		// count.
		if (expandMax) {
			for (int e = 0; e < emptyChilds; e++)
				getFlatten(aType.getEditingType(), result, maxUnboundSize, expandMax, checkFieldRights);
		}
	}

	/**
	 * Methode um die entsprechenden Header zu einem Element zu generieren.
	 * 
	 * @param  aType der Type
	 * @param  result Das Ergebnis
	 */

	public static void getFlattenHeaders(Type aType, Vector result) {
		// Without checkFieldRights every field gets a header, whatever its runtime visibility.
		getFlattenHeaders(aType, result, false);
	}

	/**
	 * Methode um die entsprechenden Header zu einem Element zu generieren.
	 * 
	 * @param  aType der Type
	 * @param  result Das Ergebnis
	 * @param  checkFieldRights wether to check for field rights when flattening
	 */

	public static void getFlattenHeaders(Type aType, Vector result, boolean checkFieldRights) {
		// wird runtime sichtbar
		if (checkFieldRights && aType.getStyle() != null && !aType.getStyle().isVisibleAtRuntime()) {
			return;
		}
		if (aType.isSimple()) {
			// The header for a simple field is its variable ID.
			result.add(DOMVariableHelper.generateVarID(aType));
			return;
		}

		// Choice children are created before the header recursion reads them.
		if (aType.isChoice()) {
			((CompositeType) aType).createChoices();
		}

		if (aType.isList()) {
			getFlattenHeaders((ListType) aType, result, checkFieldRights);
		}
		else {
			List childs = aType.getDirectChildren();

			for (int a = 0; a < childs.size(); a++)
				getFlattenHeaders((Type) childs.get(a), result, checkFieldRights);
		}
	}

	/**
	 * Generiert eine Map mit der Varid (bzw. dem XPath) als Key und dem
	 * Typ-Namen als Header (Value).
	 * 
	 * @param  aType der Typ
	 * @param  result die Map
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 */
	public static void getFlattenHeaders(Type aType, Map<String, String> result, int maxUnboundSize) {
		// Defaults to all fields, type names as header values and variable IDs as keys.
		getFlattenHeaders(aType, result, maxUnboundSize, false, false, false);
	}

	/**
	 * Generiert eine Map mit der Varid (bzw. dem XPath) als Key und dem
	 * Typ-Namen als Header (Value).
	 * 
	 * @param  aType der Typ
	 * @param  result die Map
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  checkFieldRights Check on Fields-Rights if true
	 * @param  showVisualName wether String-Value for Header should be the VisualNames of the Fields
	 * @param  keyAsXPath wether the key should be the XPath location instead of the Varid
	 */
	public static void getFlattenHeaders(Type aType, Map<String, String> result, int maxUnboundSize, boolean checkFieldRights, boolean showVisualName, boolean keyAsXPath) {
		// A hidden type adds no header for itself or any of its descendants.
		if (checkFieldRights && aType.getStyle() != null && !aType.getStyle().isVisibleAtRuntime()) {
			return;
		}
		if (aType.isSimple()) {
			String key;

			// Entries go into a Map, so two fields producing the same key leave only the last
			// header.
			if (keyAsXPath) {
				key = aType.getXPathLocation();
			} else {
				key = DOMVariableHelper.generateVarID(aType);
			}

			if(showVisualName) {
				// Header values may repeat between fields. indexDoubleHeaderEntries can make them
				// distinct.
				result.put(key, aType.getVisualName());
			}
			else {
				result.put(key, aType.getName());
			}
			return;
		}

		if (aType.isChoice()) {
			((CompositeType) aType).createChoices();
		}

		if (aType.isList()) {
			getFlattenHeaders((ListType) aType, result, maxUnboundSize, checkFieldRights, showVisualName, keyAsXPath);
		}
		else {
			List childs = aType.getDirectChildren();

			for (int a = 0; a < childs.size(); a++)
				getFlattenHeaders((Type) childs.get(a), result, maxUnboundSize, checkFieldRights, showVisualName, keyAsXPath);
		}
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 */
	public static void getFlattenHeaders(ListType aType, Map<String, String> result, int maxUnboundSize) {
		getFlattenHeaders(aType, result, maxUnboundSize, false, false, false);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 * @param checkFieldRights whether fields that are not visible at runtime should be filtered out	
	 */
	public static void getFlattenHeaders(ListType aType, Map<String, String> result, int maxUnboundSize, boolean checkFieldRights, boolean showVisualName, boolean keyAsXPath) {
		List childs = aType.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize = aType.getMaxOccurs();

		// -1 is replaced only when maxUnboundSize is set. With both at -1, tableSize stays -1 and
		// this list adds no headers.
		if (tableSize == -1 && maxUnboundSize != -1) {
			tableSize = maxUnboundSize;
		}

		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		}
		else {
			emptyChilds = tableSize - maxChilds;
		}

		// Unlike getFlatten, header generation always pads the list by adding new children to the
		// type itself. After this call the list holds at least tableSize occurrences.
		for (int e = 0; e < emptyChilds; e++) {
			aType.addNewChild();
		}

		// Indexes childs up to tableSize rather than maxChilds, so childs is expected to hold
		// tableSize entries once the children above are added.
		for (int a = 0; a < tableSize; a++)
			getFlattenHeaders((Type) childs.get(a), result, maxUnboundSize, checkFieldRights, showVisualName, keyAsXPath);
	}

	

	/**
	 * Generiert Liste aller Spalten-Typen.
	 * 
	 * @param  aType der Typ
	 * @param  result die Liste
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 */
	public static void getFlattenHeaderTypes(Type aType, List<Type> result, int maxUnboundSize) {
		getFlattenHeaderTypes(aType, result, maxUnboundSize, false);
	}

	/**
	 * Generiert Liste aller Spalten-Typen.
	 * 
	 * @param  aType der Typ
	 * @param  result die Liste
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  checkFieldRights Check on Fields-Rights if true  
	 */
	public static void getFlattenHeaderTypes(Type aType, List<Type> result, int maxUnboundSize, boolean checkFieldRights) {
		// wird runtime sichtbar
		if (checkFieldRights && aType.getStyle() != null && !aType.getStyle().isVisibleAtRuntime()) {
			return;
		}
		// Simple types are the column types. Composites only contribute their descendants.
		if (aType.isSimple()) {
			result.add(aType);
			return;
		}

		if (aType.isChoice()) {
			((CompositeType) aType).createChoices();
		}

		if (aType.isList()) {
			getFlattenHeaderTypes((ListType) aType, result, maxUnboundSize, checkFieldRights);
		}
		else {
			List childs = aType.getDirectChildren();

			for (int a = 0; a < childs.size(); a++)
				getFlattenHeaderTypes((Type) childs.get(a), result, maxUnboundSize, checkFieldRights);
		}
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 */
	public static void getFlattenHeaderTypes(ListType aType, List<Type> result, int maxUnboundSize) {
		getFlattenHeaderTypes(aType, result, maxUnboundSize, false);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the list that all flattened types will be added to.
	 * @param maxUnboundSize the maximum number of occurrences when the list
	 *          context's maximum number of occurrences is unbounded
	 * @param checkFieldRights whether fields that are not visible at runtime should be filtered out
	 */
	public static void getFlattenHeaderTypes(ListType aType, List<Type> result, int maxUnboundSize, boolean checkFieldRights) {
		List childs = aType.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize = aType.getMaxOccurs();

		// An unbounded list with maxUnboundSize -1 keeps tableSize -1 and contributes no column
		// types.
		if (tableSize == -1 && maxUnboundSize != -1) {
			tableSize = maxUnboundSize;
		}

		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		}
		else {
			emptyChilds = tableSize - maxChilds;
		}

		// Adds children to the type so the list has tableSize occurrences before its column types
		// are collected.
		for (int e = 0; e < emptyChilds; e++) {
			aType.addNewChild();
		}

		for (int a = 0; a < tableSize; a++)
			getFlattenHeaderTypes((Type) childs.get(a), result, maxUnboundSize, checkFieldRights);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the vector that all flattened types will be added to.
	 */
	public static void getFlattenHeaders(ListType aType, Vector result) {
		getFlattenHeaders(aType, result, false);
	}

	/**
	 * Expands the maximum number of occurrences for List type "aType" to its
	 * maximum and adds all children elements recursively.
	 * 
	 * @param aType Type that should be flattened
	 * @param result the vector that all flattened types will be added to.
	 * @param checkFieldRights Check on Fields-Rights if true
	 */
	public static void getFlattenHeaders(ListType aType, Vector result, boolean checkFieldRights) {
		List childs = aType.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize = aType.getMaxOccurs();

		// maxOccurs is used as is in this variant, with no substitution for -1, so an unbounded
		// list (-1) yields no header entries.
		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		}
		else {
			emptyChilds = tableSize - maxChilds;
		}

		for (int e = 0; e < emptyChilds; e++) {
			aType.addNewChild();
		}

			for (int a = 0; a < tableSize; a++) {
				getFlattenHeaders((Type) childs.get(a), result, checkFieldRights);
			}
	}

	/**
	 * Methode um Export auf Test zu testen. Durchgefuehret auf PO
	 * 
	 * @param  args Aufrufparameter
	 * @throws SchemaCreationException Wenn Schema als Basis nicht OK ist
	 * @throws DocumentCreationException Wenn DOM nicht erzeugt werden kann
	 * @throws ValidationException Wenn die PO verfälscht ist
	 * @throws XMLParseException wenn Probleme beim Parsing-Vorgang sich
	 *           ergeben alle Exception anderer Art
	 * @throws SAXException wenn Fehler beim SAX-Parsing geschehen
	 * @throws IOException Wenn Fehler beim IO-Vorgang geschehen
	 */

	public static void main(String[] args) throws SchemaCreationException, DocumentCreationException,
			ValidationException, XMLParseException, SAXException, IOException {
		URL xsd = URLHelper
				.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xsd");
		URL xui = URLHelper
				.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xui");
		URL xml = URLHelper
				.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xml");
		Document dom = DOMBuilder.getInstance().build(null, xsd, xml, xui, null);

		Vector xmls = new Vector();

		for (int i = 0; i < 10; i++)
			xmls.add(dom.serialize().toString());

		CSVDocumentExporter.exportFlatten("file://c:/temp/flatten.csv", dom, xmls, 10,
				true);

	}

	/**
	 * Methode um ein Document und die verschiedenen Instances auf eine Zeile
	 * zu flatten, für jede Instanz eine eigene Zeile.
	 * 
	 * @param  file Der Filename
	 * @param  dom Der DOM
	 * @param  instances Die verschiedenen Instanzen
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 * @throws XMLParseException wenn Probleme beim Parsing-Vorgang sich
	 *           ergeben alle Exception anderer Art
	 * @throws SAXException wenn Fehler beim SAX-Parsing geschehen
	 * @throws IOException Wenn Fehler beim IO-Vorgang geschehen
	 */
	public static void exportFlatten(String file, Document dom, List instances, int maxUnboundSize, boolean expandMax)
			throws XMLParseException, SAXException, IOException {
		FileHelper fh = new FileHelper(file);
		// The whole CSV text is built in memory before the file is written.
		fh.writeIntoFile(CSVDocumentExporter.exportFlatten(dom, instances, maxUnboundSize, expandMax).toString());
		// Closes the entry only after the full text has been written.
		fh.closeFileEntry();
	}

	/**
	 * Methode um ein Document und die verschiedenen Instances auf eine Zeile
	 * zu flatten, für jede Instanz eine eigene Zeile.
	 * 
	 * @param  dom Der DOM
	 * @param  instances Die verschiedenen Instanzen
	 * @param  maxUnboundSize gibt die maximale Size an bei unbounds
	 * @param  expandMax Gibt an ob flatten bis zum max-knoten geschehen soll
	 * @return Der StringBuffer
	 * @throws XMLParseException wenn Probleme beim Parsing-Vorgang sich
	 *           ergeben alle Exception anderer Art
	 * @throws SAXException wenn Fehler beim SAX-Parsing geschehen
	 * @throws IOException Wenn Fehler beim IO-Vorgang geschehen
	 */
	public static StringBuffer exportFlatten(Document dom, List instances, int maxUnboundSize, boolean expandMax)
			throws XMLParseException, SAXException, IOException {
		StringBuffer result = new StringBuffer();
		// The CSV text always starts with the header row.
		List flattends = exportFlatten(dom, instances, true, maxUnboundSize, expandMax);
		for (int i = 0; i < flattends.size(); i++) {
			Vector elements = (Vector) flattends.get(i);
			StringBuffer resultLine = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				// Each value is wrapped in double quotes and followed by ";", including the last
				// one. For example, values a and b give "a";"b"; followed by a line break.
				resultLine.append("\"");
				resultLine.append(((String) elements.get(j)).replace("\"", "\"\""));
				resultLine.append("\"");
				resultLine.append(";");
			}

			// One line per row, with the header first and then one line per instance in input
			// order.
			resultLine.append(StringUtil.newLine);
			result.append(resultLine.toString());
		}

		return result;
	}

	

	
	
	/**
	 * Methode um bei doppelteinträgen der HashMap Aller HeaderEntries die HashMap zu durchlaufen
	 * und einen Index an den HeaderEntry anzuhängen.<br> z.B.:<br> Key1:MeinName <br>
	 * Key2:MeinName_1 <br>
	 * 
	 * @param aMap die HashMap
	 */
	public static void indexDoubleHeaderEntries(Map aMap) {
		// doubleIndexMap holds the last index handed out per header value, and doubleMap holds the
		// index assigned to each later key with that value.
		Map doubleIndexMap = new HashMap();
		Map doubleMap = new HashMap();
		boolean hasDoubles = false;

        
        // The first pass only counts, and the second renames. This way aMap is not changed while
        // its own entry set is being iterated.
        for (Iterator<Map.Entry> it = aMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry aEntry = it.next();
            if(doubleIndexMap.containsKey(aEntry.getValue())) {
                Integer prevIdx = (Integer)doubleIndexMap.get(aEntry.getValue());
                int prevIdxInt = prevIdx.intValue();
                prevIdxInt += 1;
                doubleIndexMap.put(aEntry.getValue(), prevIdxInt);
                doubleMap.put(aEntry.getKey(), prevIdxInt);
                hasDoubles = true;
            }
            else {
                // The first key seen with a value gets index 0 and keeps its plain name. Which key
                // that is depends on aMap's iteration order.
                doubleIndexMap.put(aEntry.getValue(), 0);
            }
        }


        if(hasDoubles) {
            for (Iterator<Map.Entry> it = doubleMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry aEntry = it.next();

                String aVal = (String)aMap.get(aEntry.getKey());
                Integer aIdx = (Integer)aEntry.getValue();
                if(aIdx.intValue() != 0) {
                    // Example: three keys with value "Name" end up as "Name", "Name_1" and
                    // "Name_2".
                    String indexedValue = aVal + "_" + aIdx.intValue();
                    aMap.put(aEntry.getKey(), indexedValue);
                }
            }
        }
	}
}
