/*
 * Loads SVG files into Batik SVGDocument objects through the SAX-based factory and reads simple
 * facts from a loaded document: its width and height from the root attributes and its first defs
 * element.
 */
package org.renvimex.editor.visu;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.data;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public class svgHelper
{

  public svgHelper()
  {
  }

  public static SVGDocument getSvgFromString(String name)
  {
    File f = new File(name);
    return getSvg(f);
  }

  /**
   * Any failure while opening or parsing prints the stack trace and returns null, so callers must
   * check the result.
   */
  public static SVGDocument getSvg(File f)
  {  try
    {
      InputStream docStream=new FileInputStream(f);
            
      String parser =XMLResourceDescriptor.getXMLParserClassName();

      SAXSVGDocumentFactory df= new SAXSVGDocumentFactory(parser);      
      SVGDocument doc=null;
                
    doc=(SVGDocument)df.createDocument(parser,docStream);        
    docStream.close();    
    
    return doc;
    }
    catch(Exception ex)
    {
      data.printStackTrace(ex);
      return null;
    }
  }

  /**
   * Both parses run before either field is set, so a value such as "100px" or a missing height
   * leaves the size at (0,0) rather than half-filled.
   */
  public static Point2D.Double getSizeOfDoc(SVGDocument doc)
  {
    Point2D.Double size = new Point2D.Double(0,0);
    try{
    SVGSVGElement svgRoot = doc.getRootElement();
    String ws = svgRoot.getAttributeNS(null, "width");
    String hs = svgRoot.getAttributeNS(null, "height");

    Double wd = Double.parseDouble(ws);
    Double hd = Double.parseDouble(hs);

    size.x = wd;
    size.y = hd;
    }catch(Exception ex){}
    return size;
  }

  public static Element getDefsElement(SVGDocument doc)
  {
    Element defs = null;
    // This returns the first defs element in document order, or null when the document has none.
    NodeList nl = doc.getElementsByTagName("defs");
    if(nl.getLength()>0)defs = (Element)nl.item(0);
    return defs;
  }




}
