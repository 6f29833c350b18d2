package com.brirelin.pdf;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.BrowserControl;
import com.brirelin.core.xui.NLS;
import com.brirelin.pdf.ui.visualizers.AbstractView;
import com.brirelin.pdf.ui.visualizers.PDFFactory;
import com.brirelin.pdf.ui.visualizers.TableLayoutView;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * 
 * This class generates a PDF-file from a DOM in an output stream. The output stream then can be used
 * to display the document or print with Acrobat Reader. With the methods <code>printPreview()</code> and
 * <code>printWithDialog()</code> these functions are already available.
 *
 */
public class PDFGenerator implements PDF_XUI_TYPES {

	private static PDFGenerator _singleton;
	
	/** the document to print. */
	private Document _DOM;
	
    /** the PDF-XUI document. */
    private Document _pdfXuiDOM;

	/** the path of the temporary PDF file. */
	private String _temporaryPDFFilePath;

	/** true if the PDF document was created here and not set from outside. */
	private boolean _pdfDocumentCreated;
	
	/** the vector to store temporary PDF file names. */
	private static Vector _pdfFileNames;

	/**
	 * These keys name client properties on the data DOM. They let an outer caller hand its own
	 * document and writer into generate().
	 */
	public static final String PDF_DOCUMENT_LOOKUP = "com.lowagie.text.Document";
	public static final String PROPERTY_PDF_WRITER_LOOKUP = "pdfWriter";
	public static final String PROPERTY_PAGE_BREAK_LISTENER = "pageBreakListener";
	public static final String PROPERTY_GROUPING_CONTAINER = "groupingTable";
	public static final String PROPERTY_AUTO_PAGEBREAK = "isAutoPageBreak";

	/**
	 * Factory method.
	 */
	public static PDFGenerator getInstance() {
		// Every generate() clears _singleton, so this normally returns a new generator after each
		// print.
		if (_singleton == null) {
			_singleton = new PDFGenerator();
		}
		return _singleton;
	}
	
