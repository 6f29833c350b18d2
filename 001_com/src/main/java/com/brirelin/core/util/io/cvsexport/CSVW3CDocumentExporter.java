package com.brirelin.core.util.io.cvsexport;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.formatter.ColumnFormatter;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeComparator;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.csv.CsvWriter;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.SAXException;

/**
 * Helper class to export data out of a DOM document into a CSV format.
 */
public class CSVW3CDocumentExporter {

    /**
     * Exports a DOM document into a record structure.
     * 
     * @param dom
     *            A DOM document.
     * @param withHeader
     *            Header flag (not evaluated).
     * @param colNames
     *            A name mapping for the columns
     * @param codeTables
     *            A mapping of code table values, if data should be substituted
     *            with code values. (Can be null for no mapping)
     * @param varMode
     *            If <true>, the column names are taken from variable definition
     *            later on.
     * @return A record structure as string array.
     * @throws XMLParseException
     *             On parsing errors.
     * @throws SAXException
     *             On data errors.
     * @throws IOException
     *             On IO errors.
     */
    public static String[] exportFlatten(final Document dom, final boolean withHeader, final Map<String, Integer> colNames, final Map codeTables,
            final boolean varMode) throws XMLParseException, SAXException, IOException {
        // One cell per known column. getFlatten fills cells by column name, so cells with no
        // matching leaf stay null.
        final String[] aRow = new String[colNames.size()];
        CSVW3CDocumentExporter.getFlatten(dom.getDocumentElement(), aRow, colNames, codeTables, varMode);

        return aRow;
    }

    /**
     * Exports a flattend DOM document into a CSV format
     * 
     * @param dom
     *            A DOM document.
     * @param colNames
     *            A name mapping for the columns
     * @param withHeader
     *            Header flag (not evaluated).
     * @return A record structure as string array.
     * @param codeTables
     *            A mapping of code table values, if data should be substituted
     *            with code values. (Can be null for no mapping)
     * @throws XMLParseException
     *             On parsing errors.
     * @throws SAXException
     *             On data errors.
     * @throws IOException
     *             On IO errors.
     */
    public static String[] exportFlattenByXPath(final Document dom, final boolean withHeader, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables) throws XMLParseException, SAXException, IOException {
        // nameToColMap indices, if given, must be below colNames.size().
        final String[] aRow = new String[colNames.size()];

        CSVW3CDocumentExporter.getFlattenByXPath(dom.getDocumentElement(), aRow, colNames, nameToColMap, codeTables);

        return aRow;
    }

