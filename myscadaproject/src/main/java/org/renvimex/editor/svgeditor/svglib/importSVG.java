/*
 * Inserts an SVG library component into the active layer of the editor's current document as one
 * undoable action. It first refreshes a cached `.inf` JSON sidecar, holding the component's
 * offset, and a PNG icon whenever the `.inf` is missing or older than the SVG, using the
 * `svgImport.importSVG` processor. Otherwise it reads the offset back from the `.inf`. The SVG
 * text then has its id placeholder replaced by a random 8-digit prefix, is written to a scratch
 * file in the home directory and is parsed by Batik into a separate document. The actual DOM
 * splice lives in a Runnable handed to the handle's undo/redo list, paired with an undo Runnable
 * that removes the inserted group by its generated id.
 */
package org.renvimex.editor.svgeditor.svglib;

import com.google.gson.Gson;
import com.sun.org.apache.xerces.internal.impl.io.MalformedByteSequenceException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import objects.AttrComponent;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svglib.svgImport.LibraryInfo;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoAction;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoActionList;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.hmi.svgeditor.shape.AbstractShape;
import org.renvimex.hmi.svgeditor.shape.ShapeToolkit;
import org.renvimex.layers.LayerObject;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.XMLReader;

/**
 * Static helpers only; the class keeps no fields, so everything a call needs travels through
 * parameters and the editor's current handle.
 */
public class importSVG {

    /**
     * write PNG icon
     */
    private static boolean writePngIcon(String file, String newfile, int size){

        // Renders the SVG file to a PNG with Batik's transcoder, then copies the SVG's
        // last-modified time onto the PNG. Any exception is swallowed and reported as false, so
        // callers never see a throw.
        try{
            // Create a PNG transcoder
            PNGTranscoder transcoder = new PNGTranscoder();
            
            // Set the transcoding hints.
            transcoder.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(32));
        	// Both the width and height hints are fixed at 32 pixels.
        	transcoder.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(32));
            
            // Create the transcoder input.
        	String svgURI = new File(file).toURL().toString();
            // Batik takes its input as a URI string, so the path is turned into a file URL first.
            TranscoderInput input = new TranscoderInput(svgURI);

            // Create the transcoder output.
            OutputStream ostream = new FileOutputStream(newfile);
            TranscoderOutput output = new TranscoderOutput(ostream);

            // Save the image.
            transcoder.transcode(input, output);

            ostream.flush();
            ostream.close();
            
            File nf = new File(newfile);
            File of = new File(file);
            // The icon's timestamp is made equal to the source SVG's, not to the time the icon was
            // written.
            nf.setLastModified(of.lastModified());
                                
