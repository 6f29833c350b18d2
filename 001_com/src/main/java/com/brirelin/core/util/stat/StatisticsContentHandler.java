/*
 * Collects statistics on XML documents as a SAX handler. Each startDocument makes a fresh
 * XMLStatisticsBean for that document, and the element callbacks update it. endDocument then folds
 * the bean's figures into running totals and maxima that span every document parsed with this
 * handler. All beans receive the same elementCountMap, so its path counts also build up across
 * documents. startDocument must run before any element or character callback, because statistics
 * is null until then.
 */
package com.brirelin.core.util.stat;

import com.brirelin.core.util.MapHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatisticsContentHandler extends DefaultHandler {

	/**
	 * Figures for the document being parsed; replaced at every startDocument, so getStatistics
	 * returns only the latest document.
	 */
	protected XMLStatisticsBean statistics;

	/**
	 * Nesting depth of the open element: 1 inside the root, 0 between documents.
	 */
	protected int curDepth = 0;
	/** sum of the depths of the current document's elements */
	private int depthSum = 0;
	/** characters of the current text run, between two tags */
	private int curElementChars = 0;
	/**
	 * Incremented on every startDocument, so it also counts a document whose parse later fails.
	 */
	protected int docCount = 0;
	private int numberOfElements;
	private int totalNumberOfAttributes;
	/**
	 * Holds the sum of the per-document averages, not an average; the getters divide it by
	 * docCount.
	 */
	private float averageNumberOfAttributes;
	private int maxElementDepth;
	private float averageElementDepth;
	private int numberOfCharacters;
	private int maxNumberOfcharactersInAnElement;

	protected Stack<String> elementsStack = new Stack<>();

	/**
	 * Keys are element paths and attribute paths; shared by every bean this handler creates.
	 */
	private Map<String, Integer> elementCountMap = new HashMap<>();

	@Override
	public void startDocument() throws SAXException {
		// A new bean per document, but the same map, so path counts never reset.
		statistics = new XMLStatisticsBean(elementCountMap);
		depthSum = 0;
		// a document that failed to parse leaves its open elements behind
		elementsStack.clear();
		curDepth = 0;
		++docCount;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		statistics.setNumberOfElements(statistics.getNumberOfElements() + 1);
		++curDepth;
		// depthSum feeds the average depth: a root with two children gives 1+2+2=5 over 3
		// elements, so 5/3.
		depthSum += curDepth;
		curElementChars = 0;
		elementsStack.push(qName);
		if (curDepth > statistics.getMaxElementDepth())
			statistics.setMaxElementDepth(curDepth);
		statistics.setTotalNumberOfAttributes(statistics.getTotalNumberOfAttributes() + attributes.getLength());
		// The key is built after the push, so the name appears twice: root then child gives
		// "[root, child]child".
		incrementXMLEntity(elementsStack.toString() + qName);
		
		for (int i = 0; i < attributes.getLength(); i++) {
			// Attribute keys use the same stack prefix, for example "[root, child]@id".
			incrementXMLEntity(elementsStack.toString() + "@" + attributes.getQName(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		statistics.setNumberOfCharacters(statistics.getNumberOfCharacters() + length);
		// A text run may arrive in several chunks; the total keeps growing until the next start or
		// end tag resets it.
		curElementChars += length;
		if (curElementChars > statistics.getMaxNumberOfcharactersInAnElement())
			statistics.setMaxNumberOfcharactersInAnElement(curElementChars);
	}

	public void incrementXMLEntity(String qName) {
		Integer elCount = statistics.getElementCountMap().get(qName);
		if (elCount == null)
			elCount = 0;
		statistics.getElementCountMap().put(qName, ++elCount);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		--curDepth;
		curElementChars = 0;
		// The pop must match the closing name, or parsing stops with a SAXException.
		if (!elementsStack.pop().equals(qName))
			throw new SAXException("Document elements not correctly nested");
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Guards the division; a document with no elements keeps averages of 0.
		if (statistics.getNumberOfElements() > 0) {
			statistics.setAverageElementDepth((float) depthSum / statistics.getNumberOfElements());
			statistics.setAverageNumberOfAttributes((float) statistics.getTotalNumberOfAttributes() / statistics.getNumberOfElements());
		}
		// Adding per-document averages gives an unweighted mean later: documents averaging 2 and 4
		// report 3, whatever their sizes.
		averageElementDepth += statistics.getAverageElementDepth();
		averageNumberOfAttributes += statistics.getAverageNumberOfAttributes();
		maxElementDepth = Math.max(maxElementDepth, statistics.getMaxElementDepth());
		maxNumberOfcharactersInAnElement = Math.max(maxNumberOfcharactersInAnElement, statistics.getMaxNumberOfcharactersInAnElement());
		numberOfCharacters += statistics.getNumberOfCharacters();
		numberOfElements += statistics.getNumberOfElements();
		totalNumberOfAttributes += statistics.getTotalNumberOfAttributes();
	}

	public XMLStatisticsBean getStatistics() {
		return statistics;
	}

	public int getDocCount() {
		return docCount;
	}

	public float getAverageElementDepth() {
		// Float division, so before any document 0/0 gives NaN.
		return averageElementDepth / docCount;
	}

	public float getAverageNumberOfAttributes() {
		return averageNumberOfAttributes / docCount;
	}

	public int getMaxElementDepth() {
		return maxElementDepth;
	}

	public int getMaxNumberOfcharactersInAnElement() {
		return maxNumberOfcharactersInAnElement;
	}

	public int getNumberOfCharacters() {
		return numberOfCharacters;
	}

	public int getNumberOfElements() {
		return numberOfElements;
	}

	public int getTotalNumberOfAttributes() {
		return totalNumberOfAttributes;
	}

	@Override
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append("total number of Documents: " + getDocCount() + "\n");
		res.append("total number of elements: " + getNumberOfElements() + "\n");
		res.append("max Element depth: " + getMaxElementDepth() + "\n");
		res.append("total number of Attributes: " + getTotalNumberOfAttributes() + "\n");
		res.append("average element depth: " + getAverageElementDepth() + "\n");
		res.append("average number of attributes: " + getAverageNumberOfAttributes() + "\n");
		// The path counts printed here cover all documents, not just the last one.
		res.append(MapHelper.toString(elementCountMap, true, true, "\n"));
		return res.toString();
	}

}