	/**
	 * This class generates a PDF from a DOM instance using PDFDom and PDF_XUI information.
	 * 
	 * @param DOM
	 * 		The DOM tree with the native XML document model.
	 * @param pdfXUIDOM
	 * 		The DOM tree with the PDF UI description. If set to null, XUI file is included from <code>xui</code>-tag in data document (if existing).
     * @param printType
     *      If specified, the document starts printing with that type. If null, the root element of the document is used as start type.
     * @param showPrintDialog
     *      If set to true, print dialog will show up directly.
	 * @return
	 * 		The PDF file in an output stream.
	 */
	private ByteArrayOutputStream generate(Document DOM, Document pdfXUIDOM, Type printType, boolean showPrintDialog) {
		com.lowagie.text.Document pdfDocument = null;
		_DOM = DOM;
		_DOM.putClientProperty(PROPERTY_AUTO_PAGEBREAK, "true");
		// The argument is stored before the fallback below, so a DOM loaded by initializePDFXUIDOM
		// is never kept here. addHeader then finds null and skips its NLS swap.
		setPDFXUIDom(pdfXUIDOM);
		ByteArrayOutputStream stream = null;
		if (pdfXUIDOM == null) {
			pdfXUIDOM = initializePDFXUIDOM(DOM);
		}
		if (pdfXUIDOM != null) {
			pdfXUIDOM.setNLS(DOM.getNLS());
			pdfXUIDOM.putClientProperty("TARGET-DOM", DOM);
			PDFDefinition newPDFDefinition = new PDFDefinition(DOM, pdfXUIDOM);
			// Store PDF definition object as client property of the document
			_DOM.putClientProperty("PDF_XUI_DEFINITION", newPDFDefinition);
		}
		String oldFactory = BrireLinProperties.getInstance().getUIFactoryClassName();
		try {
			// The PDF factory replaces the configured UI factory only for the duration of this
			// call. The finally block always restores oldFactory.
			BrireLinProperties.getInstance().setUIFactoryClassName("com.brirelin.pdf.ui.visualizers.PDFFactory");
			PDFDefinition pdfDefinition = (PDFDefinition) _DOM.getClientProperty("PDF_XUI_DEFINITION");
			// A document already stored under this key is reused, so nested generation can append
			// to an outer PDF. _pdfDocumentCreated records whether this call must close it.
			pdfDocument = (com.lowagie.text.Document)_DOM.getClientProperty(PDF_DOCUMENT_LOOKUP);
			if (pdfDocument == null) {
				// Create document ...
				if (pdfDefinition.getGlobalDefinition().isOrientationLandscape()) {
					pdfDocument = new com.lowagie.text.Document(PageSize.A4.rotate());
				} else {
					pdfDocument = new com.lowagie.text.Document();		
				}
				pdfDocument.setMargins(pdfDefinition.getGlobalDefinition().getMarginLeft(), pdfDefinition.getGlobalDefinition().getMarginRight(), pdfDefinition.getGlobalDefinition().getMarginTop(), pdfDefinition.getGlobalDefinition().getMarginBottom());
				_DOM.putClientProperty(PDF_DOCUMENT_LOOKUP, pdfDocument);			
				_pdfDocumentCreated = true;
			} else {
				_pdfDocumentCreated = false;
			}
            if (BrireLinProperties.getInstance().isRunningAsXUIEditor()) {
                // In the editor, the XUI URL comes from the fingerprint of the XUI document being
                // edited, not from the data document.
                pdfXUIDOM.putClientProperty("xui-url", DOM.getXUIDocument().getFingerPrint().getXUIURL());
            } else {
                // in deployed mode, we want to set XUI URL from data-document fingerprint!
                pdfXUIDOM.putClientProperty("xui-url", DOM.getFingerPrint().getXUIURL());
            }
			PDFFactory factory = PDFFactory.getInstance();
			
			// Set visualizer factory in DOM ...
			_DOM.setRenderRequestVisualizerFactory(PDFFactory.getInstance());
			PdfWriter writer = (PdfWriter)_DOM.getClientProperty(PROPERTY_PDF_WRITER_LOOKUP);
			if (writer == null) {
				// A new stream exists only when no writer was stored on the DOM. When a caller
				// supplied the writer, the output goes to that writer's stream and this method
				// returns null.
				stream = new ByteArrayOutputStream();
				writer = PdfWriter.getInstance(pdfDocument,stream);
				_DOM.putClientProperty(PROPERTY_PDF_WRITER_LOOKUP, writer);
				// The grouping table left by an earlier run is dropped only when a new writer
				// starts a fresh output.
				_DOM.removeClientProperty(PROPERTY_GROUPING_CONTAINER);
				PdfPageEvent pageEvent = new PdfPageEvent(this, pdfDefinition);
				writer.setPageEvent(pageEvent);
			} else if (writer.getPageEvent() == null) {
				PdfPageEvent pageEvent = new PdfPageEvent(this, pdfDefinition);
				writer.setPageEvent(pageEvent);					
			}
			if (!pdfDocument.isOpen()) { 
	            // The footer is set before open() so that it applies from the first page on.
	            pdfDocument.setFooter(new FooterLine());
				pdfDocument.open();
			}
            if (showPrintDialog) {
                try {
                    PdfAction jAction = PdfAction.javaScript(
                        "this.print(true);\r", writer
                    );
                    writer.addJavaScript(jAction);                    
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(), "Couldn't write javascript to pdf writer!");
                }
            }

			Visualizer vis = PDFFactory.getInstance().getVisualizer(printType);
			((AbstractView)vis).addToPDFDoc(null, true);
		} catch(DocumentException de) {
			System.err.println(de.getMessage());
			stream = null;
		} catch (Exception e) {
			System.err.println(e.getMessage());				
			stream = null;
		} finally {
			// de-register visualizer factory from DOM
			_DOM.setRenderRequestVisualizerFactory(null);
			_DOM.removeClientProperty(PROPERTY_PDF_WRITER_LOOKUP);
			if (_pdfDocumentCreated) {
				// Closing the document is what writes the finished PDF into the stream, so the
				// document is closed only when this call created it. When a caller supplied the
				// document, the returned stream is not complete until that caller closes it.
				pdfDocument.close();
				DOM.removeClientProperty(PDF_DOCUMENT_LOOKUP);
			} 
			PDFDefinition pdfDefinition = (PDFDefinition)_DOM.getClientProperty("PDF_XUI_DEFINITION");
			if (pdfDefinition != null) {
				pdfDefinition.release();
			}
			DOM.removeClientProperty("PDF_XUI_DEFINITION");
			pdfDefinition = null;
			resetFactory();
			// This clears _singleton, so the next getInstance() builds a fresh generator. It also
			// clears the temporary file path and the PDF-XUI DOM of this instance.
			release();
			// In the XUI editor the PDF-XUI DOM belongs to the editor, so it is not released here.
			if (pdfXUIDOM != null && !BrireLinProperties.getInstance().isRunningAsXUIEditor()) {
                pdfXUIDOM.release();
            }
			BrireLinProperties.getInstance().setUIFactoryClassName(oldFactory);
		}
		return stream;
	 }
	

	 
	public static String[] html2PDF(HttpServletRequest request, IUser user, String formID, Type rootType, Document pdfXUIDOM, ClassLoader cl) throws IOException {
        return html2PDFGeneric(request, user, formID, rootType, pdfXUIDOM, cl, "html2PDF");
	 }

    public static String[] html2PDFAsHTML(HttpServletRequest request, IUser user, String formID, Type rootType, Document pdfXUIDOM, ClassLoader cl) throws IOException {
        return html2PDFGeneric(request, user, formID, rootType, pdfXUIDOM, cl, "html2PDFAsHTML");
    }

    public static String[] html2PDFGeneric(HttpServletRequest request, IUser user, String formID, Type rootType, Document pdfXUIDOM, ClassLoader cl, String methodName) throws IOException {

        PDFDefinition pdfDefinition = initPDFDefinition(rootType.getDOM(), pdfXUIDOM);

        // The HTML2PDF class is loaded through cl at call time. methodName must name a static
        // method there that takes exactly these five parameter types.
        String[] pdfOUT = (String[])IntroSpectionHelper.callStaticFunktion("com.brirelin.html2pdf.HTML2PDF", methodName, new Class[]{HttpServletRequest.class, IUser.class, String.class, Type.class, PDFDefinition.class}, new Object[]{request, user, formID, rootType, pdfDefinition}, cl);

        return pdfOUT;        
    }

    public static byte[] html2PDFBinary(HttpServletRequest request, IUser user, String formID, Type rootType, Document pdfXUIDOM, ClassLoader cl) throws IOException {
        PDFDefinition pdfDefinition = initPDFDefinition(rootType.getDOM(), pdfXUIDOM);
        byte[] pdfOUT = (byte[])IntroSpectionHelper.callStaticFunktion("com.brirelin.html2pdf.HTML2PDF", "html2PDFBinary", new Class[]{HttpServletRequest.class, IUser.class, String.class, Type.class, PDFDefinition.class}, new Object[]{request, user, formID, rootType, pdfDefinition}, cl);
        return pdfOUT;
    }

    public static byte[] html2PDFBinary(HttpServletRequest request, IUser user, String formID, PDFDOMRepresentation pdfRep, Document pdfXUIDOM, ClassLoader cl) throws IOException {

        PDFDefinition pdfDefinition = initPDFDefinition(pdfRep.getDOM(), pdfXUIDOM);

        // This overload passes a PDFDOMRepresentation, so HTML2PDF needs a matching html2PDFBinary
        // signature.
        byte[] pdfOUT = (byte[])IntroSpectionHelper.callStaticFunktion("com.brirelin.html2pdf.HTML2PDF", "html2PDFBinary", new Class[]{HttpServletRequest.class, IUser.class, String.class, PDFDOMRepresentation.class, PDFDefinition.class}, new Object[]{request, user, formID, pdfRep, pdfDefinition}, cl);
        return pdfOUT;

    }

    /**
     * The returns null when no PDF-XUI DOM could be built. Otherwise the definition is also left
     * on dom as a client property.
     */
    private static PDFDefinition initPDFDefinition(Document dom, Document pdfXUIDOM) {

        PDFDefinition pdfDefinition = null;

        if (pdfXUIDOM == null) {
            pdfXUIDOM = initializePDFXUIDOM(dom);
        }
        if (pdfXUIDOM != null) {
            pdfXUIDOM.setNLS(dom.getNLS());
            pdfXUIDOM.putClientProperty("TARGET-DOM", dom);
            pdfDefinition = new PDFDefinition(dom, pdfXUIDOM);
            dom.putClientProperty("PDF_XUI_DEFINITION", pdfDefinition);
        }

        return pdfDefinition;
    }
    
    /**
     * Explicitly release factory visualizers from cache. It is highly recommended to always call this function after
     * viewing or printing to avoid memory leaks.
     */
    private void resetFactory() {
        PDFFactory.getInstance().releaseCache(_DOM);
    }
    
    /**
     * Release resources.
     */
    private void release() {
        _singleton = null;
        _temporaryPDFFilePath = null;
        setPDFXUIDom(null);
    }
	
    /**
     * The method redefines page header. 
     *
     * @param pdfDocument the document object.
     * @param pdfDefinition the PDF definition object.
     * @param writer the PDF writer object.
     * @param isDocumentOpen <code>true</code> if {@link com.lowagie.text.Document#open() } method was already
     * called for <code>pdfDocument</code> document. The method adds a header to <code>pdfDocument</code> only when this
     * parameter value is <code>true</code>.
     */
	public void addHeader(com.lowagie.text.Document pdfDocument, PDFDefinition pdfDefinition, PdfWriter writer, boolean isDocumentOpen) {
		// Without a global and a header definition, no header is added.
		if ((pdfDefinition.getGlobalDefinition() == null) && (pdfDefinition.getHeaderDefinition() == null)) {
			return;
		}
		
		String language = BrireLinProperties.getInstance().getLanguage();
		// A fresh NLS for the current language is swapped onto the PDF-XUI DOM while the header is
		// built. The previous NLS is put back afterwards.
		NLS nls = new NLS(_DOM.getSchema().getURL(), _DOM.getFingerPrint(), language);
		NLS oldNLS = null;
		if (getPDFXUIDom() != null) {
			oldNLS = getPDFXUIDom().getNLS();
			getPDFXUIDom().setNLS(nls);
		}
		
		try {
			HeaderDefinition headerDefinition = pdfDefinition.getHeaderDefinition();
			TableLayoutView headerView = new TableLayoutView(headerDefinition, _DOM.getRootType());
			if (headerView.getPdfTable() != null) {
				// Only add header if open() is already called ...
				if (isDocumentOpen) {
					if ((pdfDefinition.getGlobalDefinition().isFirstHeaderRowOnlyForFirstPage()) && (pdfDocument.getPageNumber() > 1)) {
						headerView.getPdfTable().deleteRow(0);	
					}
					pdfDocument.add(headerView.getPdfTable()); 
					
					// This draws a full-width rule under the header: one empty cell with only a
					// 1pt bottom border, nested in a cell with 2pt top and 10pt bottom padding.
					PdfPTable captionHolderTable = new PdfPTable(1);
					captionHolderTable.setWidthPercentage(100f);
					PdfPCell captionTitleCell = new PdfPCell(new Phrase("", pdfDefinition.getGlobalDefinition().getCustomCaptionFont()));
					captionTitleCell.setPadding(0f);
					captionTitleCell.setPaddingBottom(5f);
					captionTitleCell.setBorderWidth(1f);
					captionTitleCell.setBorder(Rectangle.BOTTOM);
					captionHolderTable.addCell(captionTitleCell);
					
					PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
					captionIndentCell.setBorder(0);
					captionIndentCell.setPaddingTop(2f);
					captionIndentCell.setPaddingBottom(10f);
					captionIndentCell.setPaddingLeft(0f);
					captionIndentCell.setPaddingRight(0f);
					
					PdfPTable captionTable = new PdfPTable(1);
					captionTable.setWidthPercentage(100f);
					captionTable.addCell(captionIndentCell);
					pdfDocument.add(captionTable);
				}
			} else {
				// When the header has no table, an empty one-column table is added in its place.
				pdfDocument.add(new Table(1));
			}
			// Set old NLS object
			if (getPDFXUIDom() != null) {
				getPDFXUIDom().setNLS(oldNLS);
			}
			headerView.release();
		} catch (DocumentException ex) {
			LogRegistry.getInstance().error(getClass(), ex.toString() + ": while building header!");
			// Set old NLS object
			if (getPDFXUIDom() != null) {
				getPDFXUIDom().setNLS(oldNLS);
			}
			// Cached visualizers are dropped after a failed header so they are not reused on the
			// next page.
			resetFactory();
		}
	}
	
    /** This method builds the PDF-XUI document for a DOM.
    * @param dom
    *      The document model to print. If the DOM's fingerprint names an included
    *      PDF-XUI definition, its content is loaded. Otherwise, the default PDF-XUI definition is used.
    */
    private static Document initializePDFXUIDOM(Document dom) {
		Document pdfXUIDOM = null;
		String pdfXUIName = dom.getFingerPrint().getIncludedPDFXUI();
		org.w3c.dom.Document xmlDOM = null;
		URL pdfInstanceURL = null;
        // A custom entity resolver takes precedence over the XUI URL. Both paths need an included
        // PDF-XUI name. On failure xmlDOM stays null, which leads to the default definition.
        if (dom.getFingerPrint().getEntityResolver() != null && pdfXUIName != null) {
            // resolve PDF-XUI file as resource via custom EntityResolver
            XMLEntityResolver resolver = dom.getFingerPrint().getEntityResolver();
            try {
                XMLInputSource xmlIS = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, pdfXUIName, null, null));
                if (xmlIS != null) {
                    InputStream is = xmlIS.getByteStream();
                    xmlDOM = DOMHelper.createDocument(is);
                }
            } catch (Exception e) {
                LogRegistry.getInstance().warn(PDFGenerator.class, "Error while initialize PDF from EntityResolver: " + pdfXUIName);
            }
        } else if (dom.getFingerPrint().getXUIURL() != null && pdfXUIName != null) {
            // load the included PDF-XUI document relative to the XUI URL ...
			pdfInstanceURL = URLHelper.getUserURL(dom.getFingerPrint().getXUIURL(), pdfXUIName);
			if (pdfInstanceURL != null) {				
				try {
					xmlDOM = DOMHelper.createDocument(pdfInstanceURL);
				} catch(Throwable e) {
					LogRegistry.getInstance().warn(PDFGenerator.class, "Error while initialize PDF from URL" + pdfInstanceURL.toExternalForm());
				}
			}
		}
		
		// Always create DOM from default sources
		try {
			ClassLoader cloader = PDFGenerator.class.getClassLoader();
			URL pdfURL = URLHelper.getInternalURL("pdf.xsd");
			URL pdfXUIURL = URLHelper.getInternalURL("pdf.xui");
			// When xmlDOM is null, the built-in pdf.xsd and pdf.xui yield the default PDF-XUI
			// definition. If building fails, this method returns null.
			pdfXUIDOM = DOMBuilder.getInstance().build(null, pdfURL, xmlDOM, pdfXUIURL, "PDF_XUI");			
        } catch(Throwable t) {
			if(LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(PDFGenerator.class, "error while initializing XUI PDF DOM");
				LogRegistry.getInstance().warn(PDFGenerator.class, "--> "+t.getMessage());
			}
		}
		return pdfXUIDOM;
	}
	
	/** This method returns the "printed on" text with the current date and time
	*/
	public String getPrintInfo() {
		String printedOn = GUIComponentNLS.getInstance().getNLSText(_DOM, "pdf_print_info_printed_on", "Printed on:");
		// The date comes first in day.month.year order, followed by the time in 24-hour hours and
		// minutes.
		DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");  
		Date date = new Date();
		String currentDateTime = formatter.format(date);
		String printInfo = printedOn + " " + currentDateTime;
		return printInfo;
	}
	
    
 	/** Returns the document that is to be printed
	*/
	public Document getDOM() {
		return _DOM;
	}
 
 	/** Returns the pagenumber within a string 
	*/
	public static String getPageInfo(int pageNumber, Document dom) {
		String page = GUIComponentNLS.getInstance().getNLSText(dom, "pdf_page_info_page", "Page");
		String of = GUIComponentNLS.getInstance().getNLSText(dom, "pdf_page_info_of", "of");
		// The total page count is appended elsewhere, hence the trailing space. For example, page
		// 3 gives "Page 3 of ".
		String pageInfo = page + " " + pageNumber + " " + of + " ";
		return pageInfo;
	}	

	/** This method is called to print the DOM to the default printer.
		* @param DOM
 	*      The document model to print and transform to a PDF doc. If the
 	*      DOM contains an URL to the PDF-XUI definition, this PDF-XUI document will
 	*      automatically be loaded. Otherwise, the default PDF-XUI definition is loaded.
	*/
	public void printOnDefaultPrinter(Document DOM) {
		printOnDefaultPrinter(DOM, (Document)null);
	}
	
	/** This method is called to print the DOM to the default printer.
	* @param DOM
 	*      The document model to print and transform to a PDF doc. If the
 	*      DOM contains an URL to the PDF-XUI definition, this PDF-XUI document will
 	*      automatically be loaded. Otherwise, the default PDF-XUI definition is loaded.
	* @param pdfXUIDOM
 	*  	 An optional pdf-xui document to load.
	*/  
	public void printOnDefaultPrinter(Document DOM, Document pdfXUIDOM) {
		createPrintFile(DOM, print(DOM, pdfXUIDOM));
		try {
			String osName = System.getProperty("os.name");
			// use Adobe Acrobat Reader to print PDF file on default printer.
			if (osName.equals("Windows 95") || osName.equals("Windows 98")) {
				Runtime.getRuntime().exec(new String[] {"command.com", "/C", "start", "acrord32", "/p", "/h", this._temporaryPDFFilePath});
			} else {
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "start", "acrord32", "/p", "/h", this._temporaryPDFFilePath});
			}
		} catch (IOException ex) {
			LogRegistry.getInstance().error(getClass(), ex + " while printing pdf file");
		}
	}
	
	private void createPrintFile(Document DOM, ByteArrayOutputStream stream) {
		try {
			String homeDirectory = System.getProperty("user.home");
			// generate unique name for temporary PDF file, use file name of XSD schema url + time value
			if (homeDirectory != null && DOM != null && DOM.getSchema() != null && DOM.getSchema().getURL() != null && DOM.getSchema().getURL().getFile() != null) {
				// With a schema file order.xsd and a time of 1234 ms, the file becomes
				// order(1234).pdf in the user's home directory.
				String schemaName = URLHelper.extractFileName(DOM.getSchema().getURL().getFile());
				if (schemaName.endsWith(".xsd")) {
					schemaName = TextTools.replace(schemaName, ".xsd", "");
				}
				String fileName = 
					schemaName
					+ "(" + System.currentTimeMillis() + ")" + ".pdf";
				// Only these schema-based names are recorded for deleteGeneratedPDFFiles. The
				// default tempPDFFile.pdf name is not recorded.
				addFileName(fileName);
				this._temporaryPDFFilePath = homeDirectory + File.separator + fileName;
			}		
			// use default temporary file name
			if ((_temporaryPDFFilePath == null) || (_temporaryPDFFilePath.length() == 0)) {
				if (homeDirectory != null) {
					this._temporaryPDFFilePath = homeDirectory + File.separator + "tempPDFFile.pdf";
				} else {
					this._temporaryPDFFilePath = homeDirectory + "tempPDFFile.pdf";
				}
			}
			File tempFile = new File(_temporaryPDFFilePath);
			FileOutputStream output = new FileOutputStream(tempFile);
			// If print returned null, this throws. The error is only logged as a warning and no
			// file is written.
			try {
				output.write(stream.toByteArray());
				output.flush();
			} finally {
				output.close();
			}
		} catch(Throwable t) {
			if(LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(this.getClass(), "error while printing DOM");
				LogRegistry.getInstance().warn(this.getClass(), "--> "+t.getMessage());
			}
		}
	}
	
	/** This method is called to print preview the DOM.
		* @param DOM
		*      The DOM to preview to the browser.
		*/
	public void printPreview(Document DOM) {
		printPreview(DOM, (Document)null);
	}
	
	/** This method is called to print preview the DOM.
	* @param DOM
	*      The DOM to preview to the browser.
	* @param pdfXUIDOM
	*		Optional pdf-xui-definition.
	*/
	public void printPreview(Document DOM, Document pdfXUIDOM) {
		createPrintFile(DOM, print(DOM, pdfXUIDOM));
		BrowserControl.displayURL(_temporaryPDFFilePath);
	}

	/** This method is called to print preview the DOM.
	 * @param DOM
	 *      The DOM to preview to the browser.
	 * @param pdfXML
	 *		The PDF-XUI data xml.
	 */
	 public void printPreview(Document DOM, String pdfXML) {
		 createPrintFile(DOM, print(DOM, createPdfXuiDOM(pdfXML)));
		 BrowserControl.displayURL(_temporaryPDFFilePath);
	 }
 
	 /**
	 * This method can be used to create a PDF as output stream.		 	
	 */
	public ByteArrayOutputStream print(Document DOM) {
		return print(DOM, (Document)null);
	}
	
    /**
     * This method can be used to create a PDF as output stream. It renders a DOM and limits
     * the Ui for rendering from the root type to the one of the given type.
     * @param printType The type where the document must start visualizing from
     */
    public ByteArrayOutputStream print(Document DOM, Type printType) {
        return print(DOM, (Document)null, printType, false);        
    }    
	
	 /**
	 * This method can be used to create a PDF as output stream.		 	
	 */
	public ByteArrayOutputStream print(Document DOM, Document pdfXUIDOM) {
        return print(DOM, pdfXUIDOM, null, false);
	}
    
  	 /**
	 * This method can be used to create a PDF as output stream.		 	
	 */
	public ByteArrayOutputStream print(Document DOM, String pdfXML) {
		return print(DOM, createPdfXuiDOM(pdfXML), null, false);
	}

    /**
    * This method can be used to create a PDF as output stream.
    * A PDF renderer can use the printType to start rendering from the given Type.
    */
    public ByteArrayOutputStream print(Document DOM, Document pdfXUIDOM, Type printType, boolean showPrintDialogOnStart) {
        // A null printType starts rendering at the root type.
        if (printType == null) {
            printType = DOM.getRootType();
        }
        return generate(DOM, pdfXUIDOM, printType, showPrintDialogOnStart);                
    } 
    
	/** This method is called to print the DOM.
	* @param DOM
 	*      The document model to print and transform to a PDF doc. If the
 	*      DOM contains an URL to the PDF-XUI definition, this PDF-XUI document will
 	*      automatically be loaded. Otherwise, the default PDF-XUI definition is loaded.
	*/
	public void printWithDialog(Document DOM) {
		printWithDialog(DOM, (Document)null);
	}
	
	/**
	 * Sets PDF-XUI DOM.
	 */
	public void setPDFXUIDom(Document pdfXUIDocument) {
		_pdfXuiDOM = pdfXUIDocument;
	}
	
	/**
	 * Returns PDF-XUI DOM.
	 */
	public Document getPDFXUIDom() {
		return _pdfXuiDOM;
	}
		
	/** This method is called to print the DOM.
	* The method initializes the internal DOM PDF XUI document with a given one.
	* @param DOM
 	*      The document model to print and transform to a PDF doc. If the
 	*      DOM contains an URL to the PDF-XUI definition, this PDF-XUI document will
 	*      automatically be loaded. Otherwise, the default PDF-XUI definition is loaded.
 	* @param pdfXUIDOM
 	*		A pdf-xui document you can pass into the function. 
	*/
	public void printWithDialog(Document DOM, Document pdfXUIDOM) {		
		createPrintFile(DOM, print(DOM, pdfXUIDOM, null, true));
		try {
			String osName = System.getProperty("os.name");
			// use Adobe Acrobat Reader to print a PDF file in small window.
			if (osName.equals("Windows 95") || osName.equals("Windows 98")) {
				// Without /p the reader only opens the file. The print dialog comes from the
				// JavaScript embedded by print(..., true).
				Runtime.getRuntime().exec(new String[] {"command.com", "/C", "start", "acrord32", "/h", this._temporaryPDFFilePath});
			} else {
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "start", "acrord32", "/h", this._temporaryPDFFilePath});
			}
		} catch (IOException ex) {
			LogRegistry.getInstance().error(getClass(), ex + " while printing pdf file");
		}				
	} 
		
	/**
	 * This method is used for deleting the temporarily created PDF files.
	 */
	public void deleteGeneratedPDFFiles() {
		if (_pdfFileNames != null) {
			String homeDirectory = System.getProperty("user.home");
			if (homeDirectory != null) {
				Iterator iterator = _pdfFileNames.iterator();
				String currentFileName;
				while (iterator.hasNext()) {
					currentFileName = (String)iterator.next();
					if (currentFileName != null) {
						// Paths are rebuilt from the current user.home, so files are only found if
						// that home directory has not changed since they were created.
						String absolutePath = homeDirectory + File.separator + currentFileName;
						File tempFile = new File(absolutePath);
						tempFile.delete();
					}
				}			
			}
		}
	}

	/**
	 * Returns the names of temporary PDF files generated by the PDFGenerator.
	 */
	public String[] getGeneratedPDFFileNames() {
		if (_pdfFileNames != null) {
			return (String[])_pdfFileNames.toArray(new String[0]);		
		}
		// This returns null rather than an empty array when no file has been generated yet.
		return null;
	}
	
	/**
	 * Returns the vector of the temporary PDF files.
	 */
	private Vector getPDFFileNames() {
		if (_pdfFileNames == null) {
			_pdfFileNames = new Vector();
		}
		return _pdfFileNames;
	}
	
	private void addFileName(String path) {
		this.getPDFFileNames().add(path);
	}

	private Document createPdfXuiDOM(String pdfXML) {
	
		Document pdfXuiDocument = null;
		try {
			// create pdf-xui DOM
			ClassLoader cl = this.getClass().getClassLoader();
			URL pdfURL = cl.getResource("pdf.xsd");
			URL pdfXUIURL = cl.getResource("pdf.xui");
			
			StringReader pdfReader = null;
			// A null pdfXML produces the default PDF-XUI definition. If building fails, null is
			// returned and generate falls back to initializePDFXUIDOM.
			if (pdfXML != null) {
				pdfReader = new StringReader(pdfXML);
			}
			pdfXuiDocument = DOMBuilder.getInstance().build(null, pdfURL, pdfReader, pdfXUIURL, "PDF_XUI");

			// NLS for translations
			String language = BrireLinProperties.getInstance().getLanguage();
			pdfXuiDocument.getGlobalDefinition().setLanguage(language);
			FingerPrint fingerprint = null;
			// Translations come from the fingerprint of the XUI document when one exists,
			// otherwise from the document's own fingerprint.
			if (pdfXuiDocument.getXUIDocument() == null) {
				fingerprint = pdfXuiDocument.getFingerPrint();
			} else {
				fingerprint = pdfXuiDocument.getXUIDocument().getFingerPrint();
			}
			NLS nls = new NLS(null, fingerprint, language);
			pdfXuiDocument.setNLS(nls);
		} catch (Throwable t) {
			LogRegistry.getInstance().warn(this.getClass(), "Error while creating PDF-DOM: " + t.getLocalizedMessage());
		}
		
		return pdfXuiDocument;
	}
}
