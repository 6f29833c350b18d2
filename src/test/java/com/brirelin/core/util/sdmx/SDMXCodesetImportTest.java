/*
 * Sends an SDMX 2.0 structure message with one code list and one hierarchy through
 * convertSDMXToCodesXML, then compares the returned file name and the written XML as exact
 * strings. The code list becomes a codeSet with a label and one code per Code, its descriptions
 * keyed by xml:lang. The hierarchy becomes nested codeSets that refer to the code list by name.
 */
package com.brirelin.core.util.sdmx;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;

/** An SDMX code list and a hierarchy over it become code sets. */
public class SDMXCodesetImportTest {

	@Test
	public void convertsCodeListsAndHierarchies() throws Exception {
		// The hierarchy names codes through the alias C, which CodelistRef maps to CL_COLOR. The G
		// CodeRef sits inside the R CodeRef, so G is expected as the child of R. The Green
		// description has no xml:lang, and the expected output puts it under en.
		String sdmx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Structure xmlns=\"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message\" xmlns:structure=\"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/structure\">"
				+ "<CodeLists><structure:CodeList id=\"CL_COLOR\" agencyID=\"TEST\" version=\"1.0\"><structure:Name xml:lang=\"en\">Colours</structure:Name>"
				+ "<structure:Code value=\"R\"><structure:Description xml:lang=\"en\">Red</structure:Description><structure:Description xml:lang=\"de\">Rot</structure:Description></structure:Code>"
				+ "<structure:Code value=\"G\"><structure:Description>Green</structure:Description></structure:Code></structure:CodeList></CodeLists>"
				+ "<HierarchicalCodelists><structure:HierarchicalCodelist id=\"HCL_1\" agencyID=\"TEST\">"
				+ "<structure:CodelistRef><structure:Alias>C</structure:Alias><structure:CodelistID>CL_COLOR</structure:CodelistID></structure:CodelistRef>"
				+ "<structure:Hierarchy id=\"H1\"><structure:CodeRef><structure:CodelistAliasRef>C</structure:CodelistAliasRef><structure:CodeID>R</structure:CodeID>"
				+ "<structure:CodeRef><structure:CodelistAliasRef>C</structure:CodelistAliasRef><structure:CodeID>G</structure:CodeID></structure:CodeRef>"
				+ "</structure:CodeRef></structure:Hierarchy></structure:HierarchicalCodelist></HierarchicalCodelists></Structure>";
		StringWriter out = new StringWriter();
		// The returned name keeps the folder of the given path but takes the code list id and a
		// .codes extension in place of colors.xml.
		String fileName = SDMXCodesetImport.convertSDMXToCodesXML(out, new ByteArrayInputStream(sdmx.getBytes("UTF-8")), "codes/colors.xml");
		assertEquals("codes/CL_COLOR.codes", fileName);
		// The match is exact, so spacing counts, including the two spaces after isRef="true".
		assertEquals("<codes fileName=\"codes/CL_COLOR.codes\">"
				+ "<codeSet name=\"CL_COLOR\"><label><en>Colours</en></label><code id=\"R\"><en>Red</en><de>Rot</de></code><code id=\"G\"><en>Green</en></code></codeSet>"
				+ "<codeSet isRef=\"true\"  name=\"CL_COLOR\" isHierarchy=\"true\"><code id=\"R\">"
				+ "<codeSet isRef=\"true\"  name=\"CL_COLOR\" isHierarchy=\"true\"><code id=\"G\"></code></codeSet></code></codeSet></codes>", out.toString());
	}
}
