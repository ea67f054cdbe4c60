/*
 * Turns an XML query document into flat path strings: the root names a file, and nested codequery
 * elements each carry a target path fragment. The constructor walks the codequery tree once, and
 * each leaf yields one path joining its ancestors' targets with single slashes. Documents come
 * from a file or are built from xpath strings, each becoming a direct child of the root. The
 * cached paths then feed getQueryStrings, getQueryTargets and toString.
 */
package org.jalnero.repository.query;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jalnero.repository.util.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Query implements Serializable {
	private Document doc;
	
	private String file;
	
	private List<String> queryStrings;
	
	private String attribute;
	
	public Query(Document qDoc) { 
		doc = qDoc;
		Element root = doc.getDocumentElement();
		file = root.getAttribute("file");
		this.queryStrings = createQueryStrings("", root);
	}

	public String getFile() {
		return file;
	}
	
	public Document getDocument(){
		return doc;
	}
	
	public String getQueryAttribute() {
		if(attribute == null) {
			NodeList list = doc.getElementsByTagName("codequery");
			if(list.getLength() > 0) {
				Element e = (Element) list.item(0);				
				String targetString = e.getAttribute("target");
				// A position predicate wins over any attribute test in the same target.
				if (targetString.contains("[position()=")) {
					attribute= "position";
				} else{
					int start = targetString.lastIndexOf("@");
					int end = targetString.lastIndexOf("=");
					if (start > -1 && end > -1 && end > start){
						attribute = targetString.substring(start + 1, end);
					}
				}
			}
		}
		return attribute;		
	}

	public static Query readQueryFromFile(String fileName) {
		Document queryDoc = XmlUtil.loadXmlFromFile(fileName);		
		return new Query(queryDoc);
	}

	public static Query makeQueryFromStrings(String fileName,
			String... xpaths) {
		Document doc = XmlUtil.makeDocument();
		
		Element eQuery = doc.createElement("query");
		eQuery.setAttribute("file", fileName);
		for(String path : xpaths) {
			Element eCodeQuery = doc.createElement("codequery");
			eCodeQuery.setAttribute("target", path);
			eQuery.appendChild(eCodeQuery);
		}
		doc.appendChild(eQuery);
		
		return new Query(doc);
	}
	
	public List<String> getQueryStrings() {
		return queryStrings;
	}

	/**
	 * For a root without a target and children "a" and "b/" (with b holding child "c"), this
	 * yields "/a" and "/b/c".
	 */
	private List<String> createQueryStrings(String queryStringStart, Element elem) {
		String newQueryStringStart = append(queryStringStart, elem.getAttribute("target"));
		List<Element> queryChildren = getQueryChildren(elem);
		List<String> queryStrings = new LinkedList<String>();
		// A leaf ends the recursion and contributes exactly its accumulated path.
		if (queryChildren.isEmpty()){
			queryStrings.add(newQueryStringStart);
			return queryStrings;
		}
		
		for(Element child : queryChildren) {
			queryStrings.addAll(createQueryStrings(newQueryStringStart, child));
		}

		return queryStrings;
	}
	
	private List<Element> getQueryChildren(Element elem) {
		List<Element> queryChildren = new LinkedList<Element>();
		NodeList nl = elem.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("codequery")) {
				queryChildren.add((Element) n);
			}
		}
		return queryChildren;
	}
	
	/**
	 * Trims at most one trailing slash from the root and adds a leading slash only when missing,
	 * so two empty strings give "/".
	 */
	private String append(String queryRoot, String queryNext) {
		if (queryRoot.endsWith("/")){
			queryRoot = queryRoot.substring(0, queryRoot.length() -1);
		}
		if (!queryNext.startsWith("/")){
			queryNext = "/" + queryNext;
		}
		return queryRoot + queryNext;
	}

	public Set<String> getQueryTargets() {
		Set<String> retSet = new HashSet<String>();
		for (String qs : queryStrings){
			// split drops trailing empty strings, so "/" gives an empty array.
			String [] parts = qs.split("/");
			// A query without a path ("/") has no target.
			if (parts.length == 0)
				continue;
			qs = parts[parts.length -1];
			
			// For "b[@id='1'][2]", this first cuts at "[@" to give "b"; the next cut strips any
			// remaining predicate.
			int index = qs.lastIndexOf( "[@" );
			if(index != -1) {				
				qs = qs.substring(0, index);
			}
			index = qs.lastIndexOf( "[" );
			if(index != -1) {
				qs = qs.substring(0, index);
			}
			// Equal element names from different paths collapse into one entry.
			retSet.add(qs);
		}
		return retSet;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(file).append(":");
		
		for(String s : queryStrings) {
			sb.append("\n");
			sb.append(s);
		}
		return sb.toString();
	}
}
