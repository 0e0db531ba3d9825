/*
 * Keeps the animation settings of one SVG element in the editor, reads them from a JSON label
 * attribute on that element and writes them back after each change. setElementAkt must run first.
 * It resets every attribute object, parses the label's comma-joined JSON entries by their attr
 * key, and picks which animation kinds the element's tag name offers. Each property setter changes
 * one attribute object, recomputes its enabled flag through a check method, rebuilds the label
 * with saveToSVG and fires PropertyChangeEvents to the registered listeners. Tag changes also move
 * reference counts in the project's tag database, keyed by tagDbPrefix plus the current view and
 * the element id.
 */
package org.renvimex.editor.svgeditor.animations;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.pdfview.PDFFile;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import objects.AttrAccessView;
import objects.AttrAccessWrite;
import objects.AttrBar;
import objects.AttrChart;
import objects.AttrChartInside;
import objects.AttrColor;
import objects.AttrColorInside;
import objects.AttrComp;
import objects.AttrComponent;
import objects.AttrComponentInside;
import objects.AttrComponentListOnly;
import objects.AttrComponentOnTouch;
import objects.AttrGet;
import objects.AttrMove;
import objects.AttrOpacity;
import objects.AttrOpen;
import objects.AttrRotate;
import objects.AttrSet;
import objects.AttrSetList;
import objects.AttrSound;
import objects.AttrSoundList;
import objects.AttrText;
import objects.Effect;
import objects.EffectList;
import objects.EffectListTag;
import objects.EffectTag;
import objects.attrPomClass;

import org.apache.batik.anim.dom.SVGOMAnimationElement;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.editor.svgeditor.svglib.walk;
import org.renvimex.editor.visu.visulib;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.EditorToolkit;
import org.renvimex.hmi.svgeditor.NodeIterator;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Bound to one element at a time through setElementAkt. Nearly every getter and setter
 * dereferences elementAkt and the attribute objects that method creates, so none of them may be
 * called before it.
 */
public final class animObject {

    /**
     * Assigned only in setElementAkt, never by the constructor. When null, saveToSVG skips
     * rebuilding the EFFECT_ animation nodes and the svglib.setBBoxValues call.
     */
    public SVGHandle handle = null;
    /**
     * Element whose label and other namespaced attributes this object reads and writes. It is the
     * source of the id, the tag name used for visibility, and the target of every attribute
     * update.
     */
    public Element elementAkt = null;
    /**
     * Filled in later on the Swing thread by the handle constructor, and stays null after the
     * no-argument constructor. Most tag-database calls sit inside try blocks, so with no project
     * they are skipped while the label is still saved.
     */
    public Project projekt = null;
    /**
     * When true, the element belongs to a component template. Labels are then also written to
     * lblTemplate, tags are stored as typed without tag-set lookup or alias, ids carry the
     * prefix_id_ marker, and clampOpenIndex does nothing.
     */
    public Boolean isComponent = false;
    /**
     * Static counter incremented by both constructors and read nowhere in this class.
     */
    private static int instanceCount = 0;
    /**
     * Cached id. getId refreshes it from the element, setId changes it, and toString returns it as
     * is. It is therefore empty until one of those has run, and it can still hold the prefix_id_
     * marker.
     */
    private String elementId = "";
    private String elementType = "";
    /**
     * The rotate, scale, opacity and get flags are changed only by their check methods, or reset
     * in setElementAkt. saveToSVG, getUsedTags, addPrefixToVariables and printAnimations test
     * these flags rather than the attribute objects.
     */
    private Boolean rotateEnabled = false;
    /**
     * Last rotation centre read by a rotation-centre getter; the relative and absolute getters
     * share these two fields. getAnimRotateSet reads only this cache and never the element.
     */
    private Double cachedRotateCenterX = 0.0;
    private Double cachedRotateCenterY = 0.0;
    private Boolean scaleEnabled = false;
    private Boolean opacityEnabled = false;
    private Boolean getEnabled = false;
    /**
     * Mirror of attrGet.type, kept as the stored key (Value, String, Date or custom text).
     * setAnimGetType compares the new value against it to decide whether to adjust the param.
     */
    private String getValueType = "Value";
    private String getParam = "Decimal";
    private String getStringType = "Automatic;10;0;0";
    /**
     * The open-action state. parseOpenCommand splits attrOpen.command into these fields, and
     * buildOpenCommand joins them back. animOpenType selects the command form: 0 and 1 are v
     * commands (1 adds index and connection), 2 is g, 3 is a PDF page, 4 is b, 5 is m.
     */
    public Boolean animOpen = false;
    public Integer animOpenType = 0;
    public String animOpenIndex = "0";
    public String animOpenVal = "";
    public String animOpenConnection = "";
    public String animOpenNewWindow = "";
    /**
     * Gson-mapped attribute objects, one per animation kind. setElementAkt replaces each with a
     * fresh instance before parsing (attrComp with null), so after it returns they are non-null
     * except attrComp.
     */
    public AttrGet attrGet = null;
    public AttrColor attrColor = null;
    public AttrOpacity attrOpacity = null;
    public AttrRotate attrRotate = null;
    public AttrBar attrBar = null;
    public AttrSetList attrSetList = null;
    public AttrMove attrMove = null;
    public AttrText attrText = null;
    public AttrComp attrComp = null;
    public AttrOpen attrOpen = null;
    public AttrAccessView attrAccessView = null;
    public AttrAccessWrite attrAccessWrite = null;
    public AttrChart attrChart = null;
    public AttrSoundList attrSoundList = null;
    public EffectList effectList = null;
    /**
     * Which animation kinds the property sheet may offer for this element. setElementAkt sets them
     * from the element's tag name; nothing else in this class reads them.
     */
    public Boolean attrGetVisible = true;
    public Boolean attrColorVisible = true;
    public Boolean attrOpacityVisible = true;
    public Boolean attrRotateVisible = true;
    public Boolean attrBarVisible = true;
    public Boolean attrSetListVisible = true;
    public Boolean attrMoveVisible = true;
    public Boolean attrTextVisible = true;
    public Boolean attrCompVisible = true;
    public Boolean attrOpenVisible = true;
    public Boolean attrSoundVisible = true;
    /**
     * Makes getType report Component in place of the SVG type found by svglib.
     */
    public Boolean isComponentData = false;
    /**
     * First part of the tag-database owner key; the view name is appended. The handle constructor
     * switches it to viewLayout: when the file's folder differs from the project path.
     */
    public String tagDbPrefix = "view:";
    /**
     * The three semicolon-separated parts of the opac attribute. setReplacementOpac writes the
     * attribute back only when all three are non-empty.
     */
    private String opacity1;
    private String opacity2;
    private String opacity3;

    /**
     * Synchronized so that add, remove and the toArray snapshot in firePropertyChange do not
     * interleave across threads.
     */
    private List<PropertyChangeListener> propertyListeners = Collections.synchronizedList(new LinkedList<PropertyChangeListener>());

    /**
     * Leaves projekt null and tagDbPrefix at view:, so tag-database updates are skipped unless
     * projekt is assigned from outside.
     */
    public animObject() {
        instanceCount++;
    }

