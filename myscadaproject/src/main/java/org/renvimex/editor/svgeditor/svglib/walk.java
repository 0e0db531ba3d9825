/*
 * Applies component templates to an SVG DOM subtree. walk visits child elements depth first, and
 * processThisNode rewrites each one in place from its Inkscape-namespace template attributes. A
 * componentData attribute on a child supplies the variable set used beneath it. Template values go
 * through evaluateExpression, which runs them as script expressions in a fresh Nashorn engine with
 * the component variables and the svglib element geometry bound; evaluateCommand evaluates only
 * the operand parts of click commands. Tag references are resolved with
 * TagDatabaseDialog.applyTagSets and re-registered in the project tag database under the element
 * id, so processThisNode needs an editor with a current handle.
 */
package org.renvimex.editor.svgeditor.svglib;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Type;
import java.util.List;
import java.util.StringTokenizer;

import javax.script.ScriptEngine;

import objects.AttrBar;
import objects.AttrChart;
import objects.AttrColor;
import objects.AttrColorInside;
import objects.AttrComp;
import objects.AttrComponent;
import objects.AttrComponentInside;
import objects.AttrGet;
import objects.AttrMove;
import objects.AttrOpacity;
import objects.AttrOpen;
import objects.AttrRotate;
import objects.AttrSet;
import objects.AttrSetList;
import objects.AttrText;
import objects.EffectListTag;
import objects.attrPomClass;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.hmi.library.color.SVGColorsManager;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.shape.ShapeToolkit;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Only static helpers carry behaviour; instances hold no state.
 */
public class walk {

    /**
     * The argument is ignored and nothing is stored.
     */
    public walk(AttrComponent componentId) {
    }

    /**
     * Recursively processes every element child of e, depth first. Each child is processed with
     * the inherited component before its own componentData is read, so its templates never see the
     * variables it declares, while its descendants do. oldParent is handed unchanged to every
     * level and only serves processThisNode's parent link in the label. Any exception while
     * handling a child abandons that child and its whole subtree, and the loop moves to the next
     * sibling.
     */
    public static void walk(Element e, AttrComponent componentOld, Element oldParent) {
        if (e == null) {
            return;
        }

        // A childless element ends the recursion here.
        if (e.getChildNodes().getLength() == 0) {
            return;
        }

        NodeList nList = e.getChildNodes();
        AttrComponent component = componentOld;

        for (int i = 0; i < nList.getLength(); i++) {

            try {

                // Text, comment and other non-element children fail this cast; the
                // ClassCastException lands in the empty catch and the child is skipped.
                Element eroot1 = (Element) nList.item(i);

                // Runs before componentData is parsed, so this element's own templates use the
                // component received from above.
                processThisNode(eroot1, component, oldParent);

                // DOM getAttributeNS returns an empty string for a missing attribute, which is why
                // emptiness rather than null decides whether a new component starts.
                String componentData = eroot1.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
                if (componentData != null && !componentData.isEmpty()) {
                    Gson gsonComponent = new Gson();
                    AttrComponent newComponent = gsonComponent.fromJson(componentData, AttrComponent.class);
                    // Declared values may refer to the enclosing component's variables, e.g. a
                    // value "prefix+'_in'" with an outer string variable prefix = "P1" is stored
                    // as "P1_in" before the new component takes over.
                    for (AttrComponentInside attrComponentInside : newComponent.list) {
                        attrComponentInside.value = evaluateExpression(attrComponentInside.value, component);
                    }
                    component = newComponent;
                }

                // The recursion receives the new component, so nested componentData layers each
                // resolve against the layer directly above them.
                walk(eroot1, component, oldParent);

            } catch (Exception e1) {
            }

        }

    }

    /**
     * Rewrites eroot1 from each attribute whose namespace URI contains "inkscape". Most keys are
     * matched with contains, so any local name containing e.g. "opac" takes the visibility branch,
     * while the vypln variants need an exact, case-insensitive name. Attributes are handled in DOM
     * attribute order, and each branch writes straight into the element. An uncaught exception
     * such as a bad number propagates to walk, which then skips the remaining attributes and the
     * subtree.
     */
    public static void processThisNode(Element eroot1, AttrComponent component, Element oldParent) {
        // Collects the re-serialised lblTemplate entries as comma-joined JSON objects; no other
        // branch writes to it.
        String label = "";
        String attrInscapeTxt = "lblTemplate";
        NamedNodeMap nodeMap = eroot1.getAttributes();
        // The project owning the current handle, used to resolve tag sets and to update tag
        // references.
        Project p = Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().getProject();
        String id = eroot1.getAttribute("id");
        // The element's current animation settings; the previous tag names are read from it so
        // each tag reference can be moved from the old tag to the new one.
        animObject anim = Editor.getEditor().elementOperations.getAnimObject(eroot1);
        for (int j = 0; j < nodeMap.getLength(); j++) {
            String name = nodeMap.item(j).getLocalName();
            String namespaceURI = nodeMap.item(j).getNamespaceURI();

            // Handle used to compute transformed shape bounds in the transform-centre branches.
            SVGHandle myHandle = svglib.getLastHandle();

            // The evaluated text replaces the element's entire content, because setTextContent
            // removes all existing child nodes.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains("textik"))) {
                String textText = nodeMap.item(j).getNodeValue();
                textText = evaluateExpression(textText, component);
                eroot1.setTextContent(textText);
            }

            // The value is a fraction of the element's width, e.g. 0.5 on a shape 40 wide gives
            // inkscape:transform-center-x = 20.0.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains("transform-center-template-x"))) {

                String textText = nodeMap.item(j).getNodeValue();

                Rectangle2D r2 = null;

                // Bounds come from the transformed shape when the shape module yields one,
                // otherwise from svglib.getBBOXDouble.
                if (ShapeToolkit.getShapeModule(eroot1).getTransformedShape(myHandle, eroot1, false) != null) {
                    r2 = ShapeToolkit.getShapeModule(eroot1).getTransformedShape(myHandle, eroot1, false).getBounds2D();
                } else {
                    r2 = svglib.getBBOXDouble(eroot1);
                }

                // The value is not evaluated, so it must be a plain number; a
                // NumberFormatException leaves this method and walk skips the element and its
                // subtree.
                double tW = Double.parseDouble(textText) * r2.getWidth();
                eroot1.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:transform-center-x", String.valueOf(tW));

                svglib.setBBoxValues(eroot1);


            }

