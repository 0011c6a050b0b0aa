/*
 * An in-memory XML element made of a tag, ordered attributes and named child elements;
 * XmlParserUtils builds these trees when reading and walks them when writing. Both maps are
 * created lazily on the first insert. As a result, hasAttribute and hasChilds report whether
 * anything was ever added, and the map getters return null rather than an empty map before that.
 */
package com.evrotia.diylock.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class XmlObject {
	
	private String mTag;
	private Map<String, String> mAttribute;
	/**
	 * Children are keyed by name, so siblings with the same name keep only the last one added.
	 * LinkedHashMap keeps the order in which each name was first inserted.
	 */
	private Map<String, XmlObject> mChildMap;

	public XmlObject(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	public void putAttribute(String attrName, String attrValue) {
		if(mAttribute == null)
			mAttribute = new LinkedHashMap<String, String>();
		mAttribute.put(attrName, attrValue);
	}
	
	public void addChildren(String name, XmlObject obj) {
		if(mChildMap == null)
			mChildMap = new LinkedHashMap<String, XmlObject>();
		mChildMap.put(name, obj);
	}

	public String getAttribute(String name) {
		return mAttribute != null ? mAttribute.get(name) : null;
	}
	
	public Map<String, String> getAllAttribute(){
		return mAttribute;
	}
	
	public XmlObject getChild(String name){
		return mChildMap != null ? mChildMap.get(name) : null;
	}
	
	public Map<String, XmlObject> getAllChilds(){
		return mChildMap;
	}
	
	/**
	 * Becomes true after the first putAttribute, even if the value put was null.
	 */
	public boolean hasAttribute() {
		return mAttribute != null;
	}
	
	public boolean hasChilds(){
		return mChildMap != null;
	}

    @Override
	public String toString() {
		return toString(this, " ");
	}

	/**
	 * Debug dump, not XML: each level adds one space of indent, and attributes print as "key :
	 * value". Both the opening and closing markers print as "<tag>", and an element with no
	 * attributes prints no opening marker.
	 */
	private String toString(XmlObject xml, String blank) {
		StringBuffer sb = new StringBuffer();
		if (xml.hasAttribute()) {
			sb.append(blank).append("\n<").append(xml.getTag()).append(">\n");
			for (Map.Entry<String, String> entry : xml.getAllAttribute()
					.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(blank);
				sb.append(blank);
				sb.append(key);
				sb.append(" : ");
				sb.append(value);
				sb.append("\n");
			}
		}
		if (xml.hasChilds()) {
			for (Map.Entry<String, XmlObject> entry : xml.getAllChilds()
					.entrySet()) {
				XmlObject child = entry.getValue();
				sb.append(toString(child, blank + " "));
				sb.append("\n");
			}
		}
		sb.append("<").append(xml.getTag()).append(">");
		return sb.toString();
	}
}