    /**
     * The handle argument is used only to locate the project and is not stored. The lookup runs
     * later on the Swing event thread, so projekt and tagDbPrefix are not final when the
     * constructor returns.
     */
    public animObject(final SVGHandle handle) {
        instanceCount++;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    if (handle != null) {
                        File filetemp = null;
                        // The handle name is a URI string. It is turned into a File, and the
                        // parent folder is used to find the project.
                        filetemp = Utilities.toFile(new URI(handle.getName()));
                        projekt = data.getProject(filetemp.getParent());
                        if (projekt != null) {
                            // A file whose folder is not the project root registers its tags under
                            // viewLayout: so they are kept apart from those of ordinary views.
                            if (!projekt.getPathProj().equals(filetemp.getParent())) {
                                tagDbPrefix = "viewLayout:";
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A malformed URI or a failed lookup is only logged. projekt then stays null
                    // and the prefix stays view:.
                    data.printStackTrace(ex);
                }
            }
        });
    }

    /**
     * Adds one database reference per entry of getUsedTags, owned by tagDbPrefix plus the view and
     * the raw id attribute. Any exception, for example a null projekt, ends the call without
     * changes.
     */
    public final void registerTagDBreferences() {
        ArrayList<String> usedTags = getUsedTags();
        try {
            projekt.getData().db.increseReferencesForID(this.tagDbPrefix + this.getView(), elementAkt.getAttribute("id"), usedTags);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Counterpart of registerTagDBreferences, using the same key. Because the tag list is computed
     * from the current slots, it has to run before those slots change, or it would decrease
     * references the element never added.
     */
    public final void unregisterTagDBreferences() {
        ArrayList<String> usedTags = getUsedTags();
        try {
            projekt.getData().db.decreseReferencesForID(this.tagDbPrefix + this.getView(), elementAkt.getAttribute("id"), usedTags);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Only formulas, meaning text that starts with = after trimming, are rewritten; plain tag
     * names come back unchanged. Each name is handed to visulib.replaceAllWords with prefix + name
     * as the replacement. With names [a], prefix p_ and formula =a+b, the calls ask for a to be
     * replaced by p_a.
     */
    private static String applyPrefix(String formula, String prefix, ArrayList<String> names) {
        String ret = formula;
        if (formula.trim().startsWith("=")) {
            for (String n : names) {
                ret = visulib.replaceAllWords(ret, n, prefix + n);
            }
        }
        return ret;
    }

    /**
     * Walks the same slots as getUsedTags, except the chart list, and rewrites each formula
     * through applyPrefix. saveToSVG runs once at the end, so the label is written a single time
     * whatever the number of changes.
     */
    public final void addPrefixToVariables(String prefix, ArrayList<String> names) {
        if (this.getEnabled) {
            attrGet.tag = applyPrefix(attrGet.tag, prefix, names);
        }
        if (this.rotateEnabled) {
            attrRotate.tag = applyPrefix(attrRotate.tag, prefix, names);
        }
        if (this.opacityEnabled) {
            attrOpacity.tag = applyPrefix(attrOpacity.tag, prefix, names);
        }
        if (this.scaleEnabled) {
            attrBar.tag = applyPrefix(attrBar.tag, prefix, names);
        }
        if (this.animOpen) {
            attrOpen.command = applyPrefix(attrOpen.command, prefix, names);
        }
        // The text, colour, sound and effect blocks are tested by list size, not by a flag. Each
        // of these objects must therefore be non-null, which setElementAkt ensures.
        if (attrText.map.size() > 0) {
            attrText.tag = applyPrefix(attrText.tag, prefix, names);
        }
        if (attrColor.list.size() > 0) {
            for (int i = 0; i < attrColor.list.size(); i++) {
                attrColor.list.get(i).tag = applyPrefix(attrColor.list.get(i).tag, prefix, names);
            }
        }
        // Sound tags count only when the first entry names a sound. getUsedTags and
        // printAnimations apply the same test, so the three methods agree on whether sound is in
        // use.
        if (attrSoundList.list.size() > 0) {
            if (attrSoundList.list.get(0).soundName != null) {
                if (attrSoundList.list.get(0).soundName.length() > 0) {
                    for (int i = 0; i < attrSoundList.list.size(); i++) {
                        attrSoundList.list.get(i).tag = applyPrefix(attrSoundList.list.get(i).tag, prefix, names);
                    }
                }
            }
        }
        if (effectList.list.size() > 0) {
            for (int i = 0; i < effectList.list.size(); i++) {
                effectList.list.get(i).tag = applyPrefix(effectList.list.get(i).tag, prefix, names);
            }
        }

        if (attrSetList != null) {
            if (attrSetList.listClick != null) {
                for (AttrSet attr : attrSetList.listClick) {
                    // A set entry is rewritten when its tag is a formula or its memory field
                    // contains YES in any case. The whole tag with every = removed is the word
                    // replaced: for tag =x and prefix p_, replaceAllWords is asked to change x
                    // into p_x inside =x.
                    if (!attr.tag.trim().startsWith("=")
                            && !attr.memory.toUpperCase().contains("YES")) {
                        //set EXPRESION can't set TAG at memory SET
                    } else {
                        attr.tag = visulib.replaceAllWords(attr.tag, attr.tag.replace("=", ""), prefix + attr.tag.replace("=", ""));
                    }
                }
            }
            if (attrSetList.listUp != null) {
                for (AttrSet attr : attrSetList.listUp) {
                    if (!attr.tag.trim().startsWith("=")
                            && !attr.memory.toUpperCase().contains("YES")) {
                        //set EXPRESION can't set TAG at memory SET
                    } else {
                        attr.tag = visulib.replaceAllWords(attr.tag, attr.tag.replace("=", ""), prefix + attr.tag.replace("=", ""));
                    }
                }
            }
            if (attrSetList.listDown != null) {
                for (AttrSet attr : attrSetList.listDown) {
                    if (!attr.tag.trim().startsWith("=")
                            && !attr.memory.toUpperCase().contains("YES")) {
                        //set EXPRESION can't set TAG at memory SET
                    } else {
                        attr.tag = visulib.replaceAllWords(attr.tag, attr.tag.replace("=", ""), prefix + attr.tag.replace("=", ""));
                    }
                }
            }
        }
        // Marks the document modified through the no-argument saveToSVG.
        saveToSVG();
    }

    /**
     * Lists the tag, or command string, of every active slot in a fixed order. Empty strings and
     * duplicates are kept, so one tag used twice appears twice, and the database calls see one
     * entry per use.
     */
    public final ArrayList<String> getUsedTags() {
        ArrayList<String> usedTags = new ArrayList<String>();
        if (this.getEnabled) {
            usedTags.add(attrGet.tag);
        }
        if (this.rotateEnabled) {
            usedTags.add(attrRotate.tag);
        }
        if (this.opacityEnabled) {
            usedTags.add(attrOpacity.tag);
        }
        if (this.scaleEnabled) {
            usedTags.add(attrBar.tag);
        }
        // For the open action the whole command string is listed, for example v;main or g;trend1,
        // not only a tag name.
        if (this.animOpen) {
            usedTags.add(attrOpen.command);
        }
        if (attrText.map.size() > 0) {
            usedTags.add(attrText.tag);
        }
        if (attrColor.list.size() > 0) {
            for (int i = 0; i < attrColor.list.size(); i++) {
                usedTags.add(attrColor.list.get(i).tag);
            }
        }

        if (attrSoundList.list.size() > 0) {
            if (attrSoundList.list.get(0).soundName != null) {
                if (attrSoundList.list.get(0).soundName.length() > 0) {
                    for (int i = 0; i < attrSoundList.list.size(); i++) {
                        usedTags.add(attrSoundList.list.get(i).tag);
                    }
                }
            }
        }
        if (effectList.list.size() > 0) {
            for (int i = 0; i < effectList.list.size(); i++) {
                usedTags.add(effectList.list.get(i).tag);
            }
        }
        // Chart series contribute their tag here even though addPrefixToVariables leaves them
        // alone.
        if (attrChart.list.size() > 0) {
            for (AttrChartInside attrChartInside : attrChart.list) {
                usedTags.add(attrChartInside.tag);
            }
        }

        // Set-list tags are listed whether or not they are formulas, unlike the filtering applied
        // in addPrefixToVariables.
        if (attrSetList != null) {
            if (attrSetList.listClick != null) {
                if (!attrSetList.listClick.isEmpty()) {
                    for (AttrSet attr : attrSetList.listClick) {
                        usedTags.add(attr.tag);
                    }
                }
            }
            if (attrSetList.listDown != null) {
                if (!attrSetList.listDown.isEmpty()) {
                    for (AttrSet attr : attrSetList.listDown) {
                        usedTags.add(attr.tag);
                    }
                }
            }
            if (attrSetList.listUp != null) {
                if (!attrSetList.listUp.isEmpty()) {
                    for (AttrSet attr : attrSetList.listUp) {
                        usedTags.add(attr.tag);
                    }
                }
            }
        }
        return usedTags;
    }

    /**
     * Builds a one-line summary, with each part followed by a space and lists shown as counts.
     * With get on tag T and two colour entries the result is GET:Tag=T COLOR:List count=2 with a
     * trailing space. Move, set and chart entries are not included.
     */
    public final String printAnimations() {
        String ret = "";
        if (this.getEnabled) {
            ret += String.format("GET:Tag=%s ", attrGet.tag);
        }
        if (this.rotateEnabled) {
            ret += String.format("ROTATE:Tag=%s ", attrRotate.tag);
        }
        if (this.opacityEnabled) {
            ret += String.format("OPACITY:Tag=%s ", attrOpacity.tag);
        }
        if (this.scaleEnabled) {
            ret += String.format("SCALE:Tag=%s ", attrBar.tag);
        }
        if (this.animOpen) {
            ret += String.format("OPEN:Command=%s ", attrOpen.command);
        }
        if (attrText.map.size() > 0) {
            ret += String.format("TEXT:List count=%s ", Integer.valueOf(attrText.map.size()));
        }
        if (attrColor.list.size() > 0) {
            ret += String.format("COLOR:List count=%s ", Integer.valueOf(attrColor.list.size()));
        }
        if (attrSoundList.list.size() > 0) {
            if (attrSoundList.list.get(0).soundName != null) {
                if (attrSoundList.list.get(0).soundName.length() > 0) {
                    ret += String.format("SOUND:Name= %s ", attrSoundList.list.get(0).soundName);
                }
            }
        }
        if (effectList.list.size() > 0) {
            ret += String.format("EFFECTS:%s ", Integer.valueOf(effectList.list.size()));
        }
        return ret;
    }

    /**
     * Binds this object to an element and rebuilds every field from its label. The whole
     * reset-and-parse runs while holding the editor's zamekSvgviewDrop monitor, so it cannot
     * interleave with other code that synchronizes on the same object.
     */
    public final void setElementAkt(Element elementAkt, SVGHandle handle) {
        this.elementAkt = elementAkt;
        this.handle = handle;
        synchronized (Editor.getEditor().getProperties().zamekSvgviewDrop) {
            // Every slot is reset first, so an entry missing from the label leaves its slot at
            // defaults rather than the previous element's values.
            effectList = new EffectList();
            attrAccessView = new AttrAccessView();
            attrAccessWrite = new AttrAccessWrite();
            attrBar = new AttrBar();
            scaleEnabled = false;
            attrRotate = new AttrRotate();
            rotateEnabled = false;
            attrOpacity = new AttrOpacity();
            opacityEnabled = false;
            attrColor = new AttrColor();
            this.getEnabled = false;
            attrGet = new AttrGet();
            attrText = new AttrText();
            attrMove = new AttrMove();
            attrSetList = new AttrSetList();
            attrChart = new AttrChart();
            attrSoundList = new AttrSoundList();
            attrOpen = new AttrOpen();
            attrComp = null;
            animOpen = false;
            animOpenType = 0;
            // Default open target before parsing. parseOpenCommand replaces it whenever the label
            // holds an open entry.
            animOpenVal = "showparent";
            animOpenIndex = "0";
            animOpenNewWindow = "";
            // An exception anywhere in this block is caught and ignored. Slots parsed before it
            // keep their values; later slots, the visibility flags and the opacity parts keep
            // whatever they held before.
            try {
                String labelValue = "";
                // Component templates keep their animation JSON in lblTemplate, other elements in
                // label. saveToSVG writes the same split.
                if (isComponent) {
                    labelValue = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "lblTemplate");
                } else {
                    labelValue = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                }
                // The label holds JSON objects joined by commas without brackets, as saveToSVG
                // writes them, and the surrounding [ ] turns it into an array. Gson reads it once
                // into attrPomClass to learn each entry's attr key. json-simple parses it again so
                // each entry can be turned back into text and mapped onto its own class.
                if (labelValue.startsWith("{") && labelValue.endsWith("}")) {
                    Type type = new TypeToken<List<attrPomClass>>() {
                    }.getType();
                    List<attrPomClass> attrTmpArr = new Gson().fromJson("[" + labelValue + "]", type);
                    JSONArray jsonArr = (JSONArray) JSONValue.parse("[" + labelValue + "]");
                    // Both parses come from the same text, so index i names the same entry in
                    // each. For example, {"attr":"get",…},{"attr":"rotate",…} gives i=0 get and
                    // i=1 rotate.
                    for (int i = 0; i < attrTmpArr.size(); i++) {
                        String string2 = jsonArr.get(i).toString();
                        if (attrTmpArr.get(i).attr.equals("bar")) {
                            attrBar = new Gson().fromJson(string2, AttrBar.class);
                            // A bar entry with no type key gets type 1, which getAttrBarTypeS
                            // reports as vertical.
                            if (!string2.contains("type")) {
                                attrBar.type = "1";
                            }
                            // The check calls set the enabled flags that were cleared during the
                            // reset. Without them a loaded animation would be dropped from the
                            // label on the next saveToSVG.
                            checkAnimScale();
                        } else if (attrTmpArr.get(i).attr.equals("rotate")) {
                            attrRotate = new Gson().fromJson(string2, AttrRotate.class);
                            checkAnimRotate();
                        } else if (attrTmpArr.get(i).attr.equals("opac")) {
                            attrOpacity = new Gson().fromJson(string2, AttrOpacity.class);
                            checkAnimOpacity();
                        } else if (attrTmpArr.get(i).attr.equals("color")) {
                            // Colour, text, move and sound need no check call: their active state
                            // is read from list sizes or from checkAnimMoveSet and checkAnimSound
                            // whenever it is needed.
                            attrColor = new Gson().fromJson(string2, AttrColor.class);
                        } else if (attrTmpArr.get(i).attr.equals("get")) {
                            attrGet = new Gson().fromJson(string2, AttrGet.class);
                            checkAnimGet();
                        } else if (attrTmpArr.get(i).attr.equals("text")) {
                            attrText = new Gson().fromJson(string2, AttrText.class);
                        } else if (attrTmpArr.get(i).attr.equals("move")) {
                            attrMove = new Gson().fromJson(string2, AttrMove.class);
                        } else if (attrTmpArr.get(i).attr.equals("soundlist")) {
                            attrSoundList = new Gson().fromJson(string2, AttrSoundList.class);
                        } else if (attrTmpArr.get(i).attr.equals("set")) {
                            // A single set entry is appended to the click list of the fresh
                            // AttrSetList. A later setlist entry in the same label replaces the
                            // whole list, including that appended entry.
                            AttrSet attrSet = new Gson().fromJson(string2, AttrSet.class);
                            attrSetList.listClick.add(attrSet);
                        } else if (attrTmpArr.get(i).attr.equals("setlist")) {
                            attrSetList = new Gson().fromJson(string2, AttrSetList.class);
                            // typeToEquation converts the loaded entries. saveToSVG applies
                            // equationToType to a copy before writing, so the live list stays in
                            // this converted form.
                            attrSetList.typeToEquation();
                        } else if (attrTmpArr.get(i).attr.equals("open")) {
                            attrOpen = new Gson().fromJson(string2, AttrOpen.class);
                            // These guards keep parseOpenCommand from receiving a null command.
                            if (attrOpen == null) {
                                attrOpen = new AttrOpen();
                            }
                            if (attrOpen.command == null) {
                                attrOpen.command = "";
                            }
                            // Splits the stored command into the animOpen fields. animOpen becomes
                            // true only for a command with at least two semicolon-separated parts.
                            parseOpenCommand(attrOpen.command, attrOpen.newWindow);
                        } else if (attrTmpArr.get(i).attr.equals("effectlist")) {
                            EffectListTag efl = new Gson().fromJson(string2, EffectListTag.class);
                            // loadEffects walks the document through handle, so the handle passed
                            // to this method must be non-null whenever the label holds an effect
                            // list.
                            loadEffects(efl);
                        } else if (attrTmpArr.get(i).attr.equals("pravaViz")) {
                            attrAccessView = new Gson().fromJson(string2, AttrAccessView.class);
                        } else if (attrTmpArr.get(i).attr.equals("pravaWrite")) {
                            attrAccessWrite = new Gson().fromJson(string2, AttrAccessWrite.class);
                        } else if (attrTmpArr.get(i).attr.equals("chart")) {
                            attrChart = new Gson().fromJson(string2, AttrChart.class);
                        } else if (attrTmpArr.get(i).attr.equals("comp")) {
                            attrComp = new Gson().fromJson(string2, AttrComp.class);
                        }
                    }
                }
                // Visibility by tag name. Groups hide bar, colour, get and text. Images show bar
                // but hide colour. text and tspan are the only tags offering get and text.
                // Ellipses hide bar. Any other tag offers bar and colour. Opacity, rotate, move,
                // set, open and sound are offered for every tag.
                if (this.elementAkt.getTagName().equalsIgnoreCase("g")) {
                    attrBarVisible = false;
                    attrColorVisible = false;
                    attrOpacityVisible = true;
                    attrRotateVisible = true;
                    attrMoveVisible = true;
                    attrSetListVisible = true;
                    attrOpenVisible = true;
                    attrGetVisible = false;
                    attrTextVisible = false;
                    attrSoundVisible = true;
                } else if (this.elementAkt.getTagName().equalsIgnoreCase("image")) {
                    attrBarVisible = true;
                    attrColorVisible = false;
                    attrOpacityVisible = true;
                    attrRotateVisible = true;
                    attrMoveVisible = true;
                    attrSetListVisible = true;
                    attrOpenVisible = true;
                    attrGetVisible = false;
                    attrTextVisible = false;
                    attrSoundVisible = true;
                } else if (this.elementAkt.getTagName().equalsIgnoreCase("text") || this.elementAkt.getTagName().equalsIgnoreCase("tspan")) {
                    attrBarVisible = false;
                    attrColorVisible = true;
                    attrOpacityVisible = true;
                    attrRotateVisible = true;
                    attrMoveVisible = true;
                    attrSetListVisible = true;
                    attrOpenVisible = true;
                    attrGetVisible = true;
                    attrTextVisible = true;
                    attrSoundVisible = true;
                } else if (this.elementAkt.getTagName().equalsIgnoreCase("ellipse")) {
                    attrBarVisible = false;
                    attrColorVisible = true;
                    attrOpacityVisible = true;
                    attrRotateVisible = true;
                    attrMoveVisible = true;
                    attrSetListVisible = true;
                    attrOpenVisible = true;
                    attrGetVisible = false;
                    attrTextVisible = false;
                    attrSoundVisible = true;
                } else {
                    attrBarVisible = true;
                    attrColorVisible = true;
                    attrOpacityVisible = true;
                    attrRotateVisible = true;
                    attrMoveVisible = true;
                    attrSetListVisible = true;
                    attrOpenVisible = true;
                    attrGetVisible = false;
                    attrTextVisible = false;
                    attrSoundVisible = true;
                }

                // The opac attribute is split on semicolons, so a value like 0.2;0.5;1 fills the
                // three parts in order. Fewer than three parts leave the previous values, and a
                // missing or empty attribute clears all three.
                String inkOpac = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "opac");
                if (inkOpac != null && !inkOpac.isEmpty()) {
                    String[] pom = inkOpac.split(";");
                    if (pom.length >= 3) {
                        if (pom[1] != null && pom[0] != null && pom[2] != null) {
                            opacity1 = pom[0];
                            opacity2 = pom[1];
                            opacity3 = pom[2];
                        }
                    }
                } else {
                    opacity1 = "";
                    opacity2 = "";
                    opacity3 = "";
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads the id attribute afresh on each call. When it is empty, svglib.replaceEmptyID is asked
     * to give the element one. The prefix_id_ marker that component ids carry is removed from the
     * result, so prefix_id_pump1 comes back as pump1.
     */
    public final String getId() {
        elementId = elementAkt.getAttribute("id");
        if (elementId == null) {
            elementId = "";
        }
        if (elementAkt != null) {
            if (elementId.isEmpty()) {
                svglib.replaceEmptyID(elementAkt, isComponent);
            }
        }
        return elementId.replace("prefix_id_", "");
    }

    /**
     * set new id and fire property changed action
     */
    public final void setId(String id) {
        // Changes the element id only when the new id is free in the current document; otherwise
        // elementId goes back to the old value. On success it fires id, marks the document
        // modified, moves the tag-database references and renames pending effect ids, in that
        // order.
        String idOld = elementId;
        elementId = id;
        Boolean warning = false;
        // Non-component elements whose direct children include a node whose class name ends in
        // SVGOMScriptElement keep their id attribute. The user gets an information dialog, and the
        // check stops at the first such child.
        if (!isComponent) {
            NodeList list = this.elementAkt.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node nd = list.item(i);
                if (nd.getClass().toString().endsWith("SVGOMScriptElement")) {
                    warning = true;
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("changeidnotallowedwhencontainsscript"),
                            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("changeidnotallowed"),
                            JOptionPane.INFORMATION_MESSAGE, ResourcesManager.getIcon("bad100", false));
                    break;
                }
            }
        } else {
            // Component ids always carry prefix_id_, so pump becomes prefix_id_pump, matching what
            // getId strips again.
            if (!elementId.startsWith("prefix_id_")) {
                elementId = "prefix_id_" + elementId;
            }
        }
        if (!warning) {
            // The comparison happens after prefixing, so re-entering the same component id without
            // its marker changes nothing and fires nothing.
            if (idOld.contentEquals(elementId)) {
                //id is the same nothing to do
            } else {
                // The free check and the calls after it go to the editor's current handle, not to
                // the handle field.
                Boolean free = Editor.getEditor().getHandlesManager().getCurrentHandle().getSvgElementsManager().checkId(elementId);
                if (free) {
                    svglib.setID(elementId, this.elementAkt);
                    firePropertyChange("id", idOld, elementId);
                    Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
                    //change already asigned id in TM
                    ArrayList<String> usedTags = getUsedTags();

                    try {
                        // References move from the old id to the value getId now reads from the
                        // element. Failures are ignored so the rename itself still stands.
                        projekt.getData().db.changeReferenceIDforTags(this.tagDbPrefix + this.getView(), idOld, getId(), usedTags);
                    } catch (Exception ex) {
                    }

                    try {
                        // Pending effect ids in TM_effects are renamed from the old id to the new
                        // one. A failure here ends the method, but the id change above is already
                        // done.
                        Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().TM_effects.changeIDforFutureSave(idOld, elementId);
                    } catch (Exception ex) {
                        return;
                    }
                } else {
                    elementId = idOld;
                }
            }
        }
    }

    /**
     * Always refreshes elementType from svglib, even when Component is returned because
     * isComponentData is set.
     */
    public final String getType() {
        elementType = svglib.getType(elementAkt);
        if (isComponentData) {
            return "Component";
        } else {
            return elementType;
        }
    }

    /**
     * Null-safe on both the list holder and the list, unlike most other effect methods.
     */
    public final Boolean getEffectActive() {
        if (effectList == null) {
            return false;
        }
        if (effectList.list == null) {
            return false;
        }
        return effectList.list.size() > 0;
    }

    /**
     * Only false has an effect. Each effect tag's reference is dropped under the editor view, the
     * list is replaced by an empty one, and two events are fired. saveToSVG then removes the
     * EFFECT_ nodes, because findShapeNode deletes them and addEffect gets nothing to append.
     */
    public final void setEffectActive(Boolean effect) {
        if (!effect) {
            if (projekt != null) {
                for (Effect efekt : effectList.list) {
                    projekt.getData().db.decreaseReference(efekt.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
                }
            }
            effectList = new EffectList();
            firePropertyChange("effectSet", true, false);
            firePropertyChange("effects", "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
            saveToSVG();
        }
    }

    /**
     * The old value passed is the negation of the new one, so the pair handed to listeners always
     * differs.
     */
    public final void fireAnimEffectRefresh() {
        firePropertyChange("effectSet", !getEffectActive(), getEffectActive());
        firePropertyChange("effects", "", getEffect());
    }

    /**
     * Only the empty case uses the resource bundle; the counts use fixed English text, for example
     * 3 Effects.
     */
    public final String getEffect() {
        if (effectList.list.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        } else {
            if (effectList.list.size() == 1) {
                return "1 Effect";
            } else {
                return effectList.list.size() + " Effects";
            }
        }
    }

    public final void setEffect(String effect) {
        return;
    }

    /**
     * Only a single digit 0 to 9 counts as a level. Anything else, including the -1 that
     * setAccessView stores, is shown as the EVERYONE text.
     */
    public final String getAccessView() {
        if (attrAccessView.level.matches("^[0-9]{1}$")) {
            return attrAccessView.level;
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EVERYONE");
        }
    }

    public final void setAccessView(String access) {
        // When the new value is the EVERYONE text, it becomes "-1", which saveToSVG
        // leaves out of the label.
        if (access.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EVERYONE"))) {
            access = "-1";
        }
        // The old level is captured before saving so the event fires only when the stored text
        // really changed.
        String old = attrAccessView.level;
        attrAccessView.level = access;
        saveToSVG();
        if (!old.contentEquals(attrAccessView.level)) {
            firePropertyChange("viewAccessProperty", old, attrAccessView.level);
        }
    }

    public final String getAccessWrite() {
        if (attrAccessWrite.level.matches("^[0-9]{1}$")) {
            return attrAccessWrite.level;
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EVERYONE");
        }
    }

    /**
     * Same mapping as setAccessView: the EVERYONE text becomes -1, and saveToSVG writes the
     * write-access entry only for a single-digit level.
     */
    public final void setAccessWrite(String access) {
        if (access.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EVERYONE"))) {
            access = "-1";
        }
        String old = attrAccessWrite.level;
        attrAccessWrite.level = access;
        saveToSVG();
        if (!old.contentEquals(attrAccessWrite.level)) {
            firePropertyChange("writeAccessProperty", old, attrAccessWrite.level);
        }
    }

    public final Boolean getAnimScale() {
        return scaleEnabled;
    }

    /**
     * Turning scale off clears tag and alias, restores the 0.0 to 100.0 range, fires refresh
     * events and drops the old tag's reference. Passing true changes nothing by itself, since
     * checkAnimScale enables scale only once tag, min and max are all non-empty.
     */
    public final void setAnimScale(Boolean scale) {
        if (scale == false) {
            String tagb = attrBar.tag;
            attrBar.tag = "";
            attrBar.alias = "";
            attrBar.max = "100.0";
            attrBar.min = "0.0";
            firePropertyChange("attrBarMin", true, false);
            firePropertyChange("attrBarMax", true, false);
            firePropertyChange("attrBarTag", tagb, attrBar.tag);
            //unregister reference from tag if was set before
            try {
                projekt.getData().db.decreaseReferenceTag(tagb, this.tagDbPrefix + this.getView(), getId());
            } catch (Exception ex) {
            }
        }
        checkAnimScale();
        saveToSVG();
    }

    /**
     * Components show the raw tag. Other elements show the text data.getTagAliasForShow builds
     * from tag and alias.
     */
    public final String getAttrBarTag() {
        if (isComponent) {
            return attrBar.tag;
        } else {
            return data.getTagAliasForShow(attrBar.tag, attrBar.alias);
        }
    }

    /**
     * Non-component input goes through TagDatabaseDialog.applyTagSets, whose result holds the
     * stored tag at index 0 and the alias at index 1. The event fires only when the stored tag
     * changed, and it carries the display form rather than the raw tag.
     */
    public final void setAttrBarTag(String tag) {
        String old = attrBar.tag;

        if (!isComponent) {
            String tmp[] = TagDatabaseDialog.applyTagSets(projekt, tag);
            attrBar.tag = tmp[0];
            attrBar.alias = tmp[1];
        } else {
            attrBar.tag = tag;
        }
        checkAnimScale();
        saveToSVG();
        if (!old.contentEquals(attrBar.tag)) {
            firePropertyChange("attrBarTag", old, data.getTagAliasForShow(attrBar.tag, attrBar.alias));
        }
    }

    /**
     * The stored text is parsed as a double and truncated, so 12.7 gives 12, and text that cannot
     * be parsed gives 0.
     */
    public final int getAttrBarMin() {
        Double value = 0.0;
        try {
            value = Double.parseDouble(attrBar.min);
        } catch (Exception ex) {
        }
        return value.intValue();
    }

    /**
     * Set minimal value
     */
    public final void setAttrBarMin(Integer min) {
        // The old value for the event is computed the same way as in getAttrBarMin. The new
        // minimum is stored as integer text, so the former 0.0 form becomes 0.
        Double value = 0.0;
        try {
            value = Double.parseDouble(attrBar.min);
        } catch (Exception ex) {
        }
        Integer old = value.intValue();
        attrBar.min = Integer.toString(min);
        checkAnimScale();
        saveToSVG();
        firePropertyChange("attrBarMin", old, min);
    }

    /**
     * Decided by the first character of type: 0 is horizontal, 1 is vertical, and anything else,
     * including an empty type, is both.
     */
    public final String getAttrBarTypeS() {
        if (attrBar.type.startsWith("0")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Horizontal");
        } else if (attrBar.type.startsWith("1")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Vertical");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Both");
        }
    }

    public final void setAttrBarTypeS(String sym) {
        return;
    }

    /**
     * Text that cannot be parsed falls back to 1, the same direction setElementAkt assigns to bar
     * entries without a type.
     */
    public final Integer getAttrBarType() {
        Integer value = 1; //vertical direction
        try {
            value = Integer.parseInt(attrBar.type);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Saves but fires no event and does not re-run checkAnimScale, since the direction does not
     * decide whether scale is active.
     */
    public final void setAttrBarType(Integer Type) {
        attrBar.type = String.valueOf(Type);
        saveToSVG();
    }

    /**
     * Same parsing as getAttrBarMin, but the fallback is 100.
     */
    public final int getAttrBarMax() {
        Double value = 100.0;
        try {
            value = Double.parseDouble(attrBar.max);
        } catch (Exception ex) {
        }
        return value.intValue();
    }

    public final void setAttrBarMax(Integer max) {
        Double value = 100.0;
        try {
            value = Double.parseDouble(attrBar.max);
        } catch (Exception ex) {
        }
        Integer old = value.intValue();
        attrBar.max = Integer.toString(max);
        checkAnimScale();
        saveToSVG();
        firePropertyChange("attrBarMax", old, max);
    }

    /**
     * Scale counts as enabled when tag, min and max are all non-empty text. The event fires only
     * when the state flips, so repeated calls are quiet.
     */
    public final void checkAnimScale() {
        Boolean old = scaleEnabled;
        scaleEnabled = !attrBar.tag.isEmpty() && !attrBar.min.isEmpty() && !attrBar.max.isEmpty();
        if (scaleEnabled != old) {
            firePropertyChange("animScale", old, scaleEnabled);
        }
    }

    public final Boolean getAnimRotate() {
        return rotateEnabled;
    }

    /**
     * getAnimRotateSet is fired first and reads the cached centre before the getters below refresh
     * it. Its value therefore reflects the previous read, not the current element.
     */
    public final void fireAnimRotateRefresh() {
        firePropertyChange("animRotateSet", "", getAnimRotateSet());
        firePropertyChange("animRotateCenterX", -1.123456, getAnimRotateCenterX());
        firePropertyChange("animRotateCenterY", -1.123456, getAnimRotateCenterY());

        firePropertyChange("animRotateCenterAbsX", -1.123456, getAnimRotateCenterAbsX());
        firePropertyChange("animRotateCenterAbsY", -1.123456, getAnimRotateCenterAbsY());
    }

    /**
     * Turning rotation off clears tag and alias, restores the 0.0 to 100.0 value range and the 360
     * angle range, and drops the old tag's reference. As with scale, true alone changes nothing.
     */
    public final void setAnimRotate(Boolean rot) {
        if (rot == false) {
            String tagb = attrRotate.tag;
            attrRotate.tag = "";
            attrRotate.alias = "";
            attrRotate.max = "100.0";
            attrRotate.min = "0.0";
            attrRotate.range = "360";
            firePropertyChange("attrRotateMin", true, false);
            firePropertyChange("attrRotateMax", true, false);
            firePropertyChange("attrRotateTag", tagb, attrRotate.tag);
            //unregister reference from tag if was set before
            try {
                projekt.getData().db.decreaseReferenceTag(tagb, this.tagDbPrefix + this.getView(), getId());
            } catch (Exception ex) {
            }
        }
        checkAnimRotate();
        saveToSVG();
    }

    /**
     * x is an offset from svglib.getCenter(). The new centre is center.x + x and center.y minus
     * the current relative Y, so relative Y grows upward. With centre (100,50), x 10 and relative
     * Y 5, the point (110,45) is set.
     */
    public final void setAnimRotateCenterX(Double x) {
        Point2D old = svglib.getCenter();
        svglib.setRotationCenter(new Point2D.Double(old.getX() + x, old.getY() - getAnimRotateCenterY()));
        fireAnimRotateRefresh();
        saveToSVG();
        // The selection is redrawn so the rotation-centre handle shows at its new place.
        Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().refreshSelection(true);
    }

    /**
     * Mirror of setAnimRotateCenterX: y is subtracted and the current relative X is kept. With
     * centre (100,50), relative X 10 and y 5, the point (110,45) is set.
     */
    public final void setAnimRotateCenterY(Double y) {
        Point2D old = svglib.getCenter();
        svglib.setRotationCenter(new Point2D.Double(old.getX() + getAnimRotateCenterX(), old.getY() - y));
        fireAnimRotateRefresh();
        saveToSVG();
        Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().refreshSelection(true);
    }

    public final Double getAnimRotateCenterX() {
        // Updates the cache that getAnimRotateSet reads, as a side effect of the read.
        cachedRotateCenterX = svglib.getRotationCenterX(elementAkt);
        return cachedRotateCenterX;
    }

    public final Double getAnimRotateCenterY() {
        cachedRotateCenterY = svglib.getRotationCenterY(elementAkt);
        return cachedRotateCenterY;
    }

    /**
     * Zmena sur.x
     */
    public final void setAnimRotateCenterAbsX(Double x) {
        // The current absolute Y is read before the new centre is set, so only the X coordinate
        // changes.
        svglib.setRotationCenter(new Point2D.Double(x, getAnimRotateCenterAbsY()));
        fireAnimRotateRefresh();
        saveToSVG();
        Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().refreshSelection(true);
    }

    /**
     * Zmena sur.y
     */
    public final void setAnimRotateCenterAbsY(Double y) {
        svglib.setRotationCenter(new Point2D.Double(getAnimRotateCenterAbsX(), y));
        fireAnimRotateRefresh();
        saveToSVG();
        Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().refreshSelection(true);
    }

    /**
     * Zmena sur.X
     */
    public final Double getAnimRotateCenterAbsX() {
        // Shares the cache with the relative getters, so getAnimRotateSet reflects whichever
        // getter ran last.
        cachedRotateCenterX = svglib.getRotationCenterAbsX(elementAkt);
        return cachedRotateCenterX;
    }

    /**
     * Zmena sur.y
     */
    public final Double getAnimRotateCenterAbsY() {
        cachedRotateCenterY = svglib.getRotationCenterAbsY(elementAkt);
        return cachedRotateCenterY;
    }

    /**
     * Jmeno tagu co otactet koulene
     */
    public final String getAttrRotateTag() {
        if (isComponent) {
            return attrRotate.tag;
        } else {
            return data.getTagAliasForShow(attrRotate.tag, attrRotate.alias);
        }
    }

    /**
     * Same flow as setAttrBarTag: tag sets are applied for non-components, the enabled flag is
     * rechecked, the label is saved, and an event carrying the display form fires only when the
     * stored tag changed.
     */
    public final void setAttrRotateTag(String tag) {
        String old = attrRotate.tag;
        attrRotate.tag = tag;
        if (!isComponent) {
            String tmp[] = TagDatabaseDialog.applyTagSets(projekt, tag);
            attrRotate.tag = tmp[0];
            attrRotate.alias = tmp[1];
        } else {
            attrRotate.tag = tag;
        }
        checkAnimRotate();
        saveToSVG();
        if (!old.contentEquals(attrRotate.tag)) {
            firePropertyChange("attrRotateTag", old, data.getTagAliasForShow(attrRotate.tag, attrRotate.alias));
        }
    }

    /**
     * Reports NOT-SET only when both cached coordinates are below 0.5, so (0.2, 0.4) is not set
     * and (0.2, 3) is set. It relies on a centre getter having run recently.
     */
    public final String getAnimRotateSet() {
        if (cachedRotateCenterX < 0.5 && cachedRotateCenterY < 0.5) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        }
    }

    public final void setAnimRotateSet(String hod) {
        return;
    }

    /**
     * The string forms return the stored text unchanged, without the reverse swap that
     * getAttrRotateMin applies.
     */
    public final String getAttrRotateMinS() {
        return attrRotate.min;
    }

    /**
     * Unlike the integer setters, this fires only attrRotateMinS, so reverse-state listeners are
     * not told when the new text flips the direction.
     */
    public final void setAttrRotateMinS(String max) {
        attrRotate.min = max;
        checkAnimRotate();
        saveToSVG();
        firePropertyChange("attrRotateMinS", "", max);
    }

    public final String getAttrRotateMaxS() {
        return attrRotate.max;
    }

    public final void setAttrRotateMaxS(String max) {
        attrRotate.max = max;
        checkAnimRotate();
        saveToSVG();
        firePropertyChange("attrRotateMaxS", "", max);
    }

    /**
     * When min is greater than max the range is reversed, and the minimum shown comes from the
     * stored max. Stored min 100 and max 0 therefore show as 0 to 100. A parse failure falls back
     * to 100 in the reversed case and to 0 otherwise.
     */
    public final int getAttrRotateMin() {
        Double value = 0.0;
        if (getAttrRotateReverse()) {
            try {
                value = Double.parseDouble(attrRotate.max);
            } catch (Exception ex) {
                value = 100.0;
            }
        } else {
            try {
                value = Double.parseDouble(attrRotate.min);
            } catch (Exception ex) {
            }
        }
        return value.intValue();
    }

    /**
     * Writes into whichever stored field currently plays the minimum role. With stored min 100 and
     * max 0 (reversed), setting 20 writes max=20, which stays reversed and shows as 20 to 100.
     * With min 0 and max 50, setting 70 flips the range: it shows 50 to 70 reversed. That is why
     * all three values are captured first and fired afterwards.
     */
    public final void setAttrRotateMin(Integer min) {
        Boolean oldRev = getAttrRotateReverse();
        Integer oldMin = getAttrRotateMin();
        Integer oldMax = getAttrRotateMax();
        if (getAttrRotateReverse()) {
            Double value = 100.0;
            try {
                value = Double.parseDouble(attrRotate.max);
            } catch (Exception ex) {
            }
            Integer old = value.intValue();
            attrRotate.max = Integer.toString(min);
        } else {
            Double value = 0.0;
            try {
                value = Double.parseDouble(attrRotate.min);
            } catch (Exception ex) {
            }
            Integer old = value.intValue();
            attrRotate.min = Integer.toString(min);
        }
        checkAnimRotate();
        saveToSVG();
        firePropertyChange("attrRotateReverse", oldRev, getAttrRotateReverse());
        firePropertyChange("attrRotateMin", oldMin, getAttrRotateMin());
        firePropertyChange("attrRotateMax", oldMax, getAttrRotateMax());
    }

    /**
     * Counterpart of getAttrRotateMin: in the reversed case the shown maximum is the stored min,
     * with fallback 0.
     */
    public final int getAttrRotateMax() {
        Double value = 100.0;
        if (getAttrRotateReverse()) {
            try {
                value = Double.parseDouble(attrRotate.min);
            } catch (Exception ex) {
                value = 0.0;
            }
        } else {
            try {
                value = Double.parseDouble(attrRotate.max);
            } catch (Exception ex) {
            }
        }
        return value.intValue();
    }

    /**
     * Mirror of setAttrRotateMin for the maximum. It writes the stored min in the reversed case,
     * and the final three events report any change of direction the write caused.
     */
    public final void setAttrRotateMax(Integer max) {
        Boolean oldRev = getAttrRotateReverse();
        Integer oldMin = getAttrRotateMin();
        Integer oldMax = getAttrRotateMax();
        Integer old;
        if (getAttrRotateReverse()) {
            Double value = 0.0;
            try {
                value = Double.parseDouble(attrRotate.min);
            } catch (Exception ex) {
            }
            old = value.intValue();
            attrRotate.min = Integer.toString(max);
        } else {
            Double value = 100.0;
            try {
                value = Double.parseDouble(attrRotate.max);
            } catch (Exception ex) {
            }
            old = value.intValue();
            attrRotate.max = Integer.toString(max);
        }
        checkAnimRotate();
        saveToSVG();

        firePropertyChange("attrRotateMax", old, max);
        firePropertyChange("attrRotateReverse", oldRev, getAttrRotateReverse());
        firePropertyChange("attrRotateMin", oldMin, getAttrRotateMin());
        firePropertyChange("attrRotateMax", oldMax, getAttrRotateMax());
    }

    /**
     * Values that cannot be parsed default to 0 for min and 100 for max. A bad min is therefore
     * reversed only when max is negative, for example min abc with max -5.
     */
    public final Boolean getAttrRotateReverse() {
        Double min = 0.0;
        Double max = 100.0;
        try {
            min = Double.parseDouble(attrRotate.min);
        } catch (Exception ex) {
        }
        try {
            max = Double.parseDouble(attrRotate.max);
        } catch (Exception ex) {
        }
        return min > max;
    }

    /**
     * The argument is not read: each call swaps the stored ends, so it toggles the direction. No
     * check call is needed because swapping never changes whether both ends are non-empty.
     */
    public final void setAttrRotateReverse(Boolean rev) {
        String tmp = attrRotate.min;
        attrRotate.min = attrRotate.max;
        attrRotate.max = tmp;
        saveToSVG();
        firePropertyChange("attrRotateMin", attrRotate.max, attrRotate.min);
        firePropertyChange("attrRotateMax", attrRotate.min, attrRotate.max);
    }

    /**
     * Angle range; 360 when the text is missing or cannot be parsed.
     */
    public final int getAttrRotateRange() {
        Double value = 360.0;
        try {
            value = Double.parseDouble(attrRotate.range);
        } catch (Exception ex) {
        }
        return value.intValue();
    }

    public final void setAttrRotateRange(Integer range) {
        Double value = 360.0;
        try {
            value = Double.parseDouble(attrRotate.range);
        } catch (Exception ex) {
        }
        Integer old = value.intValue();
        attrRotate.range = Integer.toString(range);
        checkAnimRotate();
        saveToSVG();
        firePropertyChange("attrRotateRange", old, range);
    }

    /**
     * Also repairs a null or empty range to 360 before deciding. The range itself takes no part in
     * the enabled test.
     */
    public final void checkAnimRotate() {
        Boolean old = rotateEnabled;
        if (attrRotate.range == null || attrRotate.range.isEmpty()) {
            attrRotate.range = "360";
        }
        rotateEnabled = !attrRotate.tag.isEmpty() && !attrRotate.min.isEmpty() && !attrRotate.max.isEmpty();
        if (rotateEnabled != old) {
            firePropertyChange("animRotate", old, rotateEnabled);
        }
    }

    public final Boolean getAnimOpacity() {
        return opacityEnabled;
    }

    /**
     * Same reset pattern as setAnimScale for the opacity slot, restoring the 0.0 to 100.0 range
     * and dropping the old tag's reference.
     */
    public final void setAnimOpacity(Boolean opac) {
        if (opac == false) {
            String tagb = attrOpacity.tag;
            attrOpacity.tag = "";
            attrOpacity.alias = "";
            attrOpacity.max = "100.0";
            attrOpacity.min = "0.0";
            firePropertyChange("attrOpacityMin", true, false);
            firePropertyChange("attrOpacityMax", true, false);
            firePropertyChange("attrOpacityTag", tagb, attrOpacity.tag);
            //unregister reference from tag if was set before
            try {
                projekt.getData().db.decreaseReferenceTag(tagb, this.tagDbPrefix + this.getView(), getId());
            } catch (Exception ex) {
            }
        }
        checkAnimOpacity();
        saveToSVG();
    }

    public final String getAttrOpacityTag() {
        if (isComponent) {
            return attrOpacity.tag;
        } else {
            return data.getTagAliasForShow(attrOpacity.tag, attrOpacity.alias);
        }
    }

    /**
     * Same flow as setAttrBarTag, applied to the opacity slot.
     */
    public final void setAttrOpacityTag(String opc) {
        String old = attrOpacity.tag;
        if (!isComponent) {
            String tmp[] = TagDatabaseDialog.applyTagSets(projekt, opc);
            attrOpacity.tag = tmp[0];
            attrOpacity.alias = tmp[1];
        } else {
            attrOpacity.tag = opc;
        }
        checkAnimOpacity();
        saveToSVG();
        if (!old.contentEquals(attrOpacity.tag)) {
            firePropertyChange("attrOpacityTag", old, data.getTagAliasForShow(attrOpacity.tag, attrOpacity.alias));
        }
    }

    public final String getAttrBarMinS() {
        return attrBar.min;
    }

    /**
     * These text setters for bar and opacity skip the check methods. Clearing a bound here
     * therefore leaves the enabled flag as it was until another setter runs the check.
     */
    public final void setAttrBarMinS(String max) {
        attrBar.min = max;
        saveToSVG();
        firePropertyChange("attrBarMinS", "", max);
    }

    public final String getAttrBarMaxS() {
        return attrBar.max;
    }

    public final void setAttrBarMaxS(String max) {
        attrBar.max = max;
        saveToSVG();
        firePropertyChange("attrBarMaxS", "", max);
    }

    public final String getAttrOpacityMinS() {
        return attrOpacity.min;
    }

    public final void setAttrOpacityMinS(String max) {
        attrOpacity.min = max;
        saveToSVG();
        firePropertyChange("attrOpacityMinS", "", max);
    }

    public final String getAttrOpacityMaxS() {
        return attrOpacity.max;
    }

    public final void setAttrOpacityMaxS(String max) {
        attrOpacity.max = max;
        saveToSVG();
        firePropertyChange("attrOpacityMaxS", "", max);
    }

    /**
     * Get minimal value
     */
    public final int getAttrOpacityMin() {
        // Parsed and truncated like the bar bounds; 0 when unparsable.
        Double value = 0.0;
        try {
            value = Double.parseDouble(attrOpacity.min);
        } catch (Exception ex) {
        }
        return value.intValue();
    }

    /**
     * Set minimal value
     */
    public final void setAttrOpacityMin(Integer min) {
        // Stored as integer text; the old value for the event is the truncated parse of the
        // previous text.
        Double value = 0.0;
        try {
            value = Double.parseDouble(attrOpacity.min);
        } catch (Exception ex) {
        }
        Integer old = value.intValue();
        attrOpacity.min = Integer.toString(min);
        checkAnimOpacity();
        saveToSVG();
        firePropertyChange("attrOpacityMin", old, min);
    }

    public final int getAttrOpacityMax() {
        Double value = 100.0;
        try {
            value = Double.parseDouble(attrOpacity.max);
        } catch (Exception ex) {
        }
        return value.intValue();
    }

    /**
     * Set maximal value
     */
    public final void setAttrOpacityMax(Integer max) {
        Double value = 100.0;
        try {
            value = Double.parseDouble(attrOpacity.max);
        } catch (Exception ex) {
        }
        Integer old = value.intValue();
        attrOpacity.max = Integer.toString(max);
        checkAnimOpacity();
        saveToSVG();
        firePropertyChange("attrOpacityMax", old, max);
    }

    /**
     * Same rule as checkAnimScale: tag, min and max must all be non-empty.
     */
    public final void checkAnimOpacity() {
        Boolean old = opacityEnabled;
        opacityEnabled = !attrOpacity.tag.isEmpty() && !attrOpacity.min.isEmpty() && !attrOpacity.max.isEmpty();
        if (opacityEnabled != old) {
            try {
                firePropertyChange("animOpacity", old, opacityEnabled);
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Colour has no flag of its own; it is on whenever the list has entries.
     */
    public final Boolean getAnimColor() {
        return attrColor != null && attrColor.list != null && attrColor.list.size() > 0;
    }

    /**
     * Acts only on false with a non-empty list: drops each entry's reference, clears the list,
     * saves and fires. An already empty list fires nothing and does not save.
     */
    public final void setAnimColor(Boolean barva) {
        if (barva == false) {
            if (attrColor != null) {
                if (attrColor.list.size() > 0) {
                    if (projekt != null) {
                        for (AttrColorInside a : attrColor.list) {
                            projekt.getData().db.decreaseReference(a.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
                        }
                    }
                    attrColor.list.clear();
                    saveToSVG();
                    firePropertyChange("animColorSet", "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
                }
            }
        }
    }

    /**
     * D-ELEMENTS is used as a format string with the count as its argument, for example for three
     * entries. A single entry uses the separate 1ELEMENT text.
     */
    public final String getAnimColorSet() {
        if (attrColor != null && attrColor.list != null && attrColor.list.size() > 0) {
            if (attrColor.list.size() == 1) {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("1ELEMENT");
            } else {
                return String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("D-ELEMENTS"), Integer.valueOf(attrColor.list.size()));
            }
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setAnimColorSet(String hod) {
        return;
    }

    public final Boolean getAnimGet() {
        return getEnabled;
    }

    /**
     * Get has no value range, so only tag and alias are cleared. Here the reference is dropped
     * before the event fires.
     */
    public final void setAnimGet(Boolean opac) {
        if (opac == false) {
            String tagb = attrGet.tag;
            attrGet.tag = "";
            attrGet.alias = "";
            //unregister reference from tag if was set before
            try {
                projekt.getData().db.decreaseReferenceTag(tagb, this.tagDbPrefix + this.getView(), getId());
            } catch (Exception ex) {
            }
            firePropertyChange("attrGetTag", tagb, attrGet.tag);
        }
        checkAnimGet();
        saveToSVG();
    }

    public final String getAttrGetTag() {
        if (isComponent) {
            return attrGet.tag;
        } else {
            return data.getTagAliasForShow(attrGet.tag, attrGet.alias);
        }
    }

    public final void setAttrGetTag(String tag) {
        String old = attrGet.tag;
        if (!isComponent) {
            String tmp[] = TagDatabaseDialog.applyTagSets(projekt, tag);
            attrGet.tag = tmp[0];
            attrGet.alias = tmp[1];
        } else {
            attrGet.tag = tag;
        }
        checkAnimGet();
        saveToSVG();
        if (!old.contentEquals(attrGet.tag)) {
            firePropertyChange("attrGetTag", old, data.getTagAliasForShow(attrGet.tag, attrGet.alias));
        }
    }

    /**
     * Maps the stored keys Value, String and Date (any case) to localised text and returns any
     * other stored type unchanged. It also refreshes getValueType.
     */
    public final String getAnimGetType() {
        getValueType = attrGet.type;
        if (getValueType.equalsIgnoreCase("Value")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("VALUE");
        } else if (getValueType.equalsIgnoreCase("String")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("STRING");
        } else if (getValueType.equalsIgnoreCase("Date")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("DATE");
        }
        return getValueType;
    }

    /**
     * Reverse of getAnimGetType: localised text becomes the key, and unknown text is stored as it
     * is.
     */
    public final void setAnimGetType(String value) {
        String old = getValueType;
        if (value.equals(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("VALUE"))) {
            getValueType = "Value";
        } else if (value.equals(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("STRING"))) {
            getValueType = "String";
        } else if (value.equals(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("DATE"))) {
            getValueType = "Date";
        } else {
            getValueType = value;
        }
        attrGet.type = getValueType;
        // When the type changed, a param that does not belong to the new type is reset to that
        // type's default. Value accepts Decimal, Hexadecimal, Optimal and Binary; String accepts
        // Automatic, Rockwell, Modbus and UserDef; Date accepts Date, Time and Date+Time.
        // Switching to String with param Hexadecimal resets it to Automatic.
        if (!value.equals(old)) {
            if (getValueType.equalsIgnoreCase("Value")) {
                if (!attrGet.param.equalsIgnoreCase("Decimal")
                        && !attrGet.param.equalsIgnoreCase("Hexadecimal")
                        && !attrGet.param.equalsIgnoreCase("Optimal")
                        && !attrGet.param.equalsIgnoreCase("Binary")) {
                    setAnimGetParam("Decimal");
                }
            } else if (getValueType.equalsIgnoreCase("String")) {
                if (!attrGet.param.equalsIgnoreCase("Automatic")
                        && !attrGet.param.equalsIgnoreCase("Rockwell")
                        && !attrGet.param.equalsIgnoreCase("Modbus")
                        && !attrGet.param.equalsIgnoreCase("UserDef")) {
                    setAnimGetParam("Automatic");
                }
            } else if (getValueType.equalsIgnoreCase("Date")) {
                if (!attrGet.param.equalsIgnoreCase("Date")
                        && !attrGet.param.equalsIgnoreCase("Time")
                        && !attrGet.param.equalsIgnoreCase("Date+Time")) {
                    setAnimGetParam("Date+Time");
                }
            }
        }
        // Saved after any param reset, so the label holds the matching type and param pair.
        saveToSVG();
        if (!old.contentEquals(getValueType)) {
            firePropertyChange("animGetType", old, getValueType);
        }
    }

    public final String getAnimGetParam() {
        getParam = attrGet.param;
        return getParam;
    }

    /**
     * Also called from setAnimGetType. It saves on every call and fires only when the text differs
     * from the previous getParam.
     */
    public final void setAnimGetParam(String value) {
        String old = getParam;
        getParam = value;
        attrGet.param = value;
        saveToSVG();
        if (!old.contentEquals(getParam)) {
            firePropertyChange("animGetParam", old, getParam);
        }
    }

    public final String getAnimGetStringType() {
        getStringType = attrGet.stringType;
        return getStringType;
    }

    /**
     * Stores the value in both places and saves; no event is fired.
     */
    public final void setAnimGetStringType(String value) {
        getStringType = value;
        attrGet.stringType = value;

        saveToSVG();
    }

    /**
     * Get is active as soon as its tag is non-empty.
     */
    public final void checkAnimGet() {
        Boolean old = getEnabled;
        getEnabled = !attrGet.tag.isEmpty();
        if (getEnabled != old) {
            firePropertyChange("animGet", old, getEnabled);
        }
    }

    @Override
    public final String toString() {
        return elementId;
    }

    /**
     * Text needs both a non-empty map and a non-empty tag. saveToSVG applies the same test before
     * writing the text entry.
     */
    public final Boolean getAnimText() {
        return attrText != null && attrText.map != null && attrText.map.size() > 0 && attrText.tag != null && !attrText.tag.isEmpty();

    }

    /**
     * Clears tag, alias and map and saves. It fires no event and makes no tag-database call.
     */
    public final void setAnimText(Boolean text) {
        if (text == false) {
            attrText.tag = "";
            attrText.alias = "";
            attrText.map.clear();
            saveToSVG();
        }
    }

    public final String getAnimTextSet() {
        if (attrText != null && attrText.map != null && attrText.map.size() > 0 && attrText.tag != null && !attrText.tag.isEmpty()) {
            if (attrText.map.size() == 1) {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("1ELEMENT");
            } else {
                return String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("D-ELEMENTS"), Integer.valueOf(attrText.map.size()));
            }
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setAnimTextSet(String hod) {
        return;
    }

    public final Boolean getAnimMove() {
        return checkAnimMoveSet();
    }

    /**
     * Acts only when move was fully set. The label is saved before the old tag's reference is
     * dropped and the event fires.
     */
    public final void setAnimMove(Boolean move) {
        if (move == false) {
            Boolean isSet = checkAnimMoveSet();
            if (isSet) {
                String tagb = attrMove.tag;
                attrMove.tag = "";
                attrMove.pathID = "";
                saveToSVG();
                //unregister reference from tag if was set before
                try {
                    projekt.getData().db.decreaseReferenceTag(tagb, this.tagDbPrefix + this.getView(), getId());
                } catch (Exception ex) {
                }
                firePropertyChange("animMoveSet", "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
            }

        }
    }

    /**
     * Also normalises the move object: null tag and pathID become empty, and a null or empty
     * absolute becomes 1. Tag and path are required. Absolute 1 is then enough; any other absolute
     * also needs non-empty min and max. Tag T, path p1, absolute 0 and empty min give false.
     */
    public final Boolean checkAnimMoveSet() {
        if (attrMove == null) {
            return false;
        }
        if (attrMove.tag == null) {
            attrMove.tag = "";
        }
        if (attrMove.pathID == null) {
            attrMove.pathID = "";
        }
        if (attrMove.absolute == null) {
            attrMove.absolute = "1";
        }
        if (attrMove.absolute.isEmpty()) {
            attrMove.absolute = "1";
        }

        if (attrMove.tag.isEmpty() || attrMove.pathID.isEmpty()) {
            return false;
        } else {
            if (attrMove.absolute.equalsIgnoreCase("1")) {
                return true;
            } else {
                return attrMove.min != null && !attrMove.min.isEmpty() && attrMove.max != null && !attrMove.max.isEmpty();
            }
        }
    }

    public final String getAnimMoveSet() {
        Boolean set = checkAnimMoveSet();
        if (set == true) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setAnimMoveSet(String hod) {
        return;
    }

    public final Boolean getAnimSound() {
        return checkAnimSound();
    }

    /**
     * Drops references only for sound entries with a non-empty tag, then clears the list, saves
     * and fires.
     */
    public final void setAnimSound(Boolean sound) {
        if (sound == false) {
            Boolean isSet = checkAnimSound();
            if (isSet) {
                for (AttrSound attrSound : attrSoundList.list) {
                    if (!attrSound.tag.isEmpty()) {
                        //unregister reference from tag if was set before
                        projekt.getData().db.decreaseReference(attrSound.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
                    }
                }
                attrSoundList.list.clear();
                saveToSVG();
                firePropertyChange("animSoundSet", "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
            }

        }
    }

    /**
     * Decides on the first entry only: its sound name must be non-empty and not no sound in any
     * case. An empty list or a null name throws, and the catch turns that into false.
     */
    public final Boolean checkAnimSound() {
        try {
            if (attrSoundList != null) {
                if (!attrSoundList.list.get(0).soundName.isEmpty()
                        && !attrSoundList.list.get(0).soundName.equalsIgnoreCase("no sound")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public final String getAnimSoundSet() {
        Boolean set = checkAnimSound();
        if (set == true) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setAnimSoundSet(String hod) {
        return;
    }

    /**
     * Rebuilds the open fields from a command text. Everything is reset first, so input without a
     * semicolon leaves animOpen false and the value empty.
     */
    private void parseOpenCommand(String cmd, String newWindow) {
        animOpen = false;
        animOpenType = 0;
        animOpenIndex = "0";
        animOpenVal = "";
        animOpenNewWindow = newWindow;
        if (cmd.contains(";")) {
            String[] commands;
            // String.split drops trailing empty strings, so a trailing semicolon gets a space
            // first: v; then splits into v and a single space and counts as two parts.
            if (cmd.endsWith(";")) {
                commands = (cmd + " ").split(";");
            } else {
                commands = cmd.split(";");
            }
            if (commands != null && commands.length > 1) {
                animOpen = true;
                // The first part picks the type: g gives 2, b gives 4, m gives 5, and v gives 0, 1
                // or 3. Any other first part still sets animOpen, with type 0 and an empty value.
                if (commands[0].equalsIgnoreCase("g")) {
                    animOpenType = 2; //trend
                    animOpenVal = commands[1];
                } else if (commands[0].equalsIgnoreCase("b")) {
                    animOpenType = 4; //advanced trend
                    animOpenVal = commands[1];
                } else if (commands[0].equalsIgnoreCase("v")) {
                    if (commands.length < 3) {
                        // A v command with exactly two parts whose second part begins cmdPDF: is
                        // split on colons. cmdPDF:manual.pdf:3 gives value manual and index 3,
                        // while another number of colon parts leaves value empty and index 0.
                        if (commands[1].startsWith("cmdPDF:")) {
                            animOpenType = 3;
                            String tmp[] = commands[1].split(":");
                            if (tmp != null) {
                                if (tmp.length == 3) {
                                    animOpenVal = tmp[1].replace(".pdf", "");
                                    animOpenIndex = tmp[2];
                                }
                            }
                        } else {
                            animOpenType = 0; //window
                            animOpenVal = commands[1];
                        }
                    } else {
                        // With three or more parts, everything after v;<value>; is the tail, at
                        // offset value length + 3. For v;pump;7~PLC1 the tail is 7~PLC1, giving
                        // index 7 and connection PLC1. A tail without ~ is all index and leaves
                        // the connection empty.
                        animOpenType = 1;
                        animOpenVal = commands[1];
                        String tmp1 = cmd.substring(Integer.valueOf(animOpenVal.length() + 3), cmd.length());
                        if (!tmp1.contains("~")) {
                            animOpenIndex = tmp1;
                            animOpenConnection = "";
                        } else {
                            animOpenConnection = "";
                            String tmp[] = tmp1.split("\\~");
                            if (tmp != null) {
                                if (tmp.length > 0) {
                                    animOpenIndex = tmp[0];
                                    if (tmp.length > 1) {
                                        animOpenConnection = tmp[1];
                                    }
                                }
                            }
                        }
                    }
                } else if (commands[0].equalsIgnoreCase("m")) {
                    animOpenType = 5;
                    animOpenVal = commands[1];
                }
            }
        }
    }

    /**
     * Fires the four open properties with an empty old value so the listeners reread them.
     */
    public final void refreshAnimOpen() {
        firePropertyChange("animOpen", !animOpen, animOpen);
        firePropertyChange("attrOpenVal", "", animOpenVal);
        firePropertyChange("attrOpenType", "", animOpenType);
        firePropertyChange("animOpenIndex", "", animOpenIndex);
    }

    /**
     * Je animace zapnuta?
     */
    public final Boolean getAnimOpen() {
        return animOpen;
    }

    /**
     * Je animace zapnuta?
     */
    public final void setAnimOpen(Boolean animOpen1) {
        // Turning on is refused while animOpenVal is empty. Turning off resets to type 0 with
        // showparent and index 0 and fires the change. Saving follows only when the call was
        // accepted.
        if (!(animOpenVal.isEmpty() && animOpen1 == true)) {
            animOpen = animOpen1;
            if (animOpen1 == false) {
                animOpenType = 0;
                animOpenVal = "showparent";
                animOpenIndex = "0";
                animOpenConnection = "";
                firePropertyChange("animOpen", !animOpen1, animOpen1);
            }
            saveToSVG();
        }
    }

    public final String getAnimSetOpen() {
        if (animOpen == true) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setAnimSetOpen(String hod) {
        return;
    }

    /**
     * Builds the text shown in the editor: it starts with a space and a semicolon and ends with |
     * and the new-window value. Type 1 with value pump, index 7 and no connection gives "
     * ;v;pump;7~|". When animOpen is false only " ;" is returned.
     */
    public final String getAnimOpenText() {
        String text = " ;";
        if (animOpen) {
            switch (animOpenType) {
                case 0:
                    text += "v;" + animOpenVal;
                    break;
                case 1:
                    text += "v;" + animOpenVal + ";" + animOpenIndex + "~" + animOpenConnection;
                    break;
                case 2:
                    text += "g;" + animOpenVal;
                    break;
                case 3:
                    text += "v;cmdPDF:" + animOpenVal + ".pdf:" + animOpenIndex;
                    break;
                case 4:
                    text += "b;" + animOpenVal;
                    break;
                case 5:
                    text += "m;" + animOpenVal;
                    break;
            }
            text += "|" + animOpenNewWindow;
        }
        return text;
    }

    /**
     * Text after the first | becomes the new-window value, and the part before it is parsed. The
     * command is rebuilt, the index clamped, events fired and the label saved. When the action is
     * on, saveToSVG rebuilds the command once more, so the clamped index is what gets stored.
     */
    public final void setAnimOpenText(String value) {
        animOpenNewWindow = "";
        String pom = value;

        if (value.contains("|")) {
            String[] ar = value.split("\\|");
            pom = ar[0];
            if (ar.length > 1) {
                animOpenNewWindow = ar[1];
            }
        }
        parseOpenCommand(pom, animOpenNewWindow);
        buildOpenCommand();
        clampOpenIndex();
        refreshAnimOpen();
        saveToSVG();
    }

    public final Integer getAttrOpenTypeInt() {
        return animOpenType;
    }

    /**
     * On a real type change: the PDF type takes the name of the project's first document, or empty
     * when there is none, and other types go back to showparent. The index resets to 0 and is then
     * clamped, which makes a PDF index at least 1. Refresh events fire even when the type did not
     * change.
     */
    public final void setAttrOpenTypeInt(Integer animOpenType) {
        if (!this.animOpenType.equals(animOpenType)) {
            this.animOpenType = animOpenType;

            //PDF file
            if (animOpenType == 3) {
                if (projekt.getData().documents.size() > 0) {
                    animOpenVal = projekt.getData().documents.get(0).name;
                    //set attrOpenVal
                } else {
                    animOpenVal = "";
                }
            } else {
                animOpenVal = "showparent";
            }
            animOpenIndex = "0";
            animOpen = true;
            clampOpenIndex();
            saveToSVG();
        }
        refreshAnimOpen();
    }

    /**
     * Unknown type numbers show the same text as the PDF type.
     */
    public final String getAttrOpenType() {
        switch (animOpenType) {
            case 0: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-Window");
            }
            case 1: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-ParametrWindow");
            }
            case 2: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-Trend");
            }
            case 3: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-Document");
            }
            case 4: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-TrendAdv");
            }
            case 5: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-ShowMobileMenu");
            }
            default: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-Document");
            }
        }
    }

    public final void setAttrOpenType(String type) {
        // The string is not parsed; only refresh events fire. Type changes go through
        // setAttrOpenTypeInt.
        refreshAnimOpen();
    }

    public final String getAttrOpenVal() {
        // The internal showparent value is shown as the localised previous-window text, and
        // setAttrOpenVal maps it back.
        if (animOpenVal.equalsIgnoreCase("showparent")) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow");
        } else {
            return animOpenVal;
        }
    }

    public final void setAttrOpenVal(String animOpenVal) {
        // A null value is ignored. Any other value turns the open action on, clamps the index and
        // saves.
        if (animOpenVal != null) {
            if (animOpenVal.equals(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow"))) {
                animOpenVal = "showparent";
            }
            this.animOpenVal = animOpenVal;
            animOpen = true;
            clampOpenIndex();
            saveToSVG();
        }
    }

    public final String getAnimOpenIndex() {
        return animOpenIndex;
    }

    public final void setAnimOpenIndex(String animOpenIndex) {
        // Setting an index turns the open action on. clampOpenIndex may then change the index
        // again, for example to 0 for types other than 1 and 3.
        this.animOpenIndex = animOpenIndex;
        animOpen = true;
        clampOpenIndex();
        saveToSVG();
    }

    public final String getAnimOpenNewWindowInfo() {
        try {
            // Reads attrOpen.newWindow. A null attrOpen or a null value throws, and the catch
            // reports NOT-SET.
            if (attrOpen.newWindow.isEmpty()) {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
            } else {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
            }
        } catch (Exception ex) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final String getAnimOpenNewWindow() {
        return attrOpen.newWindow;
    }

    public final void setAnimOpenNewWindow(String newWindow) {
        this.attrOpen.newWindow = newWindow;
        animOpen = true;
        saveToSVG();
    }

    /**
     * Switches the action off when there is no target value, without saving or firing.
     */
    public final void checkAnimOpen() {
        if (animOpenVal.isEmpty()) {
            animOpen = false;
        }
    }

    /**
     * Inverse of parseOpenCommand for the six types. Type 1 appends ~connection only when a
     * connection is set, giving v;pump;7 or v;pump;7~PLC1. Type 3 gives v;cmdPDF:manual.pdf:3.
     * Other type numbers leave the command unchanged, but the new-window value is still copied.
     */
    private void buildOpenCommand() {
        if (this.attrOpen == null) {
            return;
        }
        switch (animOpenType) {
            case 0: {
                this.attrOpen.command = "v;" + animOpenVal;
                break;
            }
            case 1: {
                this.attrOpen.command = "v;" + animOpenVal + ";" + animOpenIndex;
                if (!animOpenConnection.isEmpty()) {
                    this.attrOpen.command += "~" + animOpenConnection;
                }
                break;
            }
            case 2: {
                this.attrOpen.command = "g;" + animOpenVal;
                break;
            }
            case 3: {
                this.attrOpen.command = "v;cmdPDF:" + animOpenVal + ".pdf" + ":" + animOpenIndex;
                break;
            }
            case 4: {
                this.attrOpen.command = "b;" + animOpenVal;
                break;
            }
            case 5: {
                this.attrOpen.command = "m;" + animOpenVal;
                break;
            }
        }
        this.attrOpen.newWindow = animOpenNewWindow;
    }

    /**
     * Components are never clamped. For the PDF type the index becomes at least 1 and at most the
     * page count of Documents/<value>.pdf in the project folder. Index 9 on a 4-page file becomes
     * 4, and index abc or 0 becomes 1. A missing file skips the upper bound. Types other than 1
     * and 3 get index 0.
     */
    private void clampOpenIndex() {
        if (isComponent) {
            return;
        }
        if (getAttrOpenTypeInt() == 3) {
            Integer actIndex = Integer.valueOf(0);

            try {
                actIndex = Integer.valueOf(animOpenIndex);
            } catch (Exception ex) {
                animOpenIndex = "1";
            }

            if (actIndex <= 0) {
                animOpenIndex = "1";
            }

            try {
                File f = new File(projekt.getPathProj() + File.separatorChar + "Documents" + File.separatorChar + animOpenVal + ".pdf");
                if (f.exists()) {
                    RandomAccessFile raf = new RandomAccessFile(f, "r");
                    try {
                        FileChannel channel = raf.getChannel();
                        // The file is memory-mapped read-only and handed to PDFFile only to count
                        // its pages.
                        MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                        PDFFile pdfFile = new PDFFile(buf);
                        if (actIndex > pdfFile.getNumPages()) {
                            animOpenIndex = Integer.toString(pdfFile.getNumPages());
                        }
                    } finally {
                        // The file is closed in finally even when PDF parsing throws. The
                        // exception is then logged, and the index keeps whatever lower clamping
                        // was already done.
                        raf.close();
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        } else if (getAttrOpenTypeInt() != 1) {
            animOpenIndex = "0";
        }
    }

    /**
     * Shows the size of the click list. Down and up below follow the same pattern; each assumes
     * its list is non-null.
     */
    public final String getAnimSetClick() {
        if (attrSetList.listClick.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        } else if (attrSetList.listClick.size() == 1) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("1ELEMENT");
        } else {
            return String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("D-ELEMENTS"), Integer.valueOf(attrSetList.listClick.size()));
        }
    }

    public final void setAnimSetClick(String hod) {
        return;
    }

    public final String getAnimSetDown() {
        if (attrSetList.listDown.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        } else if (attrSetList.listDown.size() == 1) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("1ELEMENT");
        } else {
            return String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("D-ELEMENTS"), Integer.valueOf(attrSetList.listDown.size()));
        }
    }

    public final void setAnimSetDown(String hod) {
        return;
    }

    public final String getAnimSetUp() {
        if (attrSetList.listUp.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        } else if (attrSetList.listUp.size() == 1) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("1ELEMENT");
        } else {
            return String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("D-ELEMENTS"), Integer.valueOf(attrSetList.listUp.size()));
        }
    }

    public final void setAnimSetUp(String hod) {
        return;
    }

    /**
     * Returns false when any of the three lists is null, even if another one holds entries.
     * saveToSVG uses this test to decide whether to write the set list.
     */
    public final Boolean getAnimSet() {
        if (attrSetList == null) {
            return false;
        }
        if (attrSetList.listClick == null) {
            return false;
        }
        if (attrSetList.listUp == null) {
            return false;
        }
        if (attrSetList.listDown == null) {
            return false;
        }
        return (attrSetList.listClick.size() > 0 || attrSetList.listUp.size() > 0 || attrSetList.listDown.size() > 0);
    }

    /**
     * Disabling drops the references of all three lists, replaces the object, fires four events
     * and saves. The first two property names come from the resource bundle, and the last two are
     * literal.
     */
    public final void setAnimSet(Boolean set) {
        if (!set) {
            for (AttrSet a : attrSetList.listClick) {
                projekt.getData().db.decreaseReference(a.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
            }
            for (AttrSet a : attrSetList.listDown) {
                projekt.getData().db.decreaseReference(a.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
            }
            for (AttrSet a : attrSetList.listUp) {
                projekt.getData().db.decreaseReference(a.tag, this.tagDbPrefix + Editor.getEditor().getView(), getId());
            }
            attrSetList = new AttrSetList();
            String name = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIMSET");
            firePropertyChange(name, true, false);
            name = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ATTRSETCLICK");
            firePropertyChange(name, "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
            name = "attrSetUp";
            firePropertyChange(name, "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));
            name = "attrSetDown";
            firePropertyChange(name, "", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"));

            saveToSVG();
        }
    }

    /**
     * Short form that also marks the current document modified.
     */
    public final void saveToSVG() {
        saveToSVG(true);
    }

    /**
     * Rebuilds the label from scratch as comma-joined JSON entries in a fixed order: bar, rotate,
     * opacity, colour, get, text, move, sound, open, set lists, view access, write access, chart,
     * effects, then attrComp. Each entry is written only when its slot is active, so a disabled
     * animation disappears from the label on this call.
     */
    public final void saveToSVG(boolean pridejModif) {
        String out = "";
        if (scaleEnabled) {
            Gson gson = new Gson();
            // A comma goes only between entries, never first, so setElementAkt can wrap the label
            // in brackets and parse it as one JSON array.
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrBar, AttrBar.class);
        }
        if (rotateEnabled) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrRotate, AttrRotate.class);
        }
        if (opacityEnabled) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrOpacity, AttrOpacity.class);
        }
        if (attrColor != null) {
            if (attrColor.list != null) {
                if (attrColor.list.size() > 0) {
                    Gson gson = new Gson();
                    if (!out.isEmpty()) {
                        out += ",";
                    }
                    out += gson.toJson(attrColor, AttrColor.class);
                }
            }
        }
        if (getEnabled) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            // The saved type comes from attrGet.type, and getValueType is refreshed from it
            // here.
            getValueType = attrGet.type;
            out += gson.toJson(attrGet, AttrGet.class);
        }
        if (attrText != null) {
            if (attrText.map != null && attrText.map.size() > 0 && attrText.tag != null && !attrText.tag.isEmpty()) {
                Gson gson = new Gson();

                if (!out.isEmpty()) {
                    out += ",";
                }
                out += gson.toJson(attrText, AttrText.class);
            }
        }
        if (checkAnimMoveSet()) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrMove, AttrMove.class);
        }
        if (checkAnimSound()) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrSoundList, AttrSoundList.class);
        }
        if (animOpen == true) {
            // The command is rebuilt from the animOpen fields first, so the JSON carries the
            // current target and index.
            buildOpenCommand();
            Gson gson = new Gson();
            if (attrOpen != null) {
                if (!out.isEmpty()) {
                    out += ",";
                }
                out += gson.toJson(attrOpen, AttrOpen.class);
            }
        }
        if (getAnimSet()) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            // A copy is converted with equationToType, so the live list keeps the form
            // typeToEquation gave it on load.
            AttrSetList attrSetList1 = new AttrSetList();
            attrSetList1.copy(attrSetList);
            attrSetList1.equationToType();
            out += gson.toJson(attrSetList1, AttrSetList.class);
        }
        // Access entries are written only for a single-digit level; -1 and other values leave them
        // out.
        if (attrAccessView.level.matches("^[0-9]{1}$")) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrAccessView, AttrAccessView.class);
        }
        if (attrAccessWrite.level.matches("^[0-9]{1}$")) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(attrAccessWrite, AttrAccessWrite.class);
        }
        if (attrChart != null) {
            if (attrChart.list != null) {
                if (attrChart.list.size() > 0) {
                    Gson gson = new Gson();
                    if (!out.isEmpty()) {
                        out += ",";
                    }
                    out += gson.toJson(attrChart, AttrChart.class);
                }
            }
        }
        // Effect nodes are rebuilt on every save: findShapeNode removes the old EFFECT_ children,
        // and addEffect appends fresh ones while refilling efl with one JSON entry per effect plus
        // the paired stop entries.
        EffectListTag efl = new EffectListTag();
        if (handle != null) {
            addEffect(findShapeNode(), elementAkt, efl, effectList, handle.getSvgElementsManager().getSensitiveBounds(elementAkt), false);
        }
        // The effect entry is written only when effects exist. Otherwise efl stays empty and no
        // entry is added.
        if (this.getEffectActive()) {
            Gson gson = new Gson();
            if (!out.isEmpty()) {
                out += ",";
            }
            out += gson.toJson(efl, EffectListTag.class);
        }
        // The parent component entry written by walk is kept behind the animations.
        if (attrComp != null && !out.isEmpty()) {
            out += "," + new Gson().toJson(attrComp, AttrComp.class);
        }

        if (!out.isEmpty()) {
            if (isComponent) {
                elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:lblTemplate", out.replace("\\u003d", "="));
            }
            elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", out.replace("\\u003d", "="));
        } else {
            if (isComponent) {
                elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "lblTemplate");
            }
            elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
        }
        if (handle != null) {
            svglib.setBBoxValues(elementAkt);
        }
        // When pridejModif is false the document is not marked modified. Any exception while
        // marking is ignored.
        if (pridejModif) {
            try {
                Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Scans the whole document in NodeIterator order for the first shape whose id equals this
     * element's id. It collects that shape's direct children whose id starts with EFFECT_
     * (case-sensitive here, unlike loadEffects), removes them, and returns the shape, or null when
     * none matches.
     */
    private Node findShapeNode() {
        SVGDocument document = (SVGDocument) handle.getCanvas().getDocument();
        LinkedList<Element> listRem = new LinkedList<Element>();

        NodeIterator itr = new NodeIterator(document.getDocumentElement());
        Node myShapeNode = null;

        while (itr.hasNext()) {
            Node currElem = itr.next();
            Element aktEl;
            if (currElem instanceof Element && EditorToolkit.isElementAShape(aktEl = (Element) currElem)) {
                if (aktEl.getAttribute("id").equals(elementAkt.getAttribute("id"))) {
                    myShapeNode = currElem;

                    //find EFFECTS node
                    NodeList subList = aktEl.getChildNodes();
                    for (int j = 0; j < subList.getLength(); j++) {
                        if (subList.item(j) instanceof Element) {
                            Element elg = (Element) subList.item(j);
                            if (elg.getAttribute("id").startsWith("EFFECT_")) {
                                listRem.add(elg);
                            }
                        }
                    }

                    // Only the first matching shape is used, so a duplicated id elsewhere in the
                    // document keeps its effect nodes.
                    break;
                }
            }
        }

        //remove all EFFECTS nodes
        if (listRem.size() > 0) {
            // Removal waits until after the scan, so the live child NodeList is not changed while
            // it is being indexed.
            for (Element el : listRem) {
                try {
                    myShapeNode.removeChild(el);
                } catch (DOMException ex) {
                    data.printStackTrace(ex);
                }
            }
        }
        return myShapeNode;
    }

    /**
     * Clears efl and refills it from effectList, appending SVG animation elements to myShapeNode.
     * Effects get ids EFFECT_<element id>_<n>, with n counting from 1, for example EFFECT_pump_1
     * and EFFECT_pump_2. Returns the first animation element made for the last effect, or null
     * when the list is empty or that effect failed.
     */
    public final SVGOMAnimationElement addEffect(Node myShapeNode, Element myShapeElem, EffectListTag efl, EffectList effectList, Rectangle2D bound, boolean netransponuj) {
        SVGOMAnimationElement newAnim = null;
        efl.list.clear();

        if (effectList.list.size() > 0) {
            // The centre comes from the bounds and, unless netransponuj is true, from the
            // element's transform. It is used only by effects whose center flag is set.
            double[] centr = svglib.getEffectCenter(bound, netransponuj ? null : handle.getSvgElementsManager().getTransform(myShapeElem), myShapeElem);
            int runNo = 1;
            for (Effect efekt : effectList.list) {
                try {
                    String id = "EFFECT_" + myShapeElem.getAttribute("id") + "_" + runNo++;
                    String[] pom = efekt.values.split(";");
                    String ret = "";
                    String[] attrPom = efekt.attributeName.split(",");
                    EffectTag neww = new EffectTag();
                    neww.id = id;
                    neww.effect = efekt.effect;
                    neww.action = efekt.action;
                    neww.actionType = "1";
                    neww.tag = efekt.tag;
                    neww.alias = efekt.alias;
                    neww.plcName = efekt.plcName;
                    neww.min = efekt.min;
                    neww.max = efekt.max;
                    //pass action stop only when trigger was stop click
                    if (efekt.actionType.equals("0") && (efekt.action.equals("2") || efekt.action.equals("3"))) {
                        neww.stopAction = "1";
                    } else {
                        neww.stopAction = "0";
                    }
                    // With several comma-separated attribute names, multi stores the list and the
                    // to value. width,height with to 50 gives width,height;50, which loadEffects
                    // splits back.
                    if (attrPom.length > 1) {
                        neww.multi = efekt.attributeName + ";" + efekt.to;
                    } else {
                        neww.multi = "";
                    }
                    // The JSON entry always gets actionType 1. A stop-triggered effect instead
                    // gets a second entry with actionType 0, which loadEffects uses to restore the
                    // trigger.
                    efl.list.add(neww);

                    if (efekt.actionType.equals("0") && efekt.action.equals("2")) {
                        //additional action - set value back to tag action = 3
                        neww = new EffectTag();
                        neww.id = id;
                        neww.effect = efekt.effect;
                        neww.action = "3";
                        neww.actionType = "0";
                        neww.stopAction = "0";
                        neww.tag = efekt.tag;
                        neww.alias = efekt.alias;
                        neww.plcName = efekt.plcName;
                        neww.min = efekt.min;
                        neww.max = efekt.max;
                        // The paired entry shares the id and copies multi from the entry just
                        // added, so both describe the same animation node.
                        neww.multi = efl.list.get(efl.list.size() - 1).multi;
                        efl.list.add(neww);
                    } else if (efekt.actionType.equals("0") && efekt.action.equals("3")) {
                        //additional action - set value back to tag action = 2
                        neww = new EffectTag();
                        neww.id = id;
                        neww.effect = efekt.effect;
                        neww.action = "2";
                        neww.actionType = "0";
                        neww.stopAction = "0";
                        neww.tag = efekt.tag;
                        neww.alias = efekt.alias;
                        neww.plcName = efekt.plcName;
                        neww.min = efekt.min;
                        neww.max = efekt.max;
                        neww.multi = efl.list.get(efl.list.size() - 1).multi;
                        efl.list.add(neww);
                    }

                    if (attrPom.length == 1) {
                        //only one attribute in list
                        newAnim = (SVGOMAnimationElement) myShapeElem.getOwnerDocument().createElementNS("http://www.w3.org/2000/svg", efekt.animateName);
                        newAnim.setAttributeNS(null, "id", id);
                        // A field holding none in any case is left out of the element. loadEffects
                        // writes none for missing attributes, so missing values stay missing
                        // across a save.
                        if (!efekt.attributeName.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "attributeName", efekt.attributeName);
                        }
                        if (!efekt.begin.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "begin", efekt.begin);
                        }
                        if (!efekt.end.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "end", efekt.end);
                        }
                        if (!efekt.from.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "from", efekt.from);
                        }
                        if (!efekt.to.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "to", efekt.to);
                        }
                        if (!efekt.values.equalsIgnoreCase("none")) {
                            // With center set, each value gets the centre appended. Values 0;360
                            // with centre (50,20) become 0 50.0 20.0;360 50.0 20.0.
                            for (String pom1 : pom) {
                                if (!ret.isEmpty()) {
                                    ret += ";";
                                }
                                if (efekt.center) {
                                    ret += pom1 + " " + centr[0] + " " + centr[1];
                                } else {
                                    ret += pom1;
                                }
                            }
                            newAnim.setAttributeNS(null, "values", ret);
                        }
                        if (!efekt.times.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "keyTimes", efekt.times);
                        }
                        if (!efekt.dur.equalsIgnoreCase("none")) {
                            // The duration loses its s and a .0, so 2.0s becomes 2.
                            newAnim.setAttributeNS(null, "dur", efekt.dur.trim().replace("s", "").trim().replace(".0", ""));
                        }
                        if (!efekt.type.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "type", efekt.type);
                        }
                        if (!efekt.restart.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "restart", efekt.restart);
                        }
                        if (!efekt.fill.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "fill", efekt.fill);
                        }
                        if (!efekt.additive.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "additive", efekt.additive);
                        }
                        if (!efekt.repeatCount.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "repeatCount", efekt.repeatCount);
                        }
                        if (!efekt.noErrBoxAnim.equalsIgnoreCase("none")) {
                            newAnim.setAttributeNS(null, "noErrBoxAnim", efekt.noErrBoxAnim);
                        }
                        //append new animation elemet into shape node 
                        if (myShapeNode != null && newAnim != null) {
                            // Effects whose shape was not found still produce JSON entries, but no
                            // element is appended.
                            myShapeNode.appendChild(newAnim);
                        }
                    } else {
                        //have many attributeName i.e. width,height,x,y, etc.
                        for (int i = 0; i < attrPom.length; i++) {
                            SVGOMAnimationElement mm = (SVGOMAnimationElement) myShapeElem.getOwnerDocument().createElementNS("http://www.w3.org/2000/svg", efekt.animateName);
                            // The first element of a multi-attribute effect keeps the plain id and
                            // the effect's own begin and end, and it is the one returned.
                            if (i == 0) {
                                newAnim = mm;
                            }
                            if (i > 0) {
                                // Extra elements are numbered after the base id, for example
                                // EFFECT_pump_1_1 for the second attribute. The numbering lets
                                // their begin and end refer to the first element.
                                mm.setAttributeNS(null, "id", id + "_" + i);
                            } else {
                                mm.setAttributeNS(null, "id", id);
                            }
                            if (!efekt.attributeName.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "attributeName", attrPom[i]);
                            }
                            if (!efekt.begin.equalsIgnoreCase("none")) {
                                //first animation begin can't by indefinite i.e. it is main
                                if (i == 0) {
                                    mm.setAttributeNS(null, "begin", efekt.begin);
                                } else {
                                    //begin indefinite can be only for main i.e. first animation
                                    //other animations has to starts as follow
                                    if (efekt.begin.equals("indefinite")) {
                                        mm.setAttributeNS(null, "begin", id + ".begin");
                                    }
                                }
                            }
                            // When begin is not indefinite, the extra elements get no begin and no
                            // end attribute at all.
                            if (!efekt.end.equalsIgnoreCase("none")) {
                                if (i == 0) {
                                    mm.setAttributeNS(null, "end", efekt.end);
                                } else {
                                    if (efekt.begin.equals("indefinite")) {
                                        mm.setAttributeNS(null, "end", id + ".end");
                                    }
                                }
                            }
                            if (!efekt.from.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "from", efekt.from);
                            }
                            // A numeric to is a percentage of size. Width and height scale, and x
                            // and y shift by half the lost size, so the shape shrinks about its
                            // centre: width 200, x 10 and to 50 give width 100.0 and x 60.0. Other
                            // attribute names get no to. Text that is not a number, or a missing
                            // size attribute, writes to unchanged.
                            if (!efekt.to.equalsIgnoreCase("none")) {
                                try {
                                    Double dt = Double.parseDouble(efekt.to);
                                    Double num = dt / 100.0;
                                    if (attrPom[i].equals("width")) {
                                        mm.setAttributeNS(null, "to", String.valueOf(Double.parseDouble(myShapeElem.getAttribute("width")) * num));
                                    } else if (attrPom[i].equals("height")) {
                                        mm.setAttributeNS(null, "to", String.valueOf(Double.parseDouble(myShapeElem.getAttribute("height")) * num));
                                    } else if (attrPom[i].equals("x")) {
                                        mm.setAttributeNS(null, "to", String.valueOf(Double.parseDouble(myShapeElem.getAttribute("x")) + Double.parseDouble(myShapeElem.getAttribute("width")) * (1 - num) / 2));
                                    } else if (attrPom[i].equals("y")) {
                                        mm.setAttributeNS(null, "to", String.valueOf(Double.parseDouble(myShapeElem.getAttribute("y")) + Double.parseDouble(myShapeElem.getAttribute("height")) * (1 - num) / 2));
                                    }
                                } catch (Exception ex) {
                                    mm.setAttributeNS(null, "to", efekt.to);
                                }
                            }
                            if (!efekt.values.equalsIgnoreCase("none")) {
                                for (String pom1 : pom) {
                                    if (!ret.isEmpty()) {
                                        ret += ";";
                                    }
                                    if (efekt.center) {
                                        ret += pom1 + " " + centr[0] + " " + centr[1];
                                    } else {
                                        ret += pom1;
                                    }
                                }
                                mm.setAttributeNS(null, "values", ret);
                            }
                            if (!efekt.times.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "keyTimes", efekt.times);
                            }
                            if (!efekt.dur.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "dur", efekt.dur.trim().replace("s", "").trim().replace(".0", ""));
                            }
                            if (!efekt.type.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "type", efekt.type);
                            }
                            if (!efekt.restart.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "restart", efekt.restart);
                            }
                            if (!efekt.fill.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "fill", efekt.fill);
                            }
                            if (!efekt.additive.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "additive", efekt.additive);
                            }
                            if (!efekt.repeatCount.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "repeatCount", efekt.repeatCount);
                            }
                            if (!efekt.noErrBoxAnim.equalsIgnoreCase("none")) {
                                mm.setAttributeNS(null, "noErrBoxAnim", efekt.noErrBoxAnim);
                            }
                            //append new animation elemet into shape node 
                            if (myShapeNode != null && mm != null) {
                                myShapeNode.appendChild(mm);
                            }
                        }
                    }
                } catch (Exception ex) {
                    newAnim = null;
                }
            }
        }
        return newAnim;
    }

    /**
     * fill effects from JSON and from the EFFECT_ child nodes of this svg element
     *
     * @param efl - parsed json effect list
     */
    private void loadEffects(EffectListTag efl) {
        // The element tree decides which effects exist. For each EFFECT_ child of the matching
        // shape, the first efl entry with the same id (case-insensitive) supplies name, action,
        // tag and range, and the animation attributes come from the child itself. efl entries
        // without a node are dropped.
        effectList.list.clear();

        SVGDocument document = (SVGDocument) handle.getCanvas().getDocument();
        NodeIterator itr = new NodeIterator(document.getDocumentElement());
        while (itr.hasNext()) {
            Node currElem = itr.next();
            Element aktEl;
            if (currElem instanceof Element && EditorToolkit.isElementAShape(aktEl = (Element) currElem)) {
                if (aktEl.getAttribute("id").equals(elementAkt.getAttribute("id"))) {
                    NodeList subList = aktEl.getChildNodes();
                    //go through child elements
                    for (int j = 0; j < subList.getLength(); j++) {
                        //find EFFECT node
                        if (subList.item(j) instanceof Element) {
                            Element elg = (Element) subList.item(j);
                            //find EFFECT shape node
                            if (elg.getAttribute("id").toUpperCase().startsWith("EFFECT_")) {
                                //find INFO about effect to set it
                                for (int i = 0; i < efl.list.size(); i++) {
                                    EffectTag tg = efl.list.get(i);
                                    if (tg.id.equalsIgnoreCase(elg.getAttribute("id"))) {
                                        Effect efekt = new Effect();
                                        efekt.effect = tg.effect;
                                        // Three effect names are renamed to their _userdef forms
                                        // on load; other names are kept as stored.
                                        if (efekt.effect.equalsIgnoreCase("rotate")) {
                                            efekt.effect = "Rotate_userdef";
                                        } else if (efekt.effect.equalsIgnoreCase("rotateRound")) {
                                            efekt.effect = "Rotate_userdef2";
                                        } else if (efekt.effect.equalsIgnoreCase("opacity")) {
                                            efekt.effect = "Opacity_userdef";
                                        }
                                        efekt.action = tg.action;
                                        efekt.actionType = tg.actionType;
                                        // A later entry with the same id and actionType 0, the
                                        // paired stop entry addEffect writes, sets the effect's
                                        // actionType back to 0.
                                        for (int j1 = i + 1; j1 < efl.list.size(); j1++) {
                                            EffectTag tgn = efl.list.get(j1);
                                            if (tgn.id.equalsIgnoreCase(elg.getAttribute("id"))) {
                                                if (tgn.actionType.equals("0")) {
                                                    //if we got one action for stop i.e. 0 put it into action type
                                                    efekt.actionType = "0";
                                                    break;
                                                }
                                            }
                                        }
                                        efekt.tag = tg.tag;
                                        efekt.alias = tg.alias;
                                        efekt.plcName = tg.plcName;
                                        efekt.min = tg.min;
                                        efekt.max = tg.max;
                                        efekt.animateName = elg.getNodeName();
                                        try {
                                            efekt.id = elg.getAttribute("id");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        try {
                                            efekt.additive = elg.getAttribute("additive");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        // Each missing or empty attribute becomes none, the marker
                                        // addEffect skips, so the effect is rebuilt with the same
                                        // attribute set.
                                        if (efekt.additive.isEmpty()) {
                                            efekt.additive = "none";
                                        }
                                        try {
                                            efekt.attributeName = elg.getAttribute("attributeName");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.attributeName.isEmpty()) {
                                            efekt.attributeName = "none";
                                        }
                                        try {
                                            efekt.begin = elg.getAttribute("begin");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.begin.isEmpty()) {
                                            efekt.begin = "none";
                                        }
                                        try {
                                            efekt.end = elg.getAttribute("end");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.end.isEmpty()) {
                                            efekt.end = "none";
                                        }
                                        try {
                                            efekt.from = elg.getAttribute("from");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.from.isEmpty()) {
                                            efekt.from = "none";
                                        }
                                        try {
                                            efekt.to = elg.getAttribute("to");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.to.isEmpty()) {
                                            efekt.to = "none";
                                        }
                                        efekt.center = false;
                                        try {
                                            efekt.values = elg.getAttribute("values");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.values.isEmpty()) {
                                            efekt.values = "none";
                                        } else if (efekt.values.contains(" ")) {
                                            efekt.center = true;
                                            String[] pom = efekt.values.split(";");
                                            efekt.values = "";
                                            for (String l : pom) {
                                                String[] pom1 = l.split(" ");
                                                if (!efekt.values.isEmpty()) {
                                                    efekt.values += ";";
                                                }
                                                if (pom1.length > 0) {
                                                    efekt.values += pom1[0];
                                                } else {
                                                    efekt.values += l;
                                                }
                                            }
                                        }
                                        try {
                                            efekt.times = elg.getAttribute("keyTimes");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.times.isEmpty()) {
                                            efekt.times = "none";
                                        }
                                        try {
                                            efekt.dur = elg.getAttribute("dur");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.dur.isEmpty()) {
                                            efekt.dur = "none";
                                        }
                                        try {
                                            efekt.type = elg.getAttribute("type");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.type.isEmpty()) {
                                            efekt.type = "none";
                                        }
                                        try {
                                            efekt.restart = elg.getAttribute("restart");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.restart.isEmpty()) {
                                            efekt.restart = "none";
                                        }
                                        try {
                                            efekt.fill = elg.getAttribute("fill");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.fill.isEmpty()) {
                                            efekt.fill = "none";
                                        }
                                        try {
                                            efekt.noErrBoxAnim = elg.getAttribute("noErrBoxAnim");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.noErrBoxAnim.isEmpty()) {
                                            efekt.noErrBoxAnim = "none";
                                        }
                                        try {
                                            efekt.repeatCount = elg.getAttribute("repeatCount");
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                        if (efekt.repeatCount.isEmpty()) {
                                            efekt.repeatCount = "none";
                                        }
                                        try {
                                            // A style holding a single fill property overrides
                                            // fill after its semicolons are removed, so fill:red;
                                            // gives red. Other properties are not matched.
                                            String efil = elg.getAttribute("style");
                                            if (efil != null && !efil.isEmpty()) {
                                                efil = efil.replace(";", "");
                                                String[] s1 = efil.split(":", 2);
                                                if (s1.length == 2) {
                                                    if (!s1[1].isEmpty()) {
                                                        if (s1[0].equals("fill")) {
                                                            efekt.fill = s1[1];
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }

                                        String[] s = null;
                                        // A multi of the form attributes;to restores the comma
                                        // list and the raw percentage, for example
                                        // width,height;50, replacing what the first node alone
                                        // holds.
                                        if (!tg.multi.isEmpty()) {
                                            s = tg.multi.split(";");
                                        }
                                        if (s != null) {
                                            if (s.length == 2) {
                                                efekt.attributeName = s[0];
                                                efekt.to = s[1];
                                            }
                                        }
                                        effectList.list.add(efekt);
                                        // Only the first efl entry matching a node is used, and
                                        // the scan then moves to the next child.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Only the first shape with a matching id is read.
                    break;
                }
            }
        }
    }

    /**
     * add listener for fired property changes
     */
    public final void addPropertyChangeListener(PropertyChangeListener propertyListener) {
        // Duplicates are allowed; a listener added twice receives each event twice.
        this.propertyListeners.add(propertyListener);
    }

    /**
     * remove listener for fired property changes
     */
    public final void removePropertyChangeListener(PropertyChangeListener propertyListener) {
        this.propertyListeners.remove(propertyListener);
    }

    /**
     * send message box - observer patter
     */
    private void firePropertyChange(String actualPropertyName, Object oldValue, Object newValue) {
        // to prevent from the concurrent modifications we create copy of original listeners
        // and fire property change on that copy
        PropertyChangeListener[] propertyListeners1 = this.propertyListeners.toArray(new PropertyChangeListener[0]);

        // Each listener gets its own event object. An exception from one listener is discarded so
        // the later ones still run. Events are sent even when old and new values are equal.
        for (PropertyChangeListener propertyListener : propertyListeners1) {
            try {
                propertyListener.propertyChange(new PropertyChangeEvent(this, actualPropertyName, oldValue, newValue));
            } catch (Exception e) {
            }
        }
    }

    public final String getView() {
        // Reads the editor's current view on each call, so database keys follow whichever view is
        // active at that moment.
        return Editor.getEditor().getView();
    }

    /**
     * Set tag - decide if is tag|expresiom|lib fce - according it make a
     * necessary operation
     *
     * @param tag - null, empty, string, float button click etc.
     * @param param - which property to set
     */
    public final void setTag(String tag, String param) {
        //get old value for above param
        String oldTag = getTag(param);

        //check connection if now is used
        String conn = "";
        // Non-component input is parsed by CheckTag.formulaParse and given the active connection
        // through data.addConn2Tag. The comparison with oldTag therefore uses normalised text.
        if (!isComponent) {
            ProjectData.obrazovka ob;
            if ((ob = CheckTag.aktSpojeni()) != null) {
                conn = ob.connection;
            }
            //contain expresion, tag, or formula function?
            CheckTag.FormulaParseRes rp = CheckTag.formulaParse(tag, "Anim Tag", ProjectData.TYPE_All.name, true, false, true);
            tag = rp.text.trim();
            //add actual connection into projects without tag connection parameter
            tag = data.addConn2Tag(tag, conn);
        }
        // An unchanged value fires param with the values "" and xxx and returns without touching
        // the database or the slot.
        if (tag.equals(oldTag)) {
            //set the same value as get now
            firePropertyChange(param, "", "xxx");
            return;
        }
        // For non-components, an empty tag only drops the old reference. The setter below then
        // clears the slot, since canceled stays false.
        boolean canceled = false;
        if (!isComponent) {
            //if tag set new one => add to database
            if (tag.isEmpty()) {
                //if tag is empty => remmove from DB
                projekt.getData().db.decreaseReference(oldTag, this.tagDbPrefix + getView(), getId());
            } else {
                //when have null|float button variable|tag then 
                //canceled = has been button dialog canceled?
                //this function open button dialog if requested
                canceled = TagDatabaseDialog.showDialog(projekt, tag, conn);
                // After the dialog, the tag is read from the static
                // TagDatabaseDialog.tagModifiedConn, and the reference moves from oldTag to it. A
                // cancel leaves both the database and the slot untouched.
                if (!canceled) {
                    //if not canceled test other parameters - could be modified by previous button dialog
                    tag = TagDatabaseDialog.tagModifiedConn;
                    try {
                        projekt.getData().db.changeReference(oldTag, tag, this.tagDbPrefix + getView(), getId());
                    } catch (Exception ex) {
                    }
                }
            }
        }

        if (!canceled) {
            // Parameter names map to slots: attrRotateTag, attrGetTag, attrOpacityTag and
            // attrScaleTag, which is the bar. Other names do nothing. The slot setter runs
            // applyTagSets again and saves.
            if (param.equalsIgnoreCase("attrRotateTag")) {
                setAttrRotateTag(tag);
            }
            if (param.equalsIgnoreCase("attrGetTag")) {
                setAttrGetTag(tag);
            }
            if (param.equalsIgnoreCase("attrOpacityTag")) {
                setAttrOpacityTag(tag);
            }
            if (param.equalsIgnoreCase("attrScaleTag")) {
                setAttrBarTag(tag);
            }
        }
    }

    /**
     * get original content of tags - all type of definition witout database
     * grabbing
     */
    public final String getTag(String param) {
        // Returns the display form from the slot getter, assembled by svglib.formulaAssemble for
        // non-components. An unknown param gives the assembled empty string.
        String tmp = "";
        if (param.equalsIgnoreCase("attrRotateTag")) {
            tmp = getAttrRotateTag();
        }
        if (param.equalsIgnoreCase("attrGetTag")) {
            tmp = getAttrGetTag();
        }
        if (param.equalsIgnoreCase("attrOpacityTag")) {
            tmp = getAttrOpacityTag();
        }
        if (param.equalsIgnoreCase("attrScaleTag")) {
            tmp = getAttrBarTag();
        }
        if (!isComponent) {
            return svglib.formulaAssemble(tmp);
        } else {
            return tmp;
        }
    }

    /**
     * Uses the same parameter names as setTag and saves only when one matches.
     */
    public final void setPlcName(String name, String param) {
        if (param.equalsIgnoreCase("attrRotateTag")) {
            attrRotate.plcName = name;
            saveToSVG();
        }
        if (param.equalsIgnoreCase("attrGetTag")) {
            attrGet.plcName = name;
            saveToSVG();
        }
        if (param.equalsIgnoreCase("attrOpacityTag")) {
            attrOpacity.plcName = name;
            saveToSVG();
        }
        if (param.equalsIgnoreCase("attrScaleTag")) {
            attrBar.plcName = name;
            saveToSVG();
        }
    }

    /**
     * Unknown parameter names give an empty string.
     */
    public final String getPlcName(String param) {
        if (param.equalsIgnoreCase("attrRotateTag")) {
            return attrRotate.plcName;
        }
        if (param.equalsIgnoreCase("attrGetTag")) {
            return attrGet.plcName;
        }
        if (param.equalsIgnoreCase("attrOpacityTag")) {
            return attrOpacity.plcName;
        }
        if (param.equalsIgnoreCase("attrScaleTag")) {
            return attrBar.plcName;
        }
        return "";
    }

    public final String getCompReplacementText() {
        return this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "textik");
    }

    public final void setCompReplacementText(String text) {
        if (text.length() > 0) {
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:textik", text.replace("\\u003d", "="));
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "textik");
        }
        refreshComponentCanvas();
    }

    public final String getCompReplacementFontSize() {
        return this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "textFontSize");
    }

    public final void setCompReplacementFontSize(String text) {
        if (text.length() > 0) {
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:textFontSize", text.replace("\\u003d", "="));
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "textFontSize");
        }
        refreshComponentCanvas();
    }

    /**
     * Splits the stored text on commas. It returns null, not an empty array, when the attribute is
     * missing or empty.
     */
    public final String[] getCompReplacementFillArray() {
        String text = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vypln");
        if (text != null && !text.isEmpty()) {
            String[] ret = text.split(",");
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Unlike the other replacement setters, this one saves the label instead of redrawing the
     * component preview.
     */
    public final void setCompReplacementFillArray(String text) {
        if (text != null && !text.isEmpty()) {
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:vypln", text);
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vypln");
        }
        saveToSVG();
    }

    public final String getCompReplacementFill() {
        String text = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vypln");
        if (text != null && !text.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    public final void setCompReplacementFill(String text) {
        if (text.length() > 0) {
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:vypln", text.replace("\\u003d", "="));
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vypln");
        }
        refreshComponentCanvas();
    }

    public final String getCompReplacementStroke() {
        return this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnStroke");
    }

    public final void setCompReplacementStroke(String text) {
        if (text.length() > 0) {
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:vyplnStroke", text.replace("\\u003d", "="));
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnStroke");
        }
        refreshComponentCanvas();
    }

    public final String getCompReplacementOpacity1() {
        return opacity1;
    }

    /**
     * Each part setter rewrites the opac attribute through setReplacementOpac.
     */
    public final void setCompReplacementOpacity1(String opac) {
        opacity1 = opac;
        setReplacementOpac();
    }

    public final String getCompReplacementOpacity2() {
        return opacity2;
    }

    public final void setCompReplacementOpacity2(String opac) {
        opacity2 = opac;
        setReplacementOpac();
    }

    public final String getCompReplacementOpacity3() {
        return opacity3;
    }

    public final void setCompReplacementOpacity3(String opac) {
        opacity3 = opac;
        setReplacementOpac();
    }

    /**
     * All three parts must be non-empty: 0.2, 0.5 and 1 give 0.2;0.5;1. Otherwise the attribute is
     * removed, and in either case the component preview is redrawn.
     */
    public final void setReplacementOpac() {
        if (opacity1 != null && !opacity1.isEmpty()
                && opacity2 != null && !opacity2.isEmpty()
                && opacity3 != null && !opacity3.isEmpty()) {
            String text = opacity1 + ";" + opacity2 + ";" + opacity3;
            if (text.length() > 0) {
                this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:opac", text.replace("\\u003d", "="));
            }
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "opac");
        }
        refreshComponentCanvas();
    }

    /**
     * The attribute holds a JSON array of strings, which Gson reads into a LinkedList. Null is
     * returned when it is missing or empty.
     */
    public final LinkedList<String> getCompReplacementGradFillArray() {
        LinkedList ll = null;
        String text = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnGradFill");
        if (text != null && !text.isEmpty()) {
            Gson gson = new Gson();
            ll = gson.fromJson(text, new TypeToken<LinkedList<String>>() {
            }.getType());
        }
        return ll;
    }

    /**
     * A null list removes the attribute. Any other list is stored as Gson's JSON text, and an
     * empty list is stored as [].
     */
    public final void setCompReplacementGradFillArray(LinkedList<String> text) {
        if (text != null) {
            Gson gson = new Gson();
            String out = gson.toJson(text);
            if (out != null && !out.isEmpty()) {
                this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:vyplnGradFill", out);
            } else {
                this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnGradFill");
            }
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnGradFill");
        }
        saveToSVG();
    }

    public final String getCompReplacementGradFill() {
        String text = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "vyplnGradFill");
        if (text != null && !text.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        } else {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
        }
    }

    /**
     * The value is not stored; only the component preview is redrawn.
     */
    public final void setCompReplacementGradFill(String gd) {
        refreshComponentCanvas();
    }

    /**
     * Static, and works on the editor's current handle rather than the handle field. It reads
     * componentData from the document's root element, lets walk apply it over the whole tree from
     * the root, then redraws the canvas.
     */
    private static void refreshComponentCanvas() {
        SVGDocument doc = (SVGDocument) Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument();
        SVGSVGElement root = doc.getRootElement();
        Element rootEl = (Element) root;
        String json = rootEl.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
        Gson gson = new Gson();
        AttrComponent attrCompX = gson.fromJson(json, AttrComponent.class);
        walk.walk(root, attrCompX, root);
        Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().refreshCanvasContent(true, false, null);
    }

    /**
     * index picks the chart series and position the parameter entry inside it. An index past the
     * list gives null from getAttrComponentListOnly, so the next line throws.
     */
    public final void setChartV(Integer index, Integer position, String newV) {
        AttrComponentListOnly attrListBot = getAttrComponentListOnly(index, attrChart);
        attrListBot.list.get(position).value = newV;
        attrChart.list.get(index).parameters = attrListBot;
        saveToSVG();
    }

    public final String getChartV(Integer index, Integer position) {
        // Like setChartV, assumes both index and position exist.
        AttrComponentListOnly attrListBot = getAttrComponentListOnly(index);
        return attrListBot.list.get(position).value;
    }

    /**
     * Null-safe for a missing series, but not for a position outside the parameter list. An empty
     * or null value gives an empty string.
     */
    public final String getTagChart(Integer index, Integer position) {
        AttrComponentListOnly attrListBot = getAttrComponentListOnly(index);
        if (attrListBot != null) {
            String formula = attrListBot.list.get(position).value;
            if (formula != null && formula.length() > 0) {
                return svglib.formulaAssemble(formula);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the assembled value of the first parameter whose variableName matches, or an empty
     * string.
     */
    public final String getTagChart(Integer index, String name) {
        String tagText = "";
        AttrComponentListOnly attrListBot = getAttrComponentListOnly(index);
        if (attrListBot != null) {
            for (int i = 0; i < attrListBot.list.size(); i++) {
                if (attrListBot.list.get(i).variableName.equals(name)) {
                    return svglib.formulaAssemble(attrListBot.list.get(i).value);
                }
            }
        }
        return tagText;
    }

    /**
     * change tag text for trend in component
     */
    public final void setTagChart(Integer index, String newVal, String variableName) {
        //get attribute list for chart series
        //chart series are held in attrChart
        AttrComponentListOnly attrListBot = getAttrComponentListOnly(index);
        // Only the first parameter with the given variableName is changed, and the method returns
        // after it. When nothing matches, nothing is saved.
        for (AttrComponentInside aci : attrListBot.list) {
            //find in list the same variable name
            if (aci.variableName.equals(variableName)) {
                String conn = "";

                String newval = CheckTag.formulaParse(newVal, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("BAR-TAG"), ProjectData.TYPE_All.name, true, false, false).text.trim();

                if (!isComponent) {
                    //get actual connection
                    ProjectData.obrazovka ob;
                    if ((ob = CheckTag.aktSpojeni()) != null) {
                        conn = ob.connection;
                    }
                }

                //Testing if it is button variable
                //when have null|float button variable|tag then 
                //open button dialog if requested
                Boolean ret = TagDatabaseDialog.showDialog(projekt, newval, conn);
                // showDialog returns true when canceled, as in setTag. On a cancel the series
                // keeps its previous tag.
                if (!ret) {
                    //if not canceled test other parameters - could be modified by previous button dialog                    
                    String oldTag = attrChart.list.get(index).tag;
                    newval = TagDatabaseDialog.tagModifiedConn;
                    try {
                        //change already asigned tag in TM
                        projekt.getData().db.changeReference(oldTag, newval, this.tagDbPrefix + getView(), getId());
                    } catch (Exception ex) {
                    }
                    // value and valueSub take tag and alias from applyTagSets, and the series tag
                    // and alias follow the same pair.
                    String tmp[] = TagDatabaseDialog.applyTagSets(projekt, newval);
                    aci.value = tmp[0];
                    aci.valueSub = tmp[1];
                    attrChart.list.get(index).parameters = attrListBot;
                    attrChart.list.get(index).tag = tmp[0];
                    attrChart.list.get(index).alias = tmp[1];
                    saveToSVG();
                    newval = tmp[0];
                } else {
                    newval = attrChart.list.get(index).tag;
                }
                // Runs for both outcomes: the parameter list is written back and the label saved
                // again.
                attrChart.list.get(index).parameters = attrListBot;
                attrChart.list.get(index).tag = newval;
                saveToSVG();
                return;
            }
        }
    }

    /**
     * Parses componentData on the element. It returns null when the attribute is missing or the
     * JSON cannot be read.
     */
    public final AttrComponent getAttrComponent() {
        AttrComponent param = null;
        String labelValue = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
        Gson gson = new Gson();
        try {
            param = gson.fromJson(labelValue, AttrComponent.class);
        } catch (Exception e) {
            param = null;
        }
        return param;
    }

    /**
     * change number of charts for component
     */
    public final void setAttrChartCount(Integer chartCount) {
        // Grows or shrinks attrChart to chartCount. New series copy the parameter text of the last
        // componentData entry of type 6, take that text's first type-0 value as their tag, and
        // take colours from ProjectData.trendColors by series index for type-4 parameters. Going
        // from 1 to 3 adds series 1 and 2 with trendColors[1] and [2].
        Integer old = getAttrChartCount();
        if (chartCount.intValue() != old.intValue()) {
            AttrComponent attrCompX = getAttrComponent();
            AttrComponentListOnly attrCompBot = null;
            String paramsBot = null;

            //searching trend params 
            String tag = "";
            if (attrCompX != null) {
                Integer res = attrCompX.list.size();
                for (int i = 0; i < res; i++) {
                    AttrComponentInside user = attrCompX.list.get(i);
                    if (attrCompX.list.get(i).type == 6) {
                        Gson gson = new Gson();
                        paramsBot = user.value;
                        if (paramsBot != null && paramsBot.length() > 0) {
                            try {
                                attrCompBot = gson.fromJson(paramsBot, AttrComponentListOnly.class);
                                for (int k = 0; k < attrCompBot.list.size(); k++) {
                                    //search for tag
                                    if (attrCompBot.list.get(k).type == 0) {
                                        tag = attrCompBot.list.get(k).value;
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    }
                }
            }
            if (attrCompBot == null) {
                attrCompBot = new AttrComponentListOnly();
            }

            if (chartCount > old) {
                for (int j = old; j < chartCount; j++) {
                    AttrChartInside attrChartInside = new AttrChartInside();
                    attrChartInside.tag = tag;

                    AttrComponentListOnly inside;
                    if (paramsBot != null && paramsBot.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            // Each new series parses the template text again, so no two series
                            // share parameter objects.
                            inside = gson.fromJson(paramsBot, AttrComponentListOnly.class);
                        } catch (Exception ex) {
                            inside = new AttrComponentListOnly();
                        }
                    } else {
                        inside = new AttrComponentListOnly();
                    }
                    //overide color
                    for (int i = 0; i < inside.list.size(); i++) {
                        AttrComponentInside w = inside.list.get(i);
                        if (w.type == 4) {
                            // Series beyond the length of trendColors keep the template colour.
                            if (ProjectData.trendColors.length > j) {
                                w.value = ProjectData.trendColors[j];
                            }
                        }
                    }
                    attrChartInside.parameters = inside;
                    if (attrChart == null) {
                        attrChart = new AttrChart();
                    }
                    attrChart.list.add(attrChartInside);
                }
            } else {
                // Removes from the end, so going from 4 to 2 removes index 3 and then index 2.
                for (int j = old - 1; j >= chartCount; j--) {
                    attrChart.list.remove(j);
                }
            }
            saveToSVG();
            // After the save, the property-sheet refresh is queued on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().setProp();
                    Editor.getEditor().props.refresh();
                }
            });
        }
    }

    /**
     * Zero when attrChart is null.
     */
    public final Integer getAttrChartCount() {
        Integer pocet = 0;
        if (attrChart != null) {
            pocet = attrChart.list.size();
        }
        return pocet;
    }

    public final AttrComponentListOnly getAttrComponentListOnly(int index) {
        return getAttrComponentListOnly(index, attrChart);
    }

    /**
     * Returns null rather than throwing when the series does not exist.
     */
    public final AttrComponentListOnly getAttrComponentListOnly(int index, AttrChart attrChart1) {
        AttrComponentListOnly ret = null;
        if (attrChart1 != null) {
            if (attrChart1.list.size() > index) {
                ret = attrChart1.list.get(index).parameters;
            }
        }
        return ret;
    }

    /**
     * Value 1 means hide and 2 means show. Anything else, including a missing compOnTouch
     * attribute, is reported as no change.
     */
    public final String getOnTouchVisibility() {
        AttrComponentOnTouch attrComponentOnTouch = this.getAttrComponentOnTouch();
        int value = 0;
        if (attrComponentOnTouch != null) {
            value = attrComponentOnTouch.visibility;
        }

        switch (value) {
            case 1: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("HideOnTouch");
            }
            case 2: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ShowOnTouch");
            }
            default: {
                return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NoChange");
            }
        }
    }

    /**
     * Matched by prefix of the localised text. The on-touch object is created when missing, and
     * its other fields are kept when it exists.
     */
    public final void setOnTouchVisibility(String value) {
        int pocet = 0;
        if (value.startsWith(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("HideOnTouch"))) {
            pocet = 1;
        } else if (value.startsWith(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ShowOnTouch"))) {
            pocet = 2;
        }
        AttrComponentOnTouch attrComponentOnTouch = this.getAttrComponentOnTouch();
        if (attrComponentOnTouch == null) {
            attrComponentOnTouch = new AttrComponentOnTouch();
        }
        attrComponentOnTouch.visibility = pocet;
        this.setAttrComponentOnTouch(attrComponentOnTouch);
    }

    public final String getCompTouchFill() {
        AttrComponentOnTouch ret = this.getAttrComponentOnTouch();
        // Assumes the parsed object has a non-null fill; the stroke check below assumes the same
        // for stroke.
        if (ret != null && !ret.fill.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        }
        return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
    }

    public final String getCompTouchStroke() {
        AttrComponentOnTouch ret = this.getAttrComponentOnTouch();
        if (ret != null && !ret.stroke.isEmpty()) {
            return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET");
        }
        return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET");
    }

    /**
     * Null when compOnTouch is missing or empty.
     */
    public final AttrComponentOnTouch getAttrComponentOnTouch() {
        AttrComponentOnTouch ret = null;
        String txt = this.elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "compOnTouch");
        if (txt != null && !txt.isEmpty()) {
            Gson gson = new Gson();
            ret = gson.fromJson(txt, AttrComponentOnTouch.class);
        }
        return ret;
    }

    /**
     * compOnTouch is a separate attribute from the label, so this marks the document modified
     * without calling saveToSVG. A null argument removes the attribute.
     */
    public final void setAttrComponentOnTouch(AttrComponentOnTouch fill) {
        if (fill != null) {
            Gson gson = new Gson();
            String out = gson.toJson(fill, AttrComponentOnTouch.class);
            this.elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:compOnTouch", out.replace("\\u003d", "="));
        } else {
            this.elementAkt.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "compOnTouch");
        }
        try {
            Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
        } catch (Exception ex) {
        }
    }
}
