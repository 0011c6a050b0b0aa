/*
 * Reads and writes the current template's XML config file, converting between DOM nodes and
 * XmlObject trees. read parses the file at ConfigUtil.getCurrentTemplateConfig; if the file is
 * missing, it calls CopyUtil.initTemplate and checks again. If nothing usable results, read loads
 * the first bundled template from assets, resets the CurrentTemplate setting and deletes the
 * config file's folder. readXml and getAttributes build the tree recursively, and write with
 * writeAttribute serializes it back through XmlSerializer.
 */
package com.evrotia.diylock.parser;

import android.content.Context;
import android.util.Xml;

import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.SettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML转换为对象
 * 
 */
public class XmlParserUtils {

	/**
	 * Directory contents are deleted first because File.delete does not remove a non-empty
	 * directory. The final delete then removes the file itself or the emptied directory.
	 */
	public static void deleteFile(File file) { 
        if (file.exists()) { 
            if (file.isFile()) { 
                file.delete(); 
            } else if (file.isDirectory()) { 
                File files[] = file.listFiles(); 
                for (int i = 0; i < files.length; i++) { 
                    deleteFile(files[i]); 
                } 
            } 
            file.delete(); 
        } 
    } 
	
	/**
	 * Every failure is caught, so read never throws. It returns null only when neither the config
	 * file nor the asset fallback yields a tree.
	 */
	public static XmlObject read(Context context, String templateName) {
		File xml = null;
		XmlObject obj = null;
		try {
			xml = new File(
					ConfigUtil.getCurrentTemplateConfig(context));
			if (xml.exists()) {
				FileInputStream fis = new FileInputStream(xml);
				obj = readXml(fis);
				fis.close();
			} else {
				CopyUtil.initTemplate(context, templateName);
				xml = new File(ConfigUtil.getCurrentTemplateConfig(context));
				if (xml.exists()) {
					FileInputStream fis = new FileInputStream(xml);
					obj = readXml(fis);
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This branch also covers a config file that exists but fails to parse, since readXml
		// returns null on a SAXException. Deleting the parent folder means the next read finds no
		// file and goes through CopyUtil again.
		if (obj == null) {
			try {
				String name = ParserFactory.TEMPLATE_SET[0];
				obj = readDefault(context, name);
				// This runs only if readDefault succeeded, because an IOException jumps straight
				// to the catch below.
				SettingData.getInstance(context.getApplicationContext()).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
				deleteFile(xml.getParentFile());
			} catch (Exception e) {
				LogUtil.d("XmlParserUtil", e.toString());
			}
		}
		return obj;
	}

	private static XmlObject readDefault(Context context, String templateName) throws IOException {
		InputStream in = context.getAssets().open("template/" + templateName + ".xml");
		XmlObject obj;
		try {
			obj = readXml(in);
		} finally {
			in.close();
		}
		return obj;
	}

	protected static XmlObject readXml(InputStream inputStream) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// These settings stop the parser from processing DOCTYPE declarations and
				// expanding entity references. A parser without this feature throws, which is
				// ignored so parsing goes on.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser may not support this feature
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inputStream);
			Element root = dom.getDocumentElement();
			// Only element children of the root become children of the result. Text and comments
			// are dropped, and the root's own attributes are not copied.
			XmlObject object = new XmlObject(root.getNodeName());
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					XmlObject attr = getAttributes(n);
					String name = n.getNodeName();
					object.addChildren(name, attr);
				}
			}
			return object;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将节点的属性存入对象
	 * 
	 * @param n
	 */
	private static XmlObject getAttributes(Node n) {
		// Copies every attribute, then converts each element child the same way, so the whole
		// subtree under n ends up in the returned object. Same-named sibling elements collapse to
		// the last one, because children are keyed by name.
		XmlObject obj = new XmlObject(n.getNodeName());
		boolean hasAttributes = n.hasAttributes();
		if (hasAttributes) {
			NamedNodeMap attrs = n.getAttributes();
			for (int founded = 0; founded < attrs.getLength(); founded++) {
				Node attr = attrs.item(founded);
				String name = attr.getNodeName();
				String value = attr.getNodeValue();
				obj.putAttribute(name, value);
			}
		}

		boolean hasChild = n.hasChildNodes();
		if (hasChild) {
			NodeList list = n.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String name = child.getNodeName();
					XmlObject attr = getAttributes(child);
					obj.addChildren(name, attr);
				}
			}
		} else {
			return obj;
		}
		return obj;
	}

	/**
	 * Returns true only after the whole document has been written. A null layout, or any caught
	 * serializer or I/O exception, gives false.
	 */
	public static boolean write(Context context, XmlObject layout) {
		if (layout != null) {
			try {
				File file = new File(ConfigUtil.getCurrentTemplateConfig(context));
				if (!file.exists()) {
					file.createNewFile();
				}
				// openFileOutput with MODE_PRIVATE creates or truncates a file with the same name
				// in the app's private files directory and closes it at once. The content itself
				// goes to the ConfigUtil path through the stream below.
				context.openFileOutput(file.getName(),
						Context.MODE_PRIVATE).close();
				FileOutputStream outStream = new FileOutputStream(file);
				XmlSerializer xmlSerializer = Xml.newSerializer();
				xmlSerializer.setOutput(outStream, "UTF-8");
				xmlSerializer
						.setFeature(
								"http://xmlpull.org/v1/doc/features.html#indent-output",
								true);
				// The true argument writes standalone="yes" into the XML declaration, and the
				// indent-output feature above asks the serializer for line breaks and indentation.
				xmlSerializer.startDocument("UTF-8", true);
				writeAttribute(xmlSerializer, layout);
				xmlSerializer.endDocument();
				outStream.close();
				outStream.flush();
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Writes the start tag, then attributes, then children recursively, then the end tag.
	 * Attributes must come before any child because XmlSerializer only accepts them directly after
	 * startTag. Entries with a null key or value, and null children, are skipped.
	 */
	public static void writeAttribute(XmlSerializer xmlSerializer,
			XmlObject xml) throws IllegalArgumentException,
			IllegalStateException, IOException {
		String tag = xml.getTag();
		xmlSerializer.startTag(null, tag);
		if (xml.hasAttribute()) {
			Map<String, String> map = xml.getAllAttribute();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if((key != null) && (value != null)){
					xmlSerializer.attribute(null, key, value);
				}
			}
		}
		if (xml.hasChilds()) {
			Map<String, XmlObject> map = xml.getAllChilds();
			for (Map.Entry<String, XmlObject> entry : map
					.entrySet()) {
				XmlObject value = entry.getValue();
				if(value != null)
					writeAttribute(xmlSerializer, value);
			}
		}
		xmlSerializer.endTag(null, tag);
	}
}
