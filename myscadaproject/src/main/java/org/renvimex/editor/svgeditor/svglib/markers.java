/*
 * Helpers for SVG markers in the editor's current document: recolouring a marker's children,
 * resolving marker ids to elements, and turning marker markup into an element of that document
 * with a random id and a given colour. Each method reads the document from the current handle at
 * call time. All colouring goes through `getStyleFromElement.setGeneral` for both fill and stroke.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Random;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.hmi.library.Toolkit;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

public class markers {

	/**
	 * Change Color for selected marker
	 */
	public static void changeColorForMarker(String mid, String color){
		
		mid = Toolkit.toUnURLValue(mid);
		
		//get Element
		SVGDocument d =(SVGDocument) Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument();
		Element mel = d.getElementById(mid);
		// An unknown id leaves the document untouched.
		if(mel!=null){
			//Now find all path elements
			NodeList nl = mel.getChildNodes();
			// Only two levels are recoloured: the marker's direct element children and their
			// element children. Deeper descendants keep their colours.
			for(int i=0; i<nl.getLength(); i++){
				Node cn = nl.item(i);
				if(cn instanceof Element){
					Element ael = (Element)cn;
					getStyleFromElement gsfe = new getStyleFromElement(ael);
					gsfe.setGeneral(ael, "fill", color);
					gsfe.setGeneral(ael, "stroke", color);
					
					NodeList desc = ael.getChildNodes();
					for(int j=0; j<desc.getLength(); j++){
						Node dcn = desc.item(j);
						if(dcn instanceof Element){
							Element del = (Element)dcn;
							getStyleFromElement dgsfe = new getStyleFromElement(del);
							dgsfe.setGeneral(del, "fill", color);
							dgsfe.setGeneral(del, "stroke", color);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Collect the marker elements for the given ids
	 * @param markerEndsIDs : list of markerEnds Ids on components on document
	 */
	public static ArrayList<Element> removeUnusedMarkers(ArrayList<String> markerEndsIDs){
		// Nothing is removed here. Each id is resolved in the current document, and its element,
		// or null when not found, is added in input order.
		ArrayList<Element> markerEnds = new ArrayList<Element>();

		Editor.getEditor().getHandlesManager().getCurrentHandle().getSvgResourcesManager().getDefsElement();
		
		for(int i=0; i<markerEndsIDs.size(); i++){
			String id = markerEndsIDs.get(i);
			id = Toolkit.toUnURLValue(id);
			Element me = ((SVGDocument) Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument()).getElementById(id);
			markerEnds.add(me);
		}
		
		return markerEnds;
	}

	/**
	 * Get Element from string
	 * @param inkscape : marker markup as string
	 */
	public static Element getElementFromString(String inkscape, String color, String prefix) {
		Element marker = null;
		
		//create SVG element from string
	    SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
	    SVGDocument doc =(SVGDocument) handle.getCanvas().getDocument();
		
		//Wrap to svg
		String in = String.format("<svg contentScriptType=\"text/ecmascript\"  xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" zoomAndPan=\"magnify\" contentStyleType=\"text/css\"  preserveAspectRatio=\"xMidYMid meet\" xmlns=\"http://www.w3.org/2000/svg\"  version=\"1.1\">%s</svg>", inkscape);  
	    StringReader reader = new StringReader(in);
	    
	    SVGDocument svgDocument = null;
	    String url = "set the document URI, so Batik will be able to resolve relative path";
	    try {
	        // create the factory
	        String parser = XMLResourceDescriptor.getXMLParserClassName();
	        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
	        try{
		            // create your SVG Document from the reader
		        svgDocument = factory.createSVGDocument(url, reader);
	        }finally{
	        	reader.close();
	        }
	        
	        //Now we have svgDocument get Element and make some changes to assign color
	        Node first = svgDocument.getRootElement().getFirstChild();
	        // Skips whitespace and other non-element nodes to reach the first element. If there is
	        // none, the import fails, and the catch leaves marker null.
	        while(first != null && !(first instanceof Element)){
	        	first = first.getNextSibling();
	        }
	        // The element is imported into the current document but not inserted anywhere.
	        marker =(Element) doc.importNode((Element)first, true);
			// The id is the prefix, an underscore and eight zero-padded digits; e.g. prefix `m`
			// gives `m_00031337`.
			marker.setAttributeNS(null, "id", prefix + "_" + String.format("%08d", new Random().nextInt(99999999)));
			
			NodeList nl = marker.getChildNodes();
			// Only the marker's direct element children receive the colour.
			for(int i=0; i<nl.getLength(); i++){
				Node cn = nl.item(i);
				if(cn instanceof Element){
					Element el = (Element)cn;
					getStyleFromElement gsfe = new getStyleFromElement(el);
					gsfe.setGeneral(el, "fill", color);
					gsfe.setGeneral(el, "stroke", color);
				}
			}
	        
	    } catch (Exception e) {
	    }
		// Returns null on any failure, since the catch swallows every exception.
		return marker;
	}
	
}