            // Same as the x branch but scaled by height, e.g. 0.25 on a shape 80 high gives 20.0.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains("transform-center-template-y"))) {

                String textText = nodeMap.item(j).getNodeValue();

                Rectangle2D r2 = null;

                if (ShapeToolkit.getShapeModule(eroot1).getTransformedShape(myHandle, eroot1, false) != null) {
                    r2 = ShapeToolkit.getShapeModule(eroot1).getTransformedShape(myHandle, eroot1, false).getBounds2D();
                } else {
                    r2 = svglib.getBBOXDouble(eroot1);
                }

                double tH = Double.parseDouble(textText) * r2.getHeight();
                eroot1.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:transform-center-y", String.valueOf(tH));

            }

            // Value has the form "colour" or "colour,percent", where percent darkens below 100 and
            // brightens above it.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape")&& name.equalsIgnoreCase("vypln"))) {
                String textColor = nodeMap.item(j).getNodeValue();

                // 100 means the colour is used unchanged.
                int procento = 100;

                //posilam hodnotu i s procenty od jasu
                if (textColor.contains(",")) {
                    // "#804020,50" splits into "#804020" and "50"; a percent that is not an
                    // integer silently keeps 100.
                    String[] barvaProcento = textColor.split(",");
                    if (barvaProcento != null) {
                        if (barvaProcento.length > 1) {
                            try {
                                procento = Integer.valueOf(barvaProcento[1]);
                            } catch (Exception e) {
                            }
                        }
                        textColor = barvaProcento[0];
                    }
                }

                // A literal "#..." colour skips script evaluation; anything else is evaluated
                // first. The result must look like "#RRGGBB", since characters 1 to 6 are parsed
                // as three hex pairs and a shorter string throws.
                if (!textColor.startsWith("#")) {
                    textColor = evaluateExpression(textColor, component);
                }
                int cR = Integer.valueOf(textColor.substring(1, 3), 16);
                int cG = Integer.valueOf(textColor.substring(3, 5), 16);
                int cB = Integer.valueOf(textColor.substring(5, 7), 16);
                Color tmp = new Color(cR, cG, cB);
                // Darkening scales every channel, e.g. "#804020,50" gives 64, 32, 16, written as
                // "#402010".
                if (procento < 100) {
                    //tmavsi o procenta
                    tmp = new Color(procento * tmp.getRed() / 100, procento * tmp.getGreen() / 100, procento * tmp.getBlue() / 100);
                    textColor = String.format("#%02X%02X%02X", tmp.getRed(), tmp.getGreen(), tmp.getBlue());
                } else if (procento > 100) {
                    //svetlejsi o procenta
                    int r = procento * tmp.getRed() / 100;
                    int g = procento * tmp.getGreen() / 100;
                    int b = procento * tmp.getBlue() / 100;

                    // A channel above 255 is clamped and the other two shrink by the same ratio,
                    // keeping their proportions: 300 becomes 255 and 150 and 75 become 127 and 63
                    // (the compound assignment truncates), so "#C86432,150" ends as "#FF7F3F".
                    if (r > 255) {
                        g *= 255.0 / r;
                        b *= 255.0 / r;
                        r = 255;
                    }
                    if (g > 255) {
                        r *= 255.0 / g;
                        b *= 255.0 / g;
                        g = 255;
                    }
                    if (b > 255) {
                        r *= 255.0 / b;
                        g *= 255.0 / b;
                        b = 255;
                    }

                    tmp = new Color(r, g, b);
                    textColor = String.format("#%02X%02X%02X", tmp.getRed(), tmp.getGreen(), tmp.getBlue());
                }

                // DOM getAttribute returns "" when style is absent, and the length check then
                // skips the branch, so an element without a style attribute gets no fill.
                String style = eroot1.getAttribute("style");

                if (style != null & style.length() > 0) {

                    String[] styles = style.split(";");
                    Boolean isStyle = false;
                    // Each "fill" declaration found calls changeProperty, which rewrites the first
                    // "fill:" occurrence; isStyle then stops the value from being prepended as
                    // well.
                    for (int x = 0; x < styles.length; x++) {
                        String[] styleParam = styles[x].split(":");
                        if (styleParam.length == 2) {
                            if (styleParam[0].trim().equalsIgnoreCase("fill")) {
                                style = changeProperty(style, "fill", textColor);
                                eroot1.setAttributeNS(null, "style", style);
                                isStyle = true;
                            }
                        }
                    }
                    if (!isStyle) {
                        // With no fill declaration present, the fill is prepended in front of the
                        // existing style.
                        eroot1.setAttributeNS(null, "style", "fill:" + textColor + ";" + style);
                    }
                }
            }


            // Value is a JSON string array whose first half holds stop colours and second half
            // holds saturation percentages, e.g. ["red","blue","50","100"]. A malformed value or
            // any later failure is swallowed, leaving the gradient partly or entirely unchanged.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape")&& name.equalsIgnoreCase("vyplnGradFill"))) {

                try {
                    String textColor = nodeMap.item(j).getNodeValue();
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> myContent = gson.fromJson(textColor, type);

                    if (myContent != null && myContent.size() > 0) {

                        getStyleFromElement gradFill = new getStyleFromElement(eroot1);
                        // The fill element is where the stop children are searched; when there is
                        // none, nothing changes.
                        Element fillElement = gradFill.getFillElement();
                        if (fillElement != null) {
                            NodeList nl = fillElement.getChildNodes();
                            int nodeList = 0;
                            for (int i = 0; i < nl.getLength(); i++) {
                                Node nd = nl.item(i);
                                if (nd instanceof Element) {
                                    Element ee = (Element) nd;
                                    // Stops are recognised by their DOM implementation class name
                                    // rather than by tag name.
                                    if (ee.getClass().toString().endsWith("SVGOMStopElement")) {
                                        getStyleFromElement stElement = new getStyleFromElement(ee);
                                        String orig = stElement.stopColor;

                                        // nodeList counts every element child, not only stops, so
                                        // list index k belongs to the k-th element child. Stops
                                        // whose current stop-color is empty are left alone but
                                        // still counted.
                                        if (myContent.size() > nodeList && orig != null && !orig.isEmpty()) {
                                            String newColor = myContent.get(nodeList);
                                            newColor = evaluateExpression(newColor, component);

                                            if (newColor != null && !newColor.isEmpty()) {

                                                // A colour that SVGColorsManager cannot parse gives
                                                // baseC null, and the colour is then written without
                                                // any saturation change.
                                                Color baseC = SVGColorsManager.getColor(newColor);
                                                Color newC = baseC;

                                                // The percentage for a stop sits half the list
                                                // length further on: with four entries, the stop at
                                                // index 0 reads its percentage from index 2.
                                                if (baseC != null && myContent.size() > nodeList + myContent.size() / 2) {
                                                    int alpha = 100;
                                                    try {
                                                        alpha = Integer.valueOf(myContent.get(nodeList + myContent.size() / 2));
                                                    } catch (Exception e) {
                                                    }

                                                    int r = baseC.getRed();
                                                    int g = baseC.getGreen();
                                                    int b = baseC.getBlue();
                                                    float hsb[] = new float[3];
                                                    hsb = Color.RGBtoHSB(baseC.getRed(), baseC.getGreen(), baseC.getBlue(), null);

                                                    // The percentage becomes a ratio clamped to 0..1, so
                                                    // values above 100 cannot oversaturate and negative
                                                    // values give grey.
                                                    double pomerProcenta = (0 + alpha);
                                                    double pomer = pomerProcenta / 100;

                                                    if (pomer < 0) {
                                                        pomer = 0;
                                                    }
                                                    if (pomer > 1) {
                                                        pomer = 1;
                                                    }

                                                    // Only saturation is scaled; hue and brightness are
                                                    // kept. For pure red at "50", saturation drops from
                                                    // 1 to 0.5, giving RGB 255, 128, 128.
                                                    float saturation = (float) pomer * (0 + hsb[1]);

                                                    try {
                                                        newC = Color.getHSBColor(hsb[0], saturation, hsb[2]);
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                String color = SVGColorsManager.getColorString(newC);
                                                stElement.setGeneral(ee, "stop-color", color);

                                            }

                                        }

                                    }

                                    // Incremented for every element child, stop or not, which
                                    // keeps list positions aligned with child positions.
                                    nodeList++;
                                }

                            }

                            // Re-renders every node that uses this gradient so the changed stops
                            // become visible.
                            Editor.getEditor().getHandlesManager().getCurrentHandle().getSvgResourcesManager().refreshNodesUsingResource(fillElement.getAttribute("id"));

                        }

                    }

                } catch (Exception e) {
                }


            }


            // Always evaluated; a literal such as "#ff0000" fails as a script, and
            // evaluateExpression then returns it unchanged, so it still passes through. Like fill,
            // nothing happens when the element has no style attribute.
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape")&& name.equalsIgnoreCase("vyplnStroke"))) {
                String textColor = nodeMap.item(j).getNodeValue();
                textColor = evaluateExpression(textColor, component);

                String style = eroot1.getAttribute("style");

                if (style != null & style.length() > 0) {

                    String[] styles = style.split(";");
                    Boolean isStyle = false;
                    for (int x = 0; x < styles.length; x++) {
                        String[] styleParam = styles[x].split(":");
                        if (styleParam.length == 2) {
                            if (styleParam[0].trim().equalsIgnoreCase("stroke")) {
                                style = changeProperty(style, "stroke", textColor);
                                eroot1.setAttributeNS(null, "style", style);
                                isStyle = true;
                            }
                        }
                    }
                    if (!isStyle) {
                        eroot1.setAttributeNS(null, "style", "stroke:" + textColor + ";" + style);
                    }
                }
            }

            // The evaluated size is written in points, e.g. "12" becomes "font-size:12pt".
            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains("textFontSize"))) {
                String fontSize = nodeMap.item(j).getNodeValue();
                fontSize = evaluateExpression(fontSize, component);

                String style = eroot1.getAttribute("style");

                if (style != null & style.length() > 0) {

                    String[] styles = style.split(";");
                    Boolean isStyle = false;
                    for (int x = 0; x < styles.length; x++) {
                        String[] styleParam = styles[x].split(":");
                        if (styleParam.length == 2) {
                            if (styleParam[0].trim().equalsIgnoreCase("font-size")) {
                                style = changeProperty(style, "font-size", fontSize + "pt");
                                eroot1.setAttributeNS(null, "style", style);
                                isStyle = true;
                            }
                        }
                    }
                    if (!isStyle) {
                        eroot1.setAttributeNS(null, "style", "font-size:" + fontSize + "pt;" + style);
                    }
                }
            }

            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains("opac"))) {
                String attrOpacVal = nodeMap.item(j).getNodeValue();
                // Value is "value;start;end", each part evaluated and parsed as a number; fewer
                // than three parts are ignored.
                String[] opacVal = attrOpacVal.split(";");
                if (opacVal.length >= 3) {

                    try {

                        String proExpTag = evaluateExpression(opacVal[0], component);
                        String proExpStart = evaluateExpression(opacVal[1], component);
                        String proExpEnd = evaluateExpression(opacVal[2], component);

                        Double cObjTagVal = Double.parseDouble(proExpTag);
                        Double cObjTagValStart = Double.parseDouble(proExpStart);
                        Double cObjTagValEnd = Double.parseDouble(proExpEnd);

                        String visi = "hidden";

                        // The range is inclusive: "5;0;10" and "10;0;10" are visible, while
                        // "11;0;10" is hidden.
                        if (cObjTagVal >= cObjTagValStart && cObjTagVal <= cObjTagValEnd) {
                            visi = "visible";
                        }

                        String style = eroot1.getAttribute("style");

                        if (style != null & style.length() > 0) {

                            String[] styles = style.split(";");
                            Boolean isStyle = false;
                            for (int x = 0; x < styles.length; x++) {
                                String[] styleParam = styles[x].split(":");
                                if (styleParam.length == 2) {
                                    if (styleParam[0].trim().equalsIgnoreCase("visibility")) {
                                        style = changeProperty(style, "visibility", visi);
                                        eroot1.setAttributeNS(null, "style", style);
                                        isStyle = true;
                                    }
                                }
                            }
                            if (!isStyle) {
                                eroot1.setAttributeNS(null, "style", "visibility:" + visi + ";" + style);
                            }
                        } else {
                            // Unlike the other style branches, an element with no style attribute
                            // still receives the visibility declaration.
                            eroot1.setAttributeNS(null, "style", "visibility:" + visi + ";");
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            }

            //atribut new chceme zapsat do objektu inkscape lablel s parametry editoru

            if ((name != null && namespaceURI != null) && (namespaceURI.contains("inkscape") && name.contains(attrInscapeTxt))) {
                // The value is a comma-separated sequence of JSON objects without brackets, so it
                // must start with "{" and end with "}".
                String labelTemplate = nodeMap.item(j).getNodeValue();
                if (labelTemplate.startsWith("{") && labelTemplate.endsWith("}")) {
                    Gson gson;

                    // vytahnout zaznam do listu pomocnych trid attrPom - do attrPom.attr je ulozen typ

                    Type listType = new TypeToken<List<attrPomClass>>() {
                    }.getType();
                    // The text is parsed twice with the same brackets added: Gson reads each
                    // object's attr type, and json-simple provides each object's raw JSON by the
                    // same index k.
                    List<attrPomClass> list = new Gson().fromJson("[" + labelTemplate + "]", listType);

                    JSONArray jSONArrayList = (JSONArray) JSONValue.parse("[" + labelTemplate + "]");

                    for (int k = 0; k < list.size(); k++) {

                        String json = jSONArrayList.get(k).toString();

                        //zmena effect listu

                        if (list.get(k).attr.equals("effectlist")) {
                            gson = new Gson();
                            // Each effect entry gets its tag resolved and its min and max
                            // evaluated. The old tag is taken from the same index of the current
                            // effect list, and an old entry that is missing leaves it as "".
                            EffectListTag obj = gson.fromJson(json, EffectListTag.class);
                            for (int i = 0; i < obj.list.size(); i++) {

                                String old = "";

                                try {
                                    // ziskam puvodni tag
                                    old = anim.effectList.list.get(i).tag;
                                } catch (Exception e) {
                                }

                                // applyTagSets yields the resolved tag at index 0 and its alias at
                                // index 1; every tag branch below uses this same pair.
                                String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.list.get(i).tag, component));

                                obj.list.get(i).tag = tagDB[0];
                                obj.list.get(i).alias = tagDB[1];

                                try {
                                    //zmenit vazby v tagach

                                    p.getData().db.changeReference(old, obj.list.get(i).tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                } catch (Exception ex) {
                                }

                                obj.list.get(i).min = evaluateExpression(obj.list.get(i).min, component);
                                obj.list.get(i).max = evaluateExpression(obj.list.get(i).max, component);

                            }

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            // Entries are joined with commas so the label keeps the bracketless
                            // format of lblTemplate.
                            label += gson.toJson(obj, EffectListTag.class);

                        }

                        //zmena open

                        if (list.get(k).attr.equals("open")) {
                            gson = new Gson();
                            AttrOpen obj = gson.fromJson(json, AttrOpen.class);

                            // Supported forms: "g;expr" and "v;expr" evaluate the operand, "v;a;b"
                            // evaluates both operands, and "v;cmdPDF:a:b" evaluates the two parts
                            // after cmdPDF. Any other prefix, a single-part command, or a cmdPDF
                            // without exactly three parts is kept unchanged.
                            String[] openCommand = obj.command.split(";");
                            if (openCommand != null && openCommand.length > 1) {

                                if (openCommand[0].equalsIgnoreCase("g")) {
                                    obj.command = "g;" + evaluateExpression(openCommand[1], component);
                                } else if (openCommand[0].equalsIgnoreCase("v")) {
                                    if (openCommand.length >= 3) {
                                        obj.command = "v;" + evaluateExpression(openCommand[1], component) + ";" + evaluateExpression(openCommand[2], component);
                                    } else if (openCommand[1].startsWith("cmdPDF:")) {
                                        String[] pdfPrint = openCommand[1].split(":");
                                        if (pdfPrint != null && pdfPrint.length == 3) {
                                            obj.command = "v;" + "cmdPDF:" + evaluateExpression(pdfPrint[1], component) + ":" + evaluateExpression(pdfPrint[2], component);
                                        }
                                    } else {
                                        obj.command = "v;" + evaluateExpression(openCommand[1], component);
                                    }
                                }
                            }
                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrOpen.class);
                        }

                        //zmena getu

                        if (list.get(k).attr.equals("get")) {
                            gson = new Gson();
                            AttrGet obj = gson.fromJson(json, AttrGet.class);
                            // The old tag of a single-tag animation comes from anim, so a new
                            // element with no previous binding depends on what anim returns.
                            String old = anim.getAttrGetTag();
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrGet.class);
                        }

                        //zmena color

                        if (list.get(k).attr.equals("color")) {
                            gson = new Gson();
                            // Each colour entry is matched by index to anim.attrColor for its old
                            // tag; data, datamax and param are evaluated per entry. An index past
                            // the current list throws and abandons the rest of this element.
                            AttrColor obj = gson.fromJson(json, AttrColor.class);
                            for (int i = 0; i < obj.list.size(); i++) {
                                AttrColorInside attrColorIn = obj.list.get(i);
                                String old = anim.attrColor.list.get(i).tag;
                                String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(attrColorIn.tag, component));
                                attrColorIn.tag = tagDB[0];
                                attrColorIn.alias = tagDB[1];
                                try {
                                    p.getData().db.changeReference(old, attrColorIn.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                } catch (Exception ex) {
                                }
                                attrColorIn.data = evaluateExpression(attrColorIn.data, component);
                                attrColorIn.datamax = evaluateExpression(attrColorIn.datamax, component);
                                attrColorIn.param = evaluateExpression(attrColorIn.param, component);

                            }

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrColor.class);

                        }

                        //zmena opacity

                        if (list.get(k).attr.equals("opac")) {
                            gson = new Gson();
                            // Same single-tag handling as get, with min and max evaluated
                            // afterwards.
                            AttrOpacity obj = gson.fromJson(json, AttrOpacity.class);
                            String old = anim.getAttrOpacityTag();
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }
                            obj.max = evaluateExpression(obj.max, component);
                            obj.min = evaluateExpression(obj.min, component);

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrOpacity.class);
                        }

                        //zmena rotate

                        if (list.get(k).attr.equals("rotate")) {
                            gson = new Gson();
                            // Same single-tag handling as opacity, with min and max evaluated
                            // afterwards.
                            AttrRotate obj = gson.fromJson(json, AttrRotate.class);
                            String old = anim.getAttrRotateTag();
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];

                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }

                            obj.max = evaluateExpression(obj.max, component);
                            obj.min = evaluateExpression(obj.min, component);

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrRotate.class);

                        }

                        //zmena move

                        if (list.get(k).attr.equals("move")) {
                            gson = new Gson();
                            // The old tag comes from anim.attrMove, and pathID may be rewritten
                            // with the element's numeric id prefix.
                            AttrMove obj = gson.fromJson(json, AttrMove.class);
                            String old = anim.attrMove.tag;
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }

                            String projectPrefix = "";

                            // Ids whose first eight characters are digits yield a prefix, e.g.
                            // "12345678rect1" gives "12345678"; otherwise the prefix stays "".
                            if (id.length() > 8) {
                                projectPrefix = id.substring(0, 8);
                                if (!projectPrefix.matches("^[0-9]{8}$")) {
                                    projectPrefix = "";
                                }
                            }
                            String pathElement = evaluateExpression(obj.pathID, component);
                            // If evaluation returns the path id unchanged, including when the
                            // script fails and the input comes back as is, the path is treated as
                            // a local id and prefixed, e.g. "path3" becomes "12345678path3"; an
                            // evaluated result is used as it stands.
                            if (pathElement.equals(obj.pathID)) {
                                obj.pathID = projectPrefix + obj.pathID;
                            } else {
                                obj.pathID = pathElement;
                            }
                            obj.max = evaluateExpression(obj.max, component);
                            obj.min = evaluateExpression(obj.min, component);

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrMove.class);

                        }

                        //zmena bar

                        if (list.get(k).attr.equals("bar")) {
                            gson = new Gson();
                            // Same single-tag handling as opacity, with min and max evaluated
                            // afterwards.
                            AttrBar obj = gson.fromJson(json, AttrBar.class);
                            String old = anim.getAttrBarTag();
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }
                            obj.max = evaluateExpression(obj.max, component);
                            obj.min = evaluateExpression(obj.min, component);

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrBar.class);

                        }

                        //zmena chart

                        if (list.get(k).attr.equals("chart")) {
                            // The chart block has a single try, so a failure in any entry logs the
                            // exception and leaves the whole chart out of the label.
                            try {
                                gson = new Gson();
                                AttrChart obj = gson.fromJson(json, AttrChart.class);
                                for (int i = 0; i < obj.list.size(); i++) {
                                    String old = anim.attrChart.list.get(i).tag;
                                    String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.list.get(i).tag, component));
                                    obj.list.get(i).tag = tagDB[0];
                                    obj.list.get(i).alias = tagDB[1];
                                    p.getData().db.changeReference(old, obj.list.get(i).tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                }

                                if (!label.isEmpty()) {
                                    label += ",";
                                }
                                label += gson.toJson(obj, AttrChart.class);
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }

                        //zmena set

                        if (list.get(k).attr.equals("set")) {
                            gson = new Gson();
                            AttrSet obj = gson.fromJson(json, AttrSet.class);
                            // No previous tag is looked up for a single set; the reference update
                            // starts from "".
                            String old = "";

                            // A leading "=" in the evaluated tag sets memory to "YES", and every
                            // "=" is removed from the resolved tag, e.g. an evaluated "=M10" is
                            // stored with memory "YES" and no "=" in its tag.
                            String tagOld = evaluateExpression(obj.tag, component);

                            if (tagOld.trim().startsWith("=")) {
                                obj.memory = "YES";
                            } else {
                                obj.memory = "NO";
                            }

                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, tagOld);
                            obj.tag = tagDB[0].replace("=", "");
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }

                            obj.prompt = evaluateExpression(obj.prompt, component);
                            // src goes through evaluateCommand, so command codes are preserved and
                            // only their operands are evaluated.
                            obj.src = evaluateCommand(obj.src, component);
                            obj.type = evaluateExpression(obj.type, component);

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrSet.class);
                        }

                        //zmena setlist

                        if (list.get(k).attr.equals("setlist")) {
                            gson = new Gson();
                            // The click, up and down lists are each matched by index to the same
                            // list in anim.attrSetList for their old tags; every entry follows the
                            // same memory, tag and evaluation rules as a single set.
                            AttrSetList obj = gson.fromJson(json, AttrSetList.class);

                            for (int i = 0; i < obj.listClick.size(); i++) {
                                AttrSet attr = obj.listClick.get(i);
                                String old = anim.attrSetList.listClick.get(i).tag;

                                String tagOld = evaluateExpression(attr.tag, component);
                                if (tagOld.trim().startsWith("=")) {
                                    attr.memory = "YES";
                                } else {
                                    attr.memory = "NO";
                                }

                                String[] tagDB = TagDatabaseDialog.applyTagSets(p, tagOld);
                                attr.tag = tagDB[0].replace("=", "");
                                attr.alias = tagDB[1];
                                try {
                                    p.getData().db.changeReference(old, attr.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                } catch (Exception ex) {
                                }
                                attr.prompt = evaluateExpression(attr.prompt, component);
                                attr.src = evaluateCommand(attr.src, component);
                                attr.type = evaluateExpression(attr.type, component);

                            }

                            for (int i = 0; i < obj.listUp.size(); i++) {
                                AttrSet attr = obj.listUp.get(i);
                                String old = anim.attrSetList.listUp.get(i).tag;
                                String tagOld = evaluateExpression(attr.tag, component);
                                if (tagOld.trim().startsWith("=")) {
                                    attr.memory = "YES";
                                } else {
                                    attr.memory = "NO";
                                }

                                String[] tagDB = TagDatabaseDialog.applyTagSets(p, tagOld);
                                attr.tag = tagDB[0].replace("=", "");
                                attr.alias = tagDB[1];
                                try {
                                    p.getData().db.changeReference(old, attr.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                } catch (Exception ex) {
                                }
                                attr.prompt = evaluateExpression(attr.prompt, component);
                                attr.src = evaluateCommand(attr.src, component);
                                attr.type = evaluateExpression(attr.type, component);
                            }

                            for (int i = 0; i < obj.listDown.size(); i++) {
                                AttrSet attr = obj.listDown.get(i);
                                String old = anim.attrSetList.listDown.get(i).tag;
                                String tagOld = evaluateExpression(attr.tag, component);
                                if (tagOld.trim().startsWith("=")) {
                                    attr.memory = "YES";
                                } else {
                                    attr.memory = "NO";
                                }

                                String[] tagDB = TagDatabaseDialog.applyTagSets(p, tagOld);
                                attr.tag = tagDB[0].replace("=", "");
                                attr.alias = tagDB[1];
                                try {
                                    p.getData().db.changeReference(old, attr.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                                } catch (Exception ex) {
                                }
                                attr.prompt = evaluateExpression(attr.prompt, component);
                                attr.src = evaluateCommand(attr.src, component);
                                attr.type = evaluateExpression(attr.type, component);
                            }

                            if (!label.isEmpty()) {
                                label += ",";
                            }
                            label += gson.toJson(obj, AttrSetList.class);
                        }

                        //zmena text

                        if (list.get(k).attr.equals("text")) {
                            gson = new Gson();
                            // Every value in the text map is evaluated and written back at its own
                            // index.
                            AttrText obj = gson.fromJson(json, AttrText.class);
                            String old = anim.attrText.tag;
                            String[] tagDB = TagDatabaseDialog.applyTagSets(p, evaluateExpression(obj.tag, component));
                            obj.tag = tagDB[0];
                            obj.alias = tagDB[1];
                            try {
                                p.getData().db.changeReference(old, obj.tag, anim.tagDbPrefix + Editor.getEditor().getView(), id);
                            } catch (Exception ex) {
                            }
                            for (int i = 0; i < obj.map.size(); i++) {
                                String _variableVal = obj.map.get(i);
                                _variableVal = evaluateExpression(_variableVal, component);
                                obj.map.set(i, _variableVal);
                            }

                            if (!label.isEmpty()) {
                                label += ",";
                            }

                            label += gson.toJson(obj, AttrText.class);

                        }

                    }

                    // Written only when at least one entry was produced, so a template whose types
                    // are all unknown leaves the existing label untouched.
                    if (!label.isEmpty()) {
                        
                        // When the caller's parent element carries componentData, its id is
                        // appended as an extra object linking this element to that component.
                        if(oldParent!=null && oldParent.hasAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData")) {                            
                            AttrComp objCom = new AttrComp();
                            
                            objCom.parentID = oldParent.getAttribute("id");
                            label += ",";
                            
                            Gson gsonCom = new Gson();
                            label += gsonCom.toJson(objCom, AttrComp.class);
                            
                        }

                        eroot1.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", label.replace("\\u003d", "="));
                    }
                }
            }
        }
    }
    
        /**
         * Replaces the value of the first occurrence of property in a semicolon-separated style,
         * or prepends "property:value;" when none is found. Example: style "fill:#000;stroke:red",
         * property "fill", value "#fff": start 0, end1 3, end 8, result "fill:#fff;stroke:red".
         * The search is a plain substring match, so a property name embedded in a longer name can
         * match too.
         */
        public static String changeProperty(String style, String property, String newvalue) {
        String ret = style;
        Boolean isString = false;
        int start = ret.indexOf(property + ":");
        if (start < 0) {
            // Also finds the name followed by a space, as in "fill :red"; the colon located next
            // then marks where the value begins.
            start = ret.indexOf(property + " ");
        }
        if (start >= 0) {
            int end1 = ret.indexOf(":", start);
            // When the property is the last declaration with no trailing ";", the value runs to
            // the end of the string.
            int end = ret.indexOf(";", end1 + 1);
            if (end < 0) {
                end = ret.length();
            }
            // If no colon follows the name, isString stays false and the declaration is prepended
            // instead of replaced.
            if (end1 > 0 && end > end1) {
                isString = true;
                String text = ret.substring(0, end1 + 1) + newvalue + ret.substring(end, ret.length());
                ret = text;
            }
        }
        if (!isString) {
            ret = property + ":" + newvalue + ";" + ret;
        }

        return ret;
    }
    
      /**
       * Evaluates only the operand parts of a click command, leaving its code letter in place.
       * Single-part text is kept for "toggle" and evaluated otherwise.
       */
      private static String evaluateCommand(String myText, AttrComponent componentOld) {
        String myTMP = "";
        String[] cmd = myText.split(";");
        if (cmd.length > 1) {
            // Commands starting with v, g or x are returned verbatim.
            if (cmd[0].equals("v") || cmd[0].equals("g") || cmd[0].equals("x")) {
                myTMP = myText;
            } else //nalezeni a;hodnota1;hodnota2
            if (cmd[0].equals("a")) {
                // For "a;k1;v1;k2;v2" each key and value is evaluated in pairs. The appended space
                // keeps a trailing empty value: "x;" alone would split into one element, whereas
                // "x; " splits into "x" and " ".
                String[] pairs = (myText.substring(2) + " ").split(";");
                int gscL = pairs.length / 2;
                if (gscL > 0) {
                    myTMP = "a";
                    for (int i = 0; i < pairs.length; i = i + 2) {
                        myTMP = myTMP + ";" + evaluateExpression(pairs[i], componentOld) + ";" + evaluateExpression(pairs[i + 1], componentOld);
                    }
                } else {
                    myTMP = myText;
                }

            }

            // For t, p and s with at least four parts, the three operands after the code are
            // evaluated, e.g. "t;a;b;c" becomes "t;" plus the three results; any parts beyond the
            // fourth are dropped.
            if (cmd[0].equals("t") || cmd[0].equals("p") || cmd[0].equals("s")) {
                if (cmd.length >= 4) {
                    myTMP = cmd[0] + ";" + evaluateExpression(cmd[1], componentOld) + ";" + evaluateExpression(cmd[2], componentOld) + ";" + evaluateExpression(cmd[3], componentOld);
                } else {
                    myTMP = myText;
                }
            }

        } else if (myText.equals("toggle")) {
            myTMP = myText;
        } else {
            myTMP = evaluateExpression(myText, componentOld);
        }
        return myTMP;
    }
    
    /**
     * Evaluates myText as a script expression and returns the result's string form. On any
     * exception, the input text is returned exactly as given, so plain literals that are not valid
     * script pass through unchanged. A new engine is created on every call, so bindings never
     * carry over between evaluations.
     */
    private static String evaluateExpression(String myText, AttrComponent componentOld) {

        String retVal = myText;

        // The expression comes from the component file, so the engine is given no Java classes.
        ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(className -> false);
        try {
            // Geometry of the element being edited is read from svglib's static fields as they are
            // at call time.
            engine.put("elementW", svglib.elementW);
            engine.put("elementH", svglib.elementH);
            engine.put("elementX", svglib.elementX);
            engine.put("elementY", svglib.elementY);

            engine.put("elementOrigW", svglib.elementOrigW);
            engine.put("elementOrigH", svglib.elementOrigH);
            engine.put("elementOrigX", svglib.elementOrigX);
            engine.put("elementOrigY", svglib.elementOrigY);

            engine.put("elementScaleW", svglib.elementScaleW);
            engine.put("elementScaleH", svglib.elementScaleH);
            engine.put("elementScale", svglib.elementScale);

            engine.put("elementScaleMin", svglib.elementScaleMin);
            engine.put("elementScaleMax", svglib.elementScaleMax);

            if (componentOld != null && componentOld.list != null && componentOld.list.size() > 0) {
                for (int i = 0; i < componentOld.list.size(); i++) {
                    
                    String old = componentOld.list.get(i).variableName;
                    
                    // Renames whole tokens only, so with a variable w, "w*2" becomes "SPELw*2"
                    // while "width" is left alone.
                    myText = replaceToken(myText, old, "SPEL" + old);
                    
                    // Types 2 and 5 are bound as Integer and type 3 as Double, with everything
                    // else as a string. A value that does not parse throws, and the input is
                    // returned unchanged.
                    if (componentOld.list.get(i).type == 2) {
                        engine.put("SPEL" + old, Integer.valueOf(componentOld.list.get(i).value));
                        
                    } else if (componentOld.list.get(i).type == 3) {
                        engine.put("SPEL" + old, Double.valueOf(componentOld.list.get(i).value));
                        
                    } else if (componentOld.list.get(i).type == 5) {
                        engine.put("SPEL" + old, Integer.valueOf(componentOld.list.get(i).value));
                        
                    } else {                        
                        engine.put("SPEL" + old, componentOld.list.get(i).value);
                        
                    }
                }
            }

            if (myText != null && !myText.isEmpty()) {
                engine.put("vysledek", "");
                // The text becomes the right-hand side of an assignment, so it must be a single
                // expression; for example, with rad of type 3 and value "2.5", "rad*3" yields
                // "7.5".
                engine.eval("vysledek=" + myText + ";");
                retVal = engine.get("vysledek").toString();
               
                // Removes every "SPEL" from the result text, so a string result containing a
                // renamed token reads with the original name again.
                retVal = retVal.replace("SPEL", "");
            } else {
                // Empty input yields an empty string rather than being run through the engine.
                retVal = "";
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }

        return retVal;
    }
    
    /**
     * Splits myText on operators, parentheses, commas, dots, spaces and "!", keeping the
     * delimiters, and swaps only tokens that match exactly. For example, with "rad", "rad+radius"
     * becomes "SPELrad+radius". Quotes are not delimiters, so "'rad'" forms a single token and
     * stays unchanged.
     */
    private static String replaceToken(String myText, String replaceToFind, String replaceToText) {
        StringTokenizer st = new StringTokenizer(myText, "!+-*/(),. ", true);
        StringBuilder sBuf = new StringBuilder(myText.length());
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals(replaceToFind)) {
                sBuf.append(replaceToText);
            } else {
                sBuf.append(token);
            }
        }
        return sBuf.toString();
    }
}
