/*
 * Holds one document's figures, which StatisticsContentHandler updates through the setters while
 * parsing.
 */
package com.brirelin.core.util.stat;

import java.util.Map;

public class XMLStatisticsBean {

	private int numberOfElements;
	private int totalNumberOfAttributes;
	/**
	 * Zero until endDocument sets it, and left at zero for a document with no elements.
	 */
	private float averageNumberOfAttributes;
	/**
	 * Deepest nesting reached; the root element counts as depth 1.
	 */
	private int maxElementDepth;
	/**
	 * Sum of the element depths divided by the element count, set at endDocument.
	 */
	private float averageElementDepth;
	private int numberOfCharacters;
	/**
	 * Longest run of text between two tags, not the total text of one element.
	 */
	private int maxNumberOfcharactersInAnElement;

	/**
	 * Stores the reference it is given, so changes made through the getter reach the caller's map.
	 */
	private Map<String, Integer> elementCountMap = null;

	public XMLStatisticsBean(Map<String, Integer> elementCountMap) {
		super();
		this.elementCountMap = elementCountMap;
	}

	public float getAverageElementDepth() {
		return averageElementDepth;
	}

	public void setAverageElementDepth(float averageElementDepth) {
		this.averageElementDepth = averageElementDepth;
	}

	public float getAverageNumberOfAttributes() {
		return averageNumberOfAttributes;
	}

	public void setAverageNumberOfAttributes(float averageNumberOfAttributes) {
		this.averageNumberOfAttributes = averageNumberOfAttributes;
	}

	public int getMaxElementDepth() {
		return maxElementDepth;
	}

	public void setMaxElementDepth(int maxElementDepth) {
		this.maxElementDepth = maxElementDepth;
	}

	public int getMaxNumberOfcharactersInAnElement() {
		return maxNumberOfcharactersInAnElement;
	}

	public void setMaxNumberOfcharactersInAnElement(int maxNumberOfcharactersInAnElement) {
		this.maxNumberOfcharactersInAnElement = maxNumberOfcharactersInAnElement;
	}

	public int getNumberOfCharacters() {
		return numberOfCharacters;
	}

	public void setNumberOfCharacters(int numberOfCharacters) {
		this.numberOfCharacters = numberOfCharacters;
	}

	public int getNumberOfElements() {
		return numberOfElements;
	}

	public void setNumberOfElements(int numberOfElements) {
		this.numberOfElements = numberOfElements;
	}

	public int getTotalNumberOfAttributes() {
		return totalNumberOfAttributes;
	}

	public void setTotalNumberOfAttributes(int totalNumberOfAttributes) {
		this.totalNumberOfAttributes = totalNumberOfAttributes;
	}

	public Map<String, Integer> getElementCountMap() {
		return elementCountMap;
	}
}