            return true;
        }catch(Exception ex){
        	return false;
        }
    }
    
	/**
	 * get Full XML Parser Class Name
	 */
	static public String getXMLParserClassName(){
	    // Asks the JAXP default SAX factory for a parser and returns its XMLReader's class name,
	    // which Batik's SAXSVGDocumentFactory uses to build its own reader. Any failure yields
	    // null.
	    try {
	        // Gets the current SAXParserFactory implementation.
	        SAXParserFactory factory = SAXParserFactory.newInstance();

	        // Get a SAXParser from the SAXParserFactory.
	        SAXParser saxParser = factory.newSAXParser();

	        // Gets the current XMLReader implementation class name.
	        XMLReader xmlReader = saxParser.getXMLReader();
	    return xmlReader.getClass().getName();
	    } catch (IllegalArgumentException e) {
	    return null;
	    } catch (Exception e) {
	    return null;
	    }
	}
	
	/**
	 * Add component to the last handle current Layer
	 * @param componentPath : path to component
	 */
	public static void importSVG(String componentPath, float posX, float posY){
		//Fix id duplicities
		Boolean checkIds = true;
		
    	//Move defs of the component into the document defs
		Boolean newDefsSearch = false;
		
    	//Normalize Gradients
		Boolean normalizeGradients = true;	
		
    	//Gradient controll
		Boolean gradientControl = true;
		
		// Offset read from or written to the `.inf`. If neither the processing step nor the `.inf`
		// supplies it, it stays null and the drop point is used without a shift.
		Point2D.Double bbox = null;
		
		// Cuts the last four characters, which assumes a `.svg` extension; e.g. `lib/valve.svg`
		// gives `lib/valve`, from which `valve.inf` and `valve.png` are derived. A path shorter
		// than four characters throws here, outside any try block.
		String shortenName = componentPath.substring(0, componentPath.length() - 4); 
		
		String infPath = shortenName + ".inf";
		
		File infFile = new File(infPath);
		
		String pngPath = shortenName + ".png";
		
		File svgFile = new File(componentPath);
		
		// The cache is rebuilt when the `.inf` is absent or has an older modification time than
		// the SVG. For example, editing the SVG after the `.inf` was written makes the comparison
		// true and reprocesses it.
		if(infFile.exists() == false || infFile.lastModified()<svgFile.lastModified())
		{
			try {
				// The processor class shares this class's simple name, hence the fully qualified
				// reference.
				org.renvimex.editor.svgeditor.svglib.svgImport.importSVG ctsvg = new org.renvimex.editor.svgeditor.svglib.svgImport.importSVG(componentPath);
				ctsvg.stripSVGOnly();
				ctsvg.normalizeAll();
				ctsvg.addPrefixesToIDS();
				// Runs after stripping, normalizing and id prefixing. The point it returns becomes
				// the `.inf` x/y and is later subtracted from the drop position.
				bbox = ctsvg.removeWhiteSpaceAroundComponent();
				ctsvg.saveDocument();
				
				// The sidecar record holds the file name plus the offset; x and y are left unset
				// when bbox is null.
				LibraryInfo ifnInfo = new LibraryInfo();
				ifnInfo.name = svgFile.getName();
				if(bbox != null)
					ifnInfo.x = bbox.getX();
				if(bbox != null)
					ifnInfo.y = bbox.getY();
				Gson gson = new Gson();
				String json = gson.toJson(ifnInfo);
				// The JSON is written as a single line, which is what the `readLine` in the cached
				// branch relies on.
				BufferedWriter output = new BufferedWriter(new FileWriter(infFile));
				output.write(json);
				output.close();
				
				//ok save png icon
				try{
					// An icon failure does not stop the import; `writePngIcon` already returns
					// false instead of throwing.
					writePngIcon(componentPath, pngPath, 32);
				}catch(Exception ex){				
				}
			} catch (Exception ex) {
			}
		}
		else
		{
			try {
				BufferedReader input =  new BufferedReader(new FileReader(infFile));
				// Only the first line is read, which is enough for the one-line JSON. A missing,
				// empty or malformed `.inf` ends in the empty catch and leaves bbox null.
				String line = input.readLine();
				Gson gson = new Gson();				
				LibraryInfo app = gson.fromJson(line, LibraryInfo.class);
				bbox = new Point2D.Double(app.x, app.y);
			}
			catch(Exception e)
			{
			}
		}
		
		// A final copy, so the anonymous Runnable below can capture it.
		final Point2D.Double bboxFinal = bbox;

		try{
			//ToFile svg
			String tmpFile = data.getHomeDir() + File.separatorChar + "comp.tmp";
			try{
				File temp = new File(tmpFile);
				temp.delete();
			} catch(Exception ex){}
			
			String xmlParserClassName;
			String svgXML = readFileAsString(componentPath);
			
			//Generate random 8-digit prefix
	        String prefix = String.format("%08d", new Random().nextInt(99999999));
	        //Replace prefix_id_ placeholders with the prefix
	        String oContent = svgXML;
	        // Every occurrence of the `prefix_id_` placeholder becomes the random prefix; e.g.
	        // with prefix `00412345`, `prefix_id_path1` becomes `00412345path1`.
	        // `nextInt(99999999)` yields 0 to 99999998, which is zero-padded to eight digits.
	        String content = oContent.replace("prefix_id_", prefix);
	        // An untrimmed copy kept for the re-encoding retry further down.
	        String replacedContent = new String(content);

			
	        int svgPos;
			// Drops anything before the first `<svg` tag, matched case-insensitively. A tag at
			// index 0, or no tag at all, leaves the content unchanged.
			if((svgPos = content.toLowerCase().indexOf("<svg")) > 0)
			{
				content = content.substring(svgPos);
			}
					
			BufferedOutputStream out = null;
			
			try{
				
				out = new BufferedOutputStream(new FileOutputStream(tmpFile));
	    		// The bytes are written in the platform default charset.
	    		out.write(content.getBytes());
	    	}catch (IOException ex){
	    		data.printStackTrace(ex);
	    	}finally{
	    		try{
	    			if(out!=null){
	    				out.close();
	    			}
	    		}catch (Exception ex) {
				}
	    	}
			

			//Now we can parse content with SDOMFactory
			
			InputStream is = new FileInputStream(tmpFile);
			xmlParserClassName = getXMLParserClassName();
			// The Batik factory is built on the JAXP default reader class found above.
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(xmlParserClassName);
	        SVGDocument doc = null;
	        try{
	        	doc = (SVGDocument)(factory.createDocument(xmlParserClassName, is));
	        }catch(MalformedByteSequenceException ex){
	        	int endPos;
	        	String doName = new File(componentPath).getName();
	        	// Strips the extension for the dialog text, case-insensitively; e.g. `Pump.SVG`
	        	// becomes `Pump`.
	        	if((endPos = doName.toLowerCase().lastIndexOf(".svg"))>=0){
	        		doName = doName.substring(0, endPos);
	        	}
	        	// Any answer other than Yes, including closing the dialog, abandons the import
	        	// before anything is inserted or queued.
	        	if(JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("COMPONENT-S-CONTAINS-UNSUPPORTED-CHARSET-DO-YOU-REALLY-WANT-TO-INSERT-IT"), doName), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("COMPONENT-WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false)) != JOptionPane.YES_OPTION){
	        		return;
	        	}
				System.err.println("MalformedByteSequenceException by createDocument");
				try{
					File temp = new File(tmpFile);
					temp.delete();
					temp = null;
				} catch(Exception ex2){}
				//re-encode the content as UTF-8 and write it again
				String recoded = new String(replacedContent.getBytes("UTF-8"));
				try {
					BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
					writer.write(recoded);
					writer.flush();
					writer.close();
		    	}catch (IOException ex2){
		    		data.printStackTrace(ex);
		    	}
				InputStream retryIs = new FileInputStream(tmpFile);
				// The retry uses a fresh factory. A second failure is only logged and leaves doc
				// null, which ends the import at the null check below.
				factory = new SAXSVGDocumentFactory(xmlParserClassName);
				try {
					doc = (SVGDocument)(factory.createDocument(xmlParserClassName, retryIs));
				} catch (Exception ex2) {
					data.printStackTrace(ex2);
				}
				retryIs.close();
	        }
	        catch(Exception ex){
	        	data.printStackTrace(ex);
	        }
	        is.close();
	        // Every parse failure ends here, with no undo action registered.
	        if(doc == null) return;
	        is = null;			
			
			final SVGDocument finalDoc = doc;
			// The group id is built from the same prefix as the element ids; the undo runnable
			// finds the inserted group through it.
			final String compId = "Comp" + prefix;
			
			//Now crate command that is given to ComponentManger;
			Runnable doRunnable = new Runnable() {
				@Override
				public void run() {
					// Splices the parsed component into the current document. The same runnable is
					// passed as both the do and the redo action.
					ArrayList<String> movedDefsIds = new ArrayList<String>();
					
					// The handle is looked up when the action runs, not when the import was
					// requested.
					SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
					
					// get current document                
					SVGDocument d = (SVGDocument) handle.getCanvas().getDocument();
					
					//Get Value of Root element in Current document
					Element currentRoot = d.getRootElement();
					
					//Get value of importedElement
					Element rootEls = finalDoc.getRootElement();
					
					// A first pass over the parsed document removes elements whose id contains
					// either fixed marker and unwraps groups that LayerObject treats as layers.
					NodeList childs = rootEls.getChildNodes();
					
					if(childs!=null){
						for(int l=0; l<childs.getLength(); l++){
							Element pm = null;
							// Non-element children fail the cast and are skipped by the empty
							// catch.
							try{
								pm = (Element)childs.item(l);
								if(pm.getAttribute("id").contains("pozadiNoSeL") || pm.getAttribute("id").contains("pozadi2NoSeL")){
									rootEls.removeChild(pm);
								}
	        					// If a layer group carries `inkscape:componentalign`, the group
	        					// stays and its element children only lose their groupmode
	        					// attribute. Otherwise each child is moved out in front of the
	        					// group, and the emptied group is then removed.
	        					if (pm.getClass().toString().endsWith("SVGOMGElement") && LayerObject.isElementLayer(pm)){
	        						NodeList lcs = pm.getChildNodes();
	        						Node ples = pm;
	        						String componentAlign = pm.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentalign");
	        						// back moving because of insertBefore
	        						for(int m=lcs.getLength()-1; m>=0; m--){
	        							Node cn = lcs.item(m);
	        							if(componentAlign!=null && componentAlign.length()>0 && cn instanceof Element){
	        								((Element)cn).removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "groupmode");
	        								((Element)cn).removeAttribute("inkscape:groupmode");
	        							}
	        							else{
	        								// Walking backwards and inserting each child before
	        								// the previously moved one keeps the original order.
	        								// For children A, B, C: C goes before the group, then
	        								// B before C, then A before B.
	        								rootEls.insertBefore(cn, ples);
	        								ples = cn;
	        							}
	        						}

	        						if(componentAlign==null || componentAlign.length()==0){
	        							pm.getParentNode().removeChild(pm);
	        						}
	        					}
							}
							catch(Exception ex){
							}
						}
					}
					
					//import document
					Element im = (Element) d.importNode(rootEls, true);                
					NodeList lcs = im.getChildNodes();
					if(normalizeGradients==false){
						//Retain all gradients
						normalizeSVG ns = new normalizeSVG(im);
						ns.normalizeGradients();
					}
					//Create list of Id of all objects with same id in document
					ArrayList<String> idlist = new ArrayList<String>();

					//Get the Id of all elements
					if(checkIds==false)
						svglib.checkId(currentRoot, idlist, null);				

					//Create Element to import
					Element pm = d.createElementNS(d.getDocumentElement().getNamespaceURI(), "g");
					// This is the id the undo runnable looks up to remove the component.
					pm.setAttributeNS(null, "id", compId);

					//Copy RootAttribute to group in NS http://www.w3.org/2000/svg
                    if(true)
                    {
                        String componentData="";

    					
    					// Each `xmlns` declaration missing from the target root is copied onto it,
    					// so prefixed names in the imported content keep their namespaces. The
    					// inkscape `componentData` value is captured along the way.
    					NamedNodeMap attr = rootEls.getAttributes();
                        for(int m=0; m<attr.getLength(); m++)
                        {
                            String name = attr.item(m).getLocalName();
                            String uri = attr.item(m).getNamespaceURI();
                            String nodeName = attr.item(m).getNodeName();

                            if(nodeName!=null && nodeName.contains("xmlns") && currentRoot.hasAttributeNS(attr.item(m).getNamespaceURI(), attr.item(m).getNodeName())==false)
                            {
                            	currentRoot.setAttributeNS(attr.item(m).getNamespaceURI(), attr.item(m).getNodeName(), attr.item(m).getNodeValue());
                            }
                            
                            if(name!=null && uri!=null && uri.contains("inkscape") && name.contains("componentData"))
                            {
                            	componentData = attr.item(m).getNodeValue();
                            }
                        }
                        
    					if(componentData != null && componentData.length()>0){
    						pm.removeAttribute("inkscape:componentData");
    						pm.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
    						pm.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:componentData", componentData.replace("\\u003d", "="));
    					}							                        
						
                    }
                    
					//Create References elements if Defs is requested by user
					if(newDefsSearch==true){
	    				Element defs = handle.getSvgResourcesManager().getDefsElement();                					
	    				if(im.getLocalName().equalsIgnoreCase("svg")){
	    					NodeList nl = im.getChildNodes();
	    					for(int i=0; i<nl.getLength(); i++){
	    						Element ci = null; 
	    						try{
	    							ci = (Element)nl.item(i);
	    							if(ci.getNodeName().equalsIgnoreCase("defs")){
	    								NodeList defl = ci.getChildNodes();
	    								for(int j=defl.getLength()-1; j>=0; j--){
		    								Element ce = null; 
		    								try{
		    									ce = (Element)defl.item(j);
		    									String id = ce.getAttribute("id");
		    									Boolean found = false;
		    									for(int k=0; k<idlist.size(); k++){
		    										String ss = idlist.get(k);
		    										if(ss.compareTo(id)==0){
		    											found = true;
		    											break;
		    										}
		    									}
		    									if(found){
		    										ce.setAttributeNS(null, "id", id + prefix);
		    										movedDefsIds.add(id);
		    									}
		    									defs.appendChild(ce);
		    								} catch(Exception ex){
		    								    data.printStackTrace(ex);
		    								}
	    								}
	    							}
	    							else{
	    								pm.appendChild(ci);
	    							}
	    						} catch(Exception ex){}
	    					}
	    				}
	    				else{
	   			    		pm.appendChild(im);
	    				}
	    			}
	    			else{
						// Moves the imported root's children into the group. The children of
						// `defs` elements are moved in as well, but the `defs` element itself
						// stays behind.
						lcs = im.getChildNodes();
						for(int i=0; i<lcs.getLength(); i++){
							Element ci = null; 
							try{
								if(lcs.item(i) instanceof Element){
									ci = (Element)lcs.item(i);
	    							if(ci.getNodeName().equalsIgnoreCase("defs")){
	    								NodeList defl = ci.getChildNodes();
	    								// Walking backwards keeps the indexes valid as the live
	    								// list shrinks. The `defs` children therefore land in the
	    								// group in reverse order.
	    								for(int j=defl.getLength()-1; j>=0; j--){
	    									Element ce = null; 
	    									try{
	    										ce = (Element)defl.item(j);
		   			    						pm.appendChild(ce);
	    									} catch(Exception ex){
	    									}
	    								}
	    							}
	    							else{
										pm.appendChild(ci);
										// `appendChild` detaches ci from the live child list, so
										// the index steps back to visit the node that slid into
										// this slot. For example, with children [a, b], moving a
										// at 0 leaves [b], and i returns to 0.
										i--;
	    							}
								}
							} catch(Exception ex){}
						}
	    			}

					//Append to defined Layer
			    	Element ael = Editor.getEditor().getHandlesManager().getCurrentHandle().getActiveLayerElement();
			        // The group is added to the active layer of the current handle.
			        ael.appendChild(pm);
			        
					float width = 0;
					float height = 0;
					try{
						// The box is measured only once the group is in the document. A null box
						// or an exception leaves width and height at 0.
						Rectangle2D.Double bbox = svglib.getBBOXDouble(pm);
						if(bbox!=null){
							width = (float)bbox.getWidth();
							height = (float)bbox.getHeight();
						}
					} catch (Exception ex) {
    					data.printStackTrace(ex);
					}
										
					//Write new data to attribute
					//Set component size
					String compsize = posX + ";" + posY + ";" + width + ";" + height;

					pm.removeAttribute("inkscape:componentSize");
					pm.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentSize");
					// Stored as x;y;width;height. For example, a drop at (100, 50) with a 24 by 16
					// box gives `100.0;50.0;24.0;16.0`.
					pm.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:componentSize", compsize.replace("\\u003d", "="));
					
			        //Normalize
	        		if(checkIds==false)
	        		{
						if(movedDefsIds.size()>0)
	        			{
	        				walkIDrefChange.walk(pm, pm, prefix, movedDefsIds);
	        			}
	            		svglib.checkId(pm, idlist, new ArrayList<String>());
	        		}
					

					if(gradientControl==false){			        
				        svglib.gradientControl();
					}
					
					//Get actual shape & translate it
					AbstractShape abShape = ShapeToolkit.getShapeModule(pm);
					Point2D.Double tp = new Point2D.Double(posX, posY);
					
					if(bboxFinal != null)
					{
						// The target is the drop point minus the cached offset; e.g. drop (100,
						// 50) with offset (10, 5) gives (90, 45).
						tp.x = tp.x - bboxFinal.getX();
						tp.y = tp.y - bboxFinal.getY();						
					}
					
		            HashSet<Element> selected = new HashSet<Element>();
		            selected.add(pm);
					
					UndoRedoAction al = abShape.translate(handle, selected, tp);
					// The translate action is executed directly here rather than queued on its
					// own.
					al.execute();
					
					//Parse
					String att = pm.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
					Gson gson = new Gson();
					// `componentData`, with `=` already restored, is parsed into AttrComponent and
					// walked over the group. An absent attribute reads as an empty string, which
					// Gson turns into null.
					walk.walk(pm, gson.fromJson(att, AttrComponent.class), pm);
					
					Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
				 }
			};		

			//create Runnable to undo Action
			Runnable undoRunnable = new Runnable() {
				@Override
				public void run() {
					// Removes the group found by `compId`. If it is not found, nothing changes.
					SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();

					// get current document                
					SVGDocument d = (SVGDocument) handle.getCanvas().getDocument();

	                Element pel = d.getElementById(compId);
	                if(pel!=null)
	                {
	                	pel.getParentNode().removeChild(pel);
	                }
				}
			};
			
			//Create add compoennt UndoRedo action
			SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
			SVGDocument d = (SVGDocument) handle.getCanvas().getDocument();
            HashSet<Element> forEvents = new HashSet<Element>();
            forEvents.add(d.getRootElement());            					
            // The document root is the only element placed in the action's element set.
            UndoRedoAction al = new UndoRedoAction("Insert Component", doRunnable, undoRunnable, doRunnable, forEvents);
            
            //Add UndoRedo action to  queue
            UndoRedoActionList dropAL = new UndoRedoActionList(al.getName(), false);
            dropAL.add(al);
            // The action is wrapped in its own list, which is added to the handle's undo/redo
            // history.
            handle.getUndoRedo().addActionList(dropAL, true);
            
		}
		catch(Exception ex){
			data.printStackTrace(ex);
		}
    }
    

	/**
	 * Reads the whole file into a buffer sized from its length and decodes it with the platform
	 * default charset. Any failure is logged and returns an empty string, and the import then
	 * carries on with that.
	 */
	private static String readFileAsString(String filePath){
	    byte[] buffer = null;
	    try {
	        File f = new File(filePath);
	        int size = (int) f.length();
	        buffer = new byte[size];
	        
	        BufferedInputStream bais = null;
	        try{
		        bais = new BufferedInputStream(new FileInputStream(f));
		        bais.read(buffer);
	        }finally{
	        	if(bais!=null){
	        		try {
						bais.close();
					} catch (IOException ex) {}
	        	}
	        }
	    } catch (Exception ex) {
	    	data.printStackTrace(ex);
	    	return "";
	    }
	    return new String(buffer);
	}
}