    /**
     * Exports a flattend DOM document into a CSV format
     * 
     * @deprecated Use instead
     *             {@link #exportFlattenByXPath(com.brirelin.core.dom.Document, boolean, Map, Map, Map, Map, boolean, boolean, Map, Map)}
     * @param dom
     *            A DOM document.
     * @param colNames
     *            A name mapping for the columns
     * @param withHeader
     *            Header flag (not evaluated).
     * @return A record structure as string array.
     * @param codeTables
     *            A mapping of code table values, if data should be substituted
     *            with code values. (Can be null for no mapping)
     * @throws XMLParseException
     *             On parsing errors.
     * @throws SAXException
     *             On data errors.
     * @throws IOException
     *             On IO errors.
     */
    @Deprecated
    public static String[] exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final boolean withHeader, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables, final Map removeDuplicateVars) throws XMLParseException, SAXException,
            IOException {
        final String[] aRow = new String[colNames.size()];

        CSVW3CDocumentExporter.getFlattenByXPath(dom.getRootType(), aRow, colNames, nameToColMap, codeTables, removeDuplicateVars, false);

        return aRow;
    }

    /**
     * Exports a flattend DOM document into a CSV format
     * 
     * @param dom
     *            A DOM document.
     * @param colNames
     *            A name mapping for the columns
     * @param withHeader
     *            Header flag (not evaluated).
     * @return A record structure as string array.
     * @param codeTables
     *            A mapping of code table values, if data should be substituted
     *            with code values. (Can be null for no mapping)
     * @throws XMLParseException
     *             On parsing errors.
     * @throws SAXException
     *             On data errors.
     * @throws IOException
     *             On IO errors.
     */
    public static String[] exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final boolean withHeader,
            final Map<String, String> colNames, final Map<String, Integer> nameToColMap, final Map codeTables,
            final Map removeDuplicateVars, final boolean useXPathAsName, boolean resolveTypeByVariable,
            final Map<String, ColumnFormatter> colFormatters, final Map<String, String> xpathToIdMapping) throws XMLParseException, SAXException,
            IOException {
        final String[] aRow;
        if (useXPathAsName) {
            // With XPath names the row also reserves room for columns already registered in
            // nameToColMap, because their indices can reach past colNames.size(). For example, 3
            // named columns plus 4 mapped entries give 7 cells.
            aRow = new String[colNames.size() + nameToColMap.size()];
        }
        else {
            aRow = new String[colNames.size()];
        }

        CSVW3CDocumentExporter.getFlattenByXPath(dom.getRootType(), aRow, colNames, nameToColMap, codeTables, removeDuplicateVars, useXPathAsName,
                resolveTypeByVariable, colFormatters, xpathToIdMapping);

        return aRow;
    }

    /**
     * Returns the header data for the flatten document.
     * 
     * @param dom
     *            The dom document.
     * @param colNames
     *            An existing list of column names to use. Can be <null> for
     *            creating a new column map
     * @param varMode
     *            If <true>, the column names are taken from variable definition
     *            later on.
     * @return The column mapping.
     * @throws XMLParseException
     *             On parse errors.
     * @throws SAXException
     *             On data errors.
     * @throws IOException
     *             On IO errors.
     */
    public static Map<String, Integer> getFlattenHeader(final Document dom, final List colNames, final boolean varMode) throws XMLParseException,
            SAXException, IOException {
        Map<String, Integer> columnNames = null;
        final int[] pos = ArrayUtil.addToGrowArray((int[]) null, 0, 10);

        if (colNames == null) {
            // fetch header
            final Vector flatHeaders = new Vector();
            CSVW3CDocumentExporter.getFlattenHeaders(dom.getDocumentElement(), flatHeaders, varMode, pos);
            // Positions are list indices, so header order equals traversal order.
            columnNames = CSVW3CDocumentExporter.toMap(flatHeaders, false, true);
        }
        else {
            // A given list keeps its own order, and duplicates get index suffixes here too.
            columnNames = CSVW3CDocumentExporter.toMap(colNames, false, true);
        }

        return columnNames;
    }

    /**
     * Convert a list to a map, where values are keys and position are values,
     * duplicate fields will get an appended position to vary the entry.
     * 
     * @param what
     *            A list to convert
     * @return The map.
     */
    public static Map toMap(final List what, final boolean emptyIfNull, final boolean posAsValue) {
        // Only a null list with emptyIfNull set returns early. Any other call needs a non-null
        // list.
        if ((what == null) && emptyIfNull) {
            return new HashMap(2);
        }

        final int l = what.size();
        // The linked map keeps list order, so iterating the keys yields the columns in position
        // order.
        final HashMap result = new LinkedHashMap(l);
        for (int i = 0; i < l; i++) {
            String key = (String) what.get(i);
            if (result.containsKey(key)) {
                // Duplicates get their list index appended: ["a","b","a"] maps to a=0, b=1, a_2=2.
                key = key + "_" + i; // create unique key
            }
            result.put(key, i);
        }

        return result;
    }

    /**
     * Walks the element tree and writes each leaf's text into the cell its column name maps to.
     */
    public static void getFlatten(final Element aType, final String[] row, final Map<String, Integer> colNames, final Map codeTables, final boolean varMode) {
        final List<Element> childs = DOMHelper.getChildren((XMLSchema) null, aType);
        final int maxChilds = childs.size();
        if (maxChilds == 0) {
            // reached a leaf, so end traverse
            final String colName = evalColName(aType, varMode);

            // get code value
            String value = DOMHelper.getText(aType); // get current value
            if (value == null) {
                // A leaf without text is written as "<n.a>" and is not looked up in the code
                // tables.
                value = "<n.a>"; // not available
            }
            else if (codeTables != null) {
                // In var mode the code set comes from the preceding brirelin-var instruction;
                // otherwise the element name selects the code table. The table maps raw values to
                // code values, and unmapped values stay as they are.
                final String codeName = evalCodeSet(aType, varMode);
                if (codeName != null) {
                    final Map codes = (Map) codeTables.get(codeName);

                    if ((codes != null) && (value != null)) {
                        final String codeValue = (String) codes.get(value);
                        if (codeValue != null) {
                            value = codeValue;
                        }
                    }
                }
            }

            // Leaves whose column name is not in the map are dropped.
            if (colNames.containsKey(colName)) {
                int pos = colNames.get(colName).intValue();
                // A name that repeats fills the next free one of its columns, which toMap names
                // colName_<position>.
                for (int p = pos + 1; (row[pos] != null) && (p < row.length); p++) {
                    if ((row[p] == null) && colNames.containsKey(colName + "_" + p)) {
                        pos = p;
                    }
                }
                row[pos] = value;
            }
        }
        else {
            // no leaf, goes deeper
            for (int i = 0; i < maxChilds; i++) {
                // Traversal is depth-first in document order, the same order getFlattenHeaders
                // uses to assign positions.
                CSVW3CDocumentExporter.getFlatten(childs.get(i), row, colNames, codeTables, varMode);
            }
        }
    }

    /**
     * Evaluates every XPath of colNames against aElem and writes the results into row. Code tables
     * are not applied on this path.
     */
    public static void getFlattenByXPath(final Element aElem, final String[] row, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables) {
        final Iterator colMap = colNames.entrySet().iterator();
        int pos = 0;

        while (colMap.hasNext()) {
            final Map.Entry<String, String> aMapped = (Map.Entry) colMap.next();
            final String varName = aMapped.getKey();
            final String xPath = aMapped.getValue();
            String value = "";

            if ((varName != null) && (xPath != null)) {
                value = W3CXPathExecuterImpl.getInstance().getElementValue(aElem, xPath, true);
            }
            // Without nameToColMap, cells follow colNames iteration order.
            int aPos = pos;
            if (nameToColMap != null) {
                // When nameToColMap is given, it must hold every variable name of colNames, since
                // its index is unboxed without a null check.
                aPos = nameToColMap.get(varName).intValue();
            }

            row[aPos] = value;
            pos++;
        }
    }

    @Deprecated
    public static void getFlattenByXPath(final Type aType, final String[] row, final Map<String, String> colNames, final Map<String, Integer> nameToColMap,
            final Map codeTables, final Map removeDuplicateVars, final boolean useXPathAsName) {
        // Delegates with column formatters and the XPath-to-ID mapping switched off.
        CSVW3CDocumentExporter.getFlattenByXPath(aType, row, colNames, nameToColMap, codeTables, removeDuplicateVars, useXPathAsName, null, null);
    }

    public static void getFlattenByXPath(final Type aType, final String[] row, final Map<String, String> colNames, final Map<String, Integer> nameToColMap,
            final Map codeTables, final Map removeDuplicateVars, final boolean useXPathAsName,
            final Map<String, ColumnFormatter> colFormatters, final Map<String, String> xpathToIdMapping) {
        // Types are resolved by XPath only on this path.
        CSVW3CDocumentExporter.getFlattenByXPath(aType, row, colNames, nameToColMap, codeTables, removeDuplicateVars, useXPathAsName, false, colFormatters,
                xpathToIdMapping);
    }

    /**
     * Fills row with one cell per colNames entry (column name to XPath), translated through
     * formatters or code tables, and registers unknown columns in nameToColMap for later rows.
     */
    public static void getFlattenByXPath(final Type aType, final String[] row, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables, final Map removeDuplicateVars, final boolean useXPathAsName,
            boolean resolveTypeByVariable, final Map<String, ColumnFormatter> colFormatters, final Map<String, String> xpathToIdMapping) {
        final Iterator colMap = colNames.entrySet().iterator();
        int pos = 0;
        while (colMap.hasNext()) {
            final Map.Entry<String, String> aMapped = (Map.Entry) colMap.next();
            final String colName = aMapped.getKey();
            final String xPath = aMapped.getValue();
            String value = null;
            // Starts empty, so a null name, a null XPath or an unresolved type still yields an
            // empty cell rather than null.
            String translated = "";

            if ((colName != null) && (xPath != null)) {
                Type valType = null;
                // The variable lookup runs first, with the XPath as fallback when the variable is
                // unknown to the DOM.
                if (resolveTypeByVariable) {
                    valType = aType.getDOM().getVarType(colName);
                    if (valType == null) {
                        valType = aType.getDOM().getType(xPath);
                    }
                }
                else {
                    valType = aType.getDOM().getType(xPath);
                }
                
                // The formatter path needs a simple type, an ID for the XPath and a formatter
                // registered under that ID. Otherwise simple types go through code table
                // translation and other types keep an empty cell.
                if (valType != null) {
                    // get code value if exists
                    if (colFormatters != null && xpathToIdMapping != null && valType.isSimple() && xpathToIdMapping.get(xPath) != null && colFormatters.get(xpathToIdMapping.get(xPath)) != null) {
                        value = ((SimpleType) valType).getValue();
                        translated = colFormatters.get(xpathToIdMapping.get(xPath)).
                                    formatPlain(null, 1, 1, 1, value, null);
                        
                    } else if (valType.isSimple()) {
                        translated = ((SimpleType) valType).getValue();
                        value = translated;
                        if (translated != null) {
                            final String codeName = valType.getName();
                            translated = CSVW3CDocumentExporter.translate(codeTables, colName, translated, valType, codeName);
                        }
                    }

                    // When no translation took effect (the result equals the raw value), the
                    // type's display value is written instead. This also covers formatter output
                    // that equals the raw value.
                    if (StringUtil.equals(translated, value)) {
                        translated = valType.getDisplayValue();
                    }

                }         
            }

            int aPos = pos;
            if (nameToColMap != null) {
                Integer colNameIdx;
                if (useXPathAsName) {
                    // The lookup key follows useXPathAsName, so nameToColMap must be keyed by
                    // XPath in that mode and by column name otherwise.
                    colNameIdx = nameToColMap.get(xPath);
                }
                else {
                    colNameIdx = nameToColMap.get(colName);
                }
                // The column is not known yet. It is registered for later rows, but this row gets
                // no cell, and the continue also skips the pos increment. New indices take the
                // current map size, so new columns append; {a=0, b=1} gives the new name index 2.
                if (colNameIdx == null) {
                    // unknown column: register it, but write no value
                    if (removeDuplicateVars != null) {
                        // With removeDuplicateVars given, names listed in it are never registered,
                        // so they stay out of the output columns.
                        if (!removeDuplicateVars.containsKey(colName)) {
                            colNameIdx = nameToColMap.size();
                            nameToColMap.put(useXPathAsName ? xPath : colName, colNameIdx);
                        }
                        continue;
                    }
                    else {
                        // Without removeDuplicateVars, index 0 is taken first if free. An empty
                        // map gives the first unknown name 0 and the next one 1.
                        if (nameToColMap.containsValue(0)) {
                            colNameIdx = nameToColMap.size();
                        }
                        else {
                            colNameIdx = 0;
                        }
                        nameToColMap.put(useXPathAsName ? xPath : colName, colNameIdx);
                        continue;
                    }
                }
                aPos = colNameIdx;

                row[aPos] = translated;
                pos++;
                continue;
            }

            // Without a map the cell position is the iteration order of colNames, so that order
            // fixes the column layout.
            row[aPos] = translated;
            pos++;
        }

    }

    /**
     * Translates a raw value with the NLS code tables and the type's code set. Returns the raw
     * value when neither supplies a replacement.
     */
    public static String translate(final Map codeTables, final String varName, final String value, Type valType, String codeName) {
        String translated = value;
        // get NLS value if exists
        if (codeTables != null) {
            // A code table named after the type wins; otherwise the table named after the variable
            // is used.
            if (varName != null && !codeTables.containsKey(codeName)) {
                codeName = varName;
            }
            translated = TextTools.substituteWithNLSValue(codeName, codeTables, value);
        }
        // An unchanged result, or a multi-select list box style, falls back to the type's code set
        // value. valType must then be a SimpleType with a style, as it is cast and queried here.
        if ((valType != null) && (StringUtil.equals(translated, value) || valType.getStyle().isEnumerationAsListBoxMultipleSelect() || valType.getStyle().isEnumerationAsListBoxMultipleSelectTextBox())) {
            final String transValue = ((SimpleType) valType).translateToCodeSetValue(value);
            if (transValue != null) {
                translated = transValue;
            }
        }
        return translated;
    }

    public static void getFlattenHeaders(final Element aType, final Vector result, final boolean varMode, final int[] pos) {
        final List<Element> childs = DOMHelper.getChildren((XMLSchema) null, aType);
        final int maxChilds = childs.size();

        // In var mode every element, inner ones included, adds a header when a variable name is
        // found, and traversal continues into its children. Otherwise only leaves add headers,
        // named after the element.
        if (varMode) {
            // get var name
            final String colName = evalColName(aType, varMode);

            if (colName != null) {
                result.add(colName);
            }
        }
        else if (maxChilds == 0) {
            // reached a leaf, so end traverse
            final String colName = evalColName(aType, varMode);

            if (colName != null) {
                result.add(colName);
            }

            return;
        }

        for (int i = 0; i < childs.size(); i++) {
            CSVW3CDocumentExporter.getFlattenHeaders(childs.get(i), result, varMode, pos);
        }
    }

    private static String evalColName(final Element aType, final boolean varMode) {
        String colName = null;

        Node pi = null;
        if (varMode) {
            // get var name
            pi = DOMHelper.searchPrevProcessingInstruction(aType, "brirelin-var");
            // Without a preceding brirelin-var instruction the name stays null, and the element
            // gets no header.
            if (pi != null) {
                colName = DOMHelper.getProcessingInstructionValue((ProcessingInstruction) pi, "variableName");
            }
        }
        else {
            // Outside var mode the element name is the column name, so repeated names get a
            // position suffix in toMap.
            colName = aType.getNodeName();
            if (colName == null) {
                colName = "<n.a>";
            }
        }

        return colName;
    }

    /**
     * Returns the code table name for an element by the same rules as evalColName, but reads the
     * codeSetName value.
     */
    private static String evalCodeSet(final Element aType, final boolean varMode) {
        String colName = null;

        Node pi = null;
        if (varMode) {
            // get code set name
            pi = DOMHelper.searchPrevProcessingInstruction(aType, "brirelin-var");
            if (pi != null) {
                colName = DOMHelper.getProcessingInstructionValue((ProcessingInstruction) pi, "codeSetName");
            }
        }
        else {
            colName = aType.getNodeName();
            if (colName == null) {
                colName = "<n.a>";
            }
        }

        return colName;
    }

    /*
     * Requires a flatten file as test.
     */
    public static void main(final String[] args) throws SchemaCreationException, DocumentCreationException, ValidationException, XMLParseException,
            SAXException, IOException {
        final Document dom = DOMHelper.createDocument(new File("c:/temp/flatten.xml"));
        final Map<String, Integer> colNames = CSVW3CDocumentExporter.getFlattenHeader(dom, null, false);
        final CsvWriter writer = new CsvWriter("c:/temp/flatten.csv");
        // Every field is enclosed in double quotes.
        writer.setForceQualifier(true);
        writer.setTextQualifier('"');
        // The header record comes first, then 1000 identical data records from the same document.
        writer.writeRecord(MapHelper.toStringArrayForKey(colNames));

        for (int i = 0; i < 1000; i++) {
            CSVW3CDocumentExporter.exportFlatten(dom, writer, colNames, null, false, null);
        }

        writer.close();
    }

    public static void exportFlatten(final Document dom, final CsvWriter writer, final Map<String, Integer> colNames, final Map codeTables, final boolean varMode, final String[] addData) throws XMLParseException, SAXException, IOException {
        // The header flag passed here is not evaluated.
        final String[] flattends = CSVW3CDocumentExporter.exportFlatten(dom, true, colNames, codeTables, varMode);

        // addData is prepended, so the extra columns come before the flattened values.
        writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
    }

    /**
     * @see #exportFlattenByXPath(com.brirelin.core.dom.Document, CsvWriter, Map,
     *      Map, Map, String[], Map, boolean, boolean, Map, Map)
     * @param dom
     * @param writer
     * @param colNames
     * @param nameToColMap
     * @param codeTables
     * @param addData
     * @throws XMLParseException
     * @throws SAXException
     * @throws IOException
     */
    public static void exportFlattenByXPath(final Document dom, final CsvWriter writer, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables, final String[] addData) throws XMLParseException, SAXException, IOException {
        final String[] flattends = CSVW3CDocumentExporter.exportFlattenByXPath(dom, true, colNames, nameToColMap, codeTables);

        writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
    }

    /**
     *
     * @deprecated Use instead
     *             {@link #exportFlattenByXPath(com.brirelin.core.dom.Document, CsvWriter, Map, Map, Map, String[], Map, boolean, boolean, Map, Map)}
     * @param dom
     * @param writer
     * @param colNames
     * @param nameToColMap
     * @param codeTables
     * @param addData
     * @param removedUpDuplicateVars
     * @throws XMLParseException
     * @throws SAXException
     * @throws IOException
     */
    @Deprecated
    public static void exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final CsvWriter writer,
            final Map<String, String> colNames, final Map<String, Integer> nameToColMap, final Map codeTables, final String[] addData,
            final Map removedUpDuplicateVars) throws XMLParseException, SAXException, IOException {
        CSVW3CDocumentExporter.exportFlattenByXPath(dom, writer, colNames, nameToColMap, codeTables, addData, removedUpDuplicateVars, false, null, null);
    }

    public static void exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final CsvWriter writer,
            final Map<String, String> colNames, final Map<String, Integer> nameToColMap, final Map codeTables, final String[] addData,
            final Map removedUpDuplicateVars, final boolean useXPathAsName, final Map<String, ColumnFormatter> colFormatters,
            final Map<String, String> xpathToIdMapping) throws XMLParseException, SAXException, IOException {
        CSVW3CDocumentExporter.exportFlattenByXPath(dom, writer, colNames, nameToColMap, codeTables, addData, removedUpDuplicateVars, useXPathAsName,
                false, colFormatters, xpathToIdMapping);
    }

    /**
     * Writes the values to the CSV writer, one record per list element.
     * 
     * 
     * @param dom
     * @param writer
     * @param colNames
     * @param nameToColMap
     * @param codeTables
     * @param addData
     * @param removedUpDuplicateVars
     * @param useXPathAsName
     * @param resolveTypeByVariable
     * @param colFormatters
     * @param xpathToIdMapping
     * @param varInListMap
     * @throws XMLParseException
     * @throws SAXException
     * @throws IOException
     */
    public static void exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final CsvWriter writer,
            final Map<String, String> colNames, final Map<String, Integer> nameToColMap, final Map codeTables,
            final String[] addData, final Map removedUpDuplicateVars, final boolean useXPathAsName,
            final boolean resolveTypeByVariable, final Map<String, ColumnFormatter> colFormatters,
            final Map<String, String> xpathToIdMapping, final LinkedHashMap<String, String> varInListMap)
            throws XMLParseException, SAXException, IOException {
        // write out values from non duplicate vars
        final String[] flattends = CSVW3CDocumentExporter.exportFlattenByXPath(dom, true, colNames, nameToColMap, codeTables,
                removedUpDuplicateVars, useXPathAsName, resolveTypeByVariable, colFormatters, xpathToIdMapping);

        final List<String> listVals = new ArrayList<String>();
        // Inverting varInListMap (variable name to list XPath) groups the variable names by list
        // XPath, giving one group per list in map order.
        final LinkedHashMap<String, ArrayList<String>> groupVaGroups = MapHelper.invertKeyValue(varInListMap);
        final Iterator<String> groupNames = groupVaGroups.keySet().iterator();

        int maxGroupChilds = 0;
        boolean headerWritten = false;
        final ArrayList<ListType> groupTypes = new ArrayList<ListType>();
        while (groupNames.hasNext()) {
            // Each group XPath must resolve to a list type, because the cast and the size() call
            // assume it.
            final String aGroupXPath = groupNames.next();

            // get list type of each var in a group (var type has to be a list)
            final ListType groupListType = (ListType) dom.getType(aGroupXPath);
            groupTypes.add(groupListType);

            // take the size which has the most children
            maxGroupChilds = Math.max(maxGroupChilds, groupListType.size());

        }

        listVals.clear();
        // export one line per list element
        boolean suppresRedundant = false;
        if (maxGroupChilds > 0) {
            // One record per list entry, up to the longest list. Each record repeats addData and
            // the flat values before the list cells.
            for (int m = 0; m < maxGroupChilds; m++) {
                boolean hasData = false;
                listVals.clear();

                for (int g = 0; g < groupTypes.size(); g++) {
                    final ListType groupType = groupTypes.get(g);
                    ArrayList<String> allGroupVars = groupVaGroups.get(groupType.getXPathLocation());
                    // Only variables ending in "_" plus the 1-based entry number belong to entry
                    // m. Entry 0 reads names ending "_1", entry 2 those ending "_3".
                    allGroupVars = (ArrayList<String>) StringUtil.getEndsWith(allGroupVars, "_" + (m + 1));

                    // A list with fewer than m+1 entries adds one empty cell per variable, so
                    // cells of later groups keep their places.
                    if (m < groupType.size()) {
                        for (final String varName : allGroupVars) {

                            final Type aType = DOMHelper.getTypeChildByVarName((Type) groupType.get(m), varName);
                            if (aType != null) {
                                listVals.add(aType.getDisplayValue());
                                hasData = true;
                            }
                            else {
                                // An absent child still adds an empty cell, so the other cells of
                                // this group keep their places.
                                listVals.add("");
                            }

                        }

                    }
                    else {
                        for (int v = 0; v < allGroupVars.size(); v++) {
                            listVals.add("");
                        }
                    }

                }

                if (suppresRedundant) {
                    if (hasData) {
                        if (!headerWritten) {
                            headerWritten = true;
                            writer.writeRecord(ArrayUtil.addToArray(addData, ArrayUtil.addToArray(flattends, ArrayUtil.toStringArray(listVals))));
                        }
                        else {
                            writer.writeRecord(ArrayUtil.addToArray(new String[addData.length + flattends.length], ArrayUtil.toStringArray(listVals)));
                        }
                    }
                    else {
                        if (!headerWritten) {
                            headerWritten = true;
                            writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
                        }
                    }
                }
                else {
                    writer.writeRecord(ArrayUtil.addToArray(addData, ArrayUtil.addToArray(flattends, ArrayUtil.toStringArray(listVals))));
                }
            }

        }
        else {
            // With no list entries at all, one record is written with only addData and the flat
            // values.
            writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
        }
    }

    public static void exportFlattenByXPath(final com.brirelin.core.dom.Document dom, final CsvWriter writer, final Map<String, String> colNames,
            final Map<String, Integer> nameToColMap, final Map codeTables, final String[] addData, final Map removedUpDuplicateVars,
            final boolean useXPathAsName, final boolean resolveTypeByVariable, final Map<String, ColumnFormatter> colFormatters,
            final Map<String, String> xpathToIdMapping) throws XMLParseException, SAXException, IOException {
        final String[] flattends = CSVW3CDocumentExporter.exportFlattenByXPath(dom, true, colNames, nameToColMap, codeTables, removedUpDuplicateVars,
                useXPathAsName, resolveTypeByVariable, colFormatters, xpathToIdMapping);

        writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
    }

    public static void exportFlattenByVar(final Document dom, final CsvWriter writer, final Map codeTables,
                                          final Map<String, ColumnFormatter> colFormatters, final String[] addData, final Map colMapping) throws XMLParseException, SAXException, IOException {
        final String[] flattends = CSVW3CDocumentExporter.extractValues(dom, colMapping, codeTables, colFormatters);

        writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
    }

    public static void exportFlattenByVar(final Document domValue, final com.brirelin.core.dom.Document dom, final CsvWriter writer, final Map codeTables, final Map<String, ColumnFormatter> colFormatters,
                                          final String[] addData, final Map colMapping, final LinkedHashMap<String, String> varInListMap) throws XMLParseException, SAXException, IOException {
        // write out values from non duplicate vars
        final String[] flattends = CSVW3CDocumentExporter.extractValues(domValue, colMapping, codeTables, colFormatters);

        final List<String> listVals = new ArrayList<String>();
        // Flat values come from domValue, while the list types are looked up in dom.
        final LinkedHashMap<String, ArrayList<String>> groupVaGroups = MapHelper.invertKeyValue(varInListMap);
        final Iterator<String> groupNames = groupVaGroups.keySet().iterator();

        int maxGroupChilds = 0;
        boolean headerWritten = false;
        final ArrayList<ListType> groupTypes = new ArrayList<ListType>();
        while (groupNames.hasNext()) {
            final String aGroupXPath = groupNames.next();

            // get list type of each var in a group (var type has to be a list)
            final ListType groupListType = (ListType) dom.getType(aGroupXPath);
            groupTypes.add(groupListType);

            // take the size which has the most children
            maxGroupChilds = Math.max(maxGroupChilds, groupListType.size());

        }

        listVals.clear();
        // export one line per list element
        boolean suppresRedundant = false;
        if (maxGroupChilds > 0) {
            for (int m = 0; m < maxGroupChilds; m++) {
                boolean hasData = false;
                listVals.clear();

                for (int g = 0; g < groupTypes.size(); g++) {
                    final ListType groupType = groupTypes.get(g);
                    ArrayList<String> allGroupVars = groupVaGroups.get(groupType.getXPathLocation());
                    allGroupVars = (ArrayList<String>) StringUtil.getEndsWith(allGroupVars, "_" + (m + 1));

                    if (m < groupType.size()) {
                        for (final String varName : allGroupVars) {

                            final Type aType = DOMHelper.getTypeChildByVarName((Type) groupType.get(m), varName);
                            if (aType != null) {
                                listVals.add(aType.getDisplayValue());
                                hasData = true;
                            }
                            else {
                                listVals.add("");
                            }

                        }

                    }
                    else {
                        for (int v = 0; v < allGroupVars.size(); v++) {
                            listVals.add("");
                        }
                    }

                }

                if (suppresRedundant) {
                    if (hasData) {
                        if (!headerWritten) {
                            headerWritten = true;
                            writer.writeRecord(ArrayUtil.addToArray(addData, ArrayUtil.addToArray(flattends, ArrayUtil.toStringArray(listVals))));
                        }
                        else {
                            writer.writeRecord(ArrayUtil.addToArray(new String[addData.length + flattends.length], ArrayUtil.toStringArray(listVals)));
                        }
                    }
                    else {
                        if (!headerWritten) {
                            headerWritten = true;
                            writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
                        }
                    }
                }
                else {
                    writer.writeRecord(ArrayUtil.addToArray(addData, ArrayUtil.addToArray(flattends, ArrayUtil.toStringArray(listVals))));
                }
            }

        }
        else {
            writer.writeRecord(ArrayUtil.addToArray(addData, flattends));
        }
    }

    /**
     * Extracts the var values of the DOM in var order.
     * @param dom
     * @param colMapping
     * @param codeTables
     * @param colFormatters
     * @return
     */
    private static String[] extractValues(final Document dom, Map colMapping, Map codeTables, Map<String, ColumnFormatter> colFormatters) {

        // fill a var map first
        List<Node> varNodes = DOMHelper.getAllChildren(dom.getDocumentElement(), "var");
        HashMap<String, String> valueMap = new HashMap<String, String>();
        for (Node node : varNodes) {
            // Values are keyed by the var element's id attribute. A later duplicate id replaces an
            // earlier value, and empty texts are skipped, so they end up as null cells.
            String name = DOMHelper.getAttributeValue(node, "id");
            String value = DOMHelper.getText(node);
            if (value != null && value.length() > 0) {
                valueMap.put(name, value);
            }
        }

        // create row in var order
        String[] row = new String[colMapping.size()];
        List<Type> colTypes = MapHelper.toListForValues(colMapping);
        // The comparator order, not the map order, sets the column order; the keys of colMapping
        // are not used.
        new FastQSort().sort(colTypes, new TypeComparator(true));


        for (int i = 0; i < colTypes.size(); i++) {
            Type varType = colTypes.get(i);
            String value = null;
            // A type without a variable name, or a variable with no value, leaves a null cell.
            if (varType.getVarName() != null) {
                value = valueMap.get(varType.getVarName());
            }
            row[i] = value;
        }


        return row;
    }


}
