/*
 * Builds the NetBeans property sheet shown for a selected SVG element and keeps it updated from
 * the element's animObject and animComponent. createSheet runs under the editor's drop lock. It
 * works out whether the element is a GUI_Ext component and whether the current frame is in
 * time-machine mode, then uses those flags and the object's per-animation visibility flags to
 * decide which property sets go into the sheet. Simple values bind to bean accessors by
 * reflection, while access levels and touch visibility use in-place combo editors that write
 * straight to the owner object. Property change events from either backing object are fired again
 * from the node.
 */
package org.renvimex.editor.svgeditor.animations;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import objects.AttrComponentInside;
import objects.AttrComponentListOnly;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.editors.BarAnimationComboTypeEditor;
import org.renvimex.editor.svgeditor.editors.ColorAnimPropertyEditor;
import org.renvimex.editor.svgeditor.editors.ComboCenterSetEditor;
import org.renvimex.editor.svgeditor.editors.ComboComponentEditor;
import org.renvimex.editor.svgeditor.editors.EffectPropertyEditor;
import org.renvimex.editor.svgeditor.editors.GetAnimParamEditor;
import org.renvimex.editor.svgeditor.editors.GetAnimTypeEditor;
import org.renvimex.editor.svgeditor.editors.MoveAnimPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAnimOpenPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAnimPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAnimUpPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAnimDownPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAttrCompReplaceFillGradientPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAttrCompReplaceFillPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAttrCompTouchFillPropertyEditor;
import org.renvimex.editor.svgeditor.editors.SetAttrCompTouchStrokePropertyEditor;
import org.renvimex.editor.svgeditor.editors.SoundAnimPropertyEditor;
import org.renvimex.editor.svgeditor.editors.TextAnimPropertyEditor;
import org.renvimex.editor.svgeditor.editors.propertiesTagSupportReadWrite;
import org.renvimex.editor.svgeditor.editors.propertiesTagSupportReadWriteComponent;
import org.renvimex.editor.svgeditor.editors.propertiesTagSupportReadWriteComponentChart;
import org.renvimex.editor.svgeditor.svglib.getStyleFromElement;
import org.renvimex.editor.svgeditor.svglib.propPropSupport;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.cookies.SaveCookie;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.PropertySupport.ReadWrite;
import org.openide.nodes.PropertySupport.Reflection;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.w3c.dom.Element;

/**
 * Node whose sheet is assembled from obj and obj2 when AbstractNode first asks for it. The node is
 * also the listener that passes both objects' property changes on to whoever watches the node.
 */
public class animNode extends AbstractNode implements PropertyChangeListener {
    
    /**
     * Backing animation object; createSheet reads it with no null check, so it must be set before
     * the sheet is built. Only the two-argument constructor assigns it, and most sheet properties
     * bind to its accessors by reflection.
     */
    public animObject obj = null;
    /**
     * Component data holder. createSheet checks it for null only inside the GUI_Ext test, but the
     * component-data branch reads its attribute component list whenever obj.isComponentData is
     * true, so it must be present in that case.
     */
    public animComponent obj2=null;
    /**
     * Constant flag that picks which custom keys each set carries: when false a set gets a
     * "tabName" value, otherwise it gets "myTYPE" and, for most sets, "mySUBTYPE". All sets in
     * createSheet follow this same switch, so a new set should too.
     */
    private final Boolean useTypeKeys = true;
   
    /**
     * Root node with empty children and the fixed display name "Root". obj and obj2 stay null and
     * no listeners are registered, so this node cannot build the animation sheet.
     */
    public animNode() {
        super(new MyChildren());
        setDisplayName("Root");

    }

    /**
     * Both arguments are dereferenced at once to register listeners, so neither may be null. The
     * display name comes from the SETS entry of the animations bundle.
     */
    public animNode(animObject ou, animComponent ou2) {
        super(new MyChildren());
         setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS"));
        
        obj = ou;
        obj2=ou2;
        // WeakListeners.propertyChange wraps this node so each backing object holds only a weak
        // reference to it. The node can then be collected while the objects live on, and each
        // registration passes its own source so the wrapper can unregister itself from the right
        // object.
        ou.addPropertyChangeListener(WeakListeners.propertyChange(this, ou));
        ou2.addPropertyChangeListener(WeakListeners.propertyChange(this, ou2));
        // Stores a node attribute, readable through getValue("myNodeType"), that marks this node
        // as the complex animation kind for code that inspects node attributes.
        setValue("myNodeType", "complex");
       

    }

    /**
     * All animation nodes share one help context id, pointing at the properties section of the
     * manual.
     */
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.properties");
    }

    /**
     * Single shared SaveCookie for this node. Saving always acts on the editor's current handle
     * rather than on anything held by the node, so the node that offers the cookie and the
     * document that gets saved are only linked through the editor's notion of "current".
     */
    private final SaveCookie saveCookie = new SaveCookie() {
        @Override
        public final void save() {
            Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(Editor.getEditor().getHandlesManager().getCurrentHandle(), false, null);
        }
    };

    /**
     * A SaveCookie is handed out only while the current handle reports unsaved changes, so a save
     * action bound to this node is enabled only then. The check uses ==, so only a request for
     * exactly SaveCookie.class gets here, and only that request touches the editor. Every other
     * type goes to the superclass.
     */
    @Override
    public Node.Cookie getCookie(Class type) {
        if (type == SaveCookie.class && Editor.getEditor().getHandlesManager().getCurrentHandle().isModified()) {
            return saveCookie;

        }  
        return super.getCookie(type);
    }

    /**
     * Called by AbstractNode the first time the sheet is needed. The result depends on state read
     * once here (guiExt, timeMachine, the visibility flags and the component list), so later
     * changes to that state do not add or remove sets until a new sheet is built.
     */
    @Override
    protected Sheet createSheet() {
        // Sheet.createDefault starts with one empty set named Sheet.PROPERTIES, and every
        // createPropertiesSet result starts with that same name. Because Sheet.put replaces a set
        // of equal name, each set below is renamed before it is put, or it would overwrite the
        // default set or an earlier one.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set realSet = Sheet.createPropertiesSet(); 
        // guiExt becomes true only when obj is component data, obj2 and its attribute component
        // and description exist, and that description equals "GUI_Ext" ignoring case. In that case
        // the whole animation, access, command and replacement part is skipped and only the
        // component-data sets further down are built.
        Boolean guiExt=false;
        // The entire build holds the monitor of the editor's zamekSvgviewDrop object, so it cannot
        // interleave with any other code that locks the same object. Everything up to the final
        // return runs inside this block.
        synchronized(Editor.getEditor().getProperties().zamekSvgviewDrop)
        {
        if(this.obj.isComponentData==true&&this.obj2!=null&&this.obj2.getAttrComponent()!=null&&this.obj2.getAttrComponent().desc!=null&&this.obj2.getAttrComponent().desc.equalsIgnoreCase("GUI_Ext"))
        {
            guiExt=true;            
        }
        // timeMachine is read from the current handle's SVG frame. If any call in that chain
        // throws, the empty catch leaves it false and the full editing sheet is built. When true,
        // the sets used for editing behaviour (effect, access, animations, commands, replacements,
        // component) are left out.
        Boolean timeMachine=false;
        try
        {
            timeMachine= Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().isTimeMachine;
        }
        catch(Exception e)
        {
            
        }
        // realSet is only given its name and labels when guiExt is false; in the GUI_Ext case it
        // is never put into the sheet, so its setup would not matter.
        if(guiExt==false)
        {    
            realSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GENERAL"));
            realSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GENERAL-INFO"));
            // Renamed to "set" so that putting it does not replace the default "properties" set
            // created with the sheet.
            realSet.setName("set");
            if(this.useTypeKeys==false)
                realSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
        }
        
        // Created before the guiExt branch because it is filled and put only in the component-data
        // part below, which runs for GUI_Ext components as well. It is tagged with myTYPE
        // "component" whatever useTypeKeys holds.
        Sheet.Set componentSet = Sheet.createPropertiesSet();
        componentSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("COMPONENT"));
        componentSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("COMPONENT-DATA"));
        componentSet.setName("component");
        componentSet.setValue("helpID", "org.renvimex.manual.component");
        componentSet.setValue("myTYPE", "component");
        // This block spans everything up to the closing brace after the replacement sets. It
        // builds the general, effect, access, per-animation and command sets, and then any sets
        // supplied by propPropSupport.
        if(guiExt==false)
        {    
            // Every set below follows the same recipe: display name and description from the
            // bundle, a unique sheet name, then either tabName or a myTYPE/mySUBTYPE pair, then a
            // helpID. The unique name matters because a set put under an existing name replaces
            // it.
            Sheet.Set effectSet = Sheet.createPropertiesSet();
            effectSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECT"));
            effectSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECT-DATA"));
            effectSet.setName("effect");

            if (!useTypeKeys) {
                effectSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECT"));
            } else {
                effectSet.setValue("myTYPE", "effect");
            }
            effectSet.setValue("helpID", "org.renvimex.manual.gui");

            Sheet.Set setsSet = Sheet.createPropertiesSet();
            setsSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS"));
            setsSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS-DATA"));
            setsSet.setName("sets");
            if (!useTypeKeys) {
                setsSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS"));
            } else {
                setsSet.setValue("myTYPE", "sets");
            }
            setsSet.setValue("helpID", "org.renvimex.manual.gui");

            Sheet.Set accessSet = Sheet.createPropertiesSet();
            accessSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACCESS"));
            accessSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACCESS-DATA"));
            accessSet.setName("access");
            if (!useTypeKeys) {
                accessSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACCESS"));
            } else {
                accessSet.setValue("myTYPE", "access");
            }
            accessSet.setValue("helpID", "org.renvimex.manual.access");

            // The animation sets all share myTYPE "anim" and differ only by mySUBTYPE (rotate,
            // opacity, scale, color, get, text, move, sound). A new animation kind should follow
            // the same pair so it is grouped with them.
            Sheet.Set rotateSet = Sheet.createPropertiesSet();
            rotateSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ROTATE-ANIMATION"));
            rotateSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("USE-THIS-ANIMATION-TO-ROTATE-OBJECTS-YOU-CAN-SET-CUSTOM-CENTER-OF-ROTATION-BY-DRAGING-THE-BLUE-DOT-IN-A-ROTATION-MODE-AND-THEN-BY-SELECTING-SET-ROTATION-CENTER"));
            rotateSet.setName("rotate");
            if (!useTypeKeys) {
                rotateSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                rotateSet.setValue("myTYPE", "anim");
                rotateSet.setValue("mySUBTYPE", "rotate");
            }
            rotateSet.setValue("helpID", "org.renvimex.manual.gui");

            //opacity
            Sheet.Set opacitySet = Sheet.createPropertiesSet();
            opacitySet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("VISIBILITY-ANIMATION"));
            opacitySet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("HIDE-AND-SHOW-OBJECTS-BASED-ON-THE-TAG-VALUE"));
            opacitySet.setName("opacity");
            if (!useTypeKeys) {
                opacitySet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                opacitySet.setValue("myTYPE", "anim");
                opacitySet.setValue("mySUBTYPE", "opacity");
            }
            opacitySet.setValue("helpID", "org.renvimex.manual.gui");

            //scale
            Sheet.Set scaleSet = Sheet.createPropertiesSet();
            scaleSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SCALE-ANIMATION"));
            scaleSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("HORIZONTALY-SCALE-OBJECTS-USEFULL-FOR-CREATION-OF-BAR-ANIMATIONS-ROTATE-OBJECT-TO-CHANGE-SCALE-DIRECTION"));
            scaleSet.setName("Scale");
            if (!useTypeKeys) {
                scaleSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                scaleSet.setValue("myTYPE", "anim");
                scaleSet.setValue("mySUBTYPE", "scale");
            }
            scaleSet.setValue("helpID", "org.renvimex.manual.gui");

            //color
            Sheet.Set colorSet = Sheet.createPropertiesSet();
            colorSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("COLOR-ANIMATION"));
            colorSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CHANGE-FILL-OF-OBJECTS-BASE-ON-TAG-VALUE-YOU-CAN-SPECIFY-MORE-TAGS-UPPER-VALUES-HAVE-HIGHER-PRIORITY"));
            colorSet.setName("ColorAnimSheet");
            if (!useTypeKeys) {
                colorSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                colorSet.setValue("myTYPE", "anim");
                colorSet.setValue("mySUBTYPE", "color");
            }
            colorSet.setValue("helpID", "org.renvimex.manual.gui");

            //get value
            Sheet.Set getSet = Sheet.createPropertiesSet();
            getSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GET-ANIMATION"));
            getSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SHOW-VALUE-OF-TAG-IN-A-TEXT-FIELD-SPECIFY-THE-FORMATING-IN-THE-TEXT-FIELD-FORMATTING-MEANS-TWO-LEADING-PLACES-ONE-DECIMAL-PLACE"));
            getSet.setName("GetAnimSheet");
            if (!useTypeKeys) {
                getSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                getSet.setValue("myTYPE", "anim");
                getSet.setValue("mySUBTYPE", "get");
            }
            getSet.setValue("helpID", "org.renvimex.manual.gui");

            //text
            Sheet.Set textSet = Sheet.createPropertiesSet();
            textSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TEXT-ANIMATION"));
            textSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SHOW-DIFFERENT-TEXTS-BASED-ON-THE-TAG-VALUE-EG-1-VALVE-OPEN-2-VALVE-CLOSER-3-ERROR..."));
            textSet.setName("TextAnimSheet");
            if (!useTypeKeys) {
                textSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                textSet.setValue("myTYPE", "anim");
                textSet.setValue("mySUBTYPE", "text");
            }
            textSet.setValue("helpID", "org.renvimex.manual.gui");

            //move
            Sheet.Set moveSet = Sheet.createPropertiesSet();
            moveSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MOVE-ANIMATION"));
            moveSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MOVE-OBJECTS-ALONG-A-PATH"));
            moveSet.setName("MoveAnimSheet");
            if (!useTypeKeys) {
                moveSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                moveSet.setValue("myTYPE", "anim");
                moveSet.setValue("mySUBTYPE", "move");
            }
            moveSet.setValue("helpID", "org.renvimex.manual.gui");

            //sound
            Sheet.Set soundSet = Sheet.createPropertiesSet();
            soundSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SOUND-ANIMATION"));
            soundSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("PLAY-SOUND"));
            soundSet.setName("SoundAnimSheet");
            if (!useTypeKeys) {
                soundSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ANIM"));
            } else {
                soundSet.setValue("myTYPE", "anim");
                soundSet.setValue("mySUBTYPE", "sound");
            }
            soundSet.setValue("helpID", "org.renvimex.manual.gui");

            //open command
            Sheet.Set openSet = Sheet.createPropertiesSet();
            openSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPEN-COMMAND"));
            openSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CHANGE-SCREEN"));
            openSet.setName("OpenAnimSheet");
            if (!useTypeKeys) {
                openSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS"));
            } else {
                openSet.setValue("myTYPE", "sets");
                openSet.setValue("mySUBTYPE", "open");
            }
            openSet.setValue("helpID", "org.renvimex.manual.gui");

            //set command
            Sheet.Set setSet = Sheet.createPropertiesSet();
            setSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-COMMANDS"));
            setSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("WRITE-DATA-INTO-PLC-YOU-CAN-SPECIFY-SEVERAL-WRITES-FOR-EACH-ACTION"));
            setSet.setName("SetAnimSheet");
            if (!useTypeKeys) {
                setSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SETS"));
            } else {
                setSet.setValue("myTYPE", "sets");
                setSet.setValue("mySUBTYPE", "set");
            }
            setSet.setValue("helpID", "org.renvimex.manual.gui");
            // Each try block groups the properties of one set. A Reflection constructor throws
            // NoSuchMethodException when obj has no matching accessor, so a missing accessor
            // prints a trace and drops that property and all later ones in the same block, while
            // other sets are unaffected.
            try {
                
                // The three-argument Reflection form binds to the bean property "id", using a
                // getter and setter named after it on animObject, so the value is read and written
                // straight on obj.
                PropertySupport.Reflection idProperty = new Reflection(obj, String.class, "id");
                idProperty.setName("id");
                idProperty.setDisplayName("Id");
                idProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("UNIQUE-ID-OF-OBJECT"));
                idProperty.setValue("helpID", "org.renvimex.manual.gui");
                realSet.put(idProperty);

                // The getter-name form with a null setter name makes the type property read-only:
                // it is shown from getType but cannot be edited in the sheet.
                PropertySupport.Reflection typeProperty = new Reflection(obj, String.class, "getType", null);
                typeProperty.setName("type");
                typeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPEIS"));
                typeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE-OF-THE-OBJECT"));
                typeProperty.setValue("helpID", "org.renvimex.manual.gui");
                realSet.put(typeProperty);

            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            // realSet is put at once, before any other set, whatever the time-machine or
            // visibility flags hold.
            sheet.put(realSet);           
            
            

            try {
                // The sheet name "effectSet" differs from the bean property "effectActive". Sheet
                // names only need to be unique within their set, while the bean name must match an
                // accessor on obj.
                PropertySupport.Reflection effectActiveProperty = new Reflection(obj, Boolean.class, "effectActive");
                effectActiveProperty.setName("effectSet");
                effectActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                effectActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECT-COMMAND"));
                effectActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                effectSet.put(effectActiveProperty);

                PropertySupport.Reflection effectsProperty = new Reflection(obj, String.class, "effect");
                effectsProperty.setName("effects");
                effectsProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECTS"));
                effectsProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EFFECTS-COMMANDS"));
                effectsProperty.setPropertyEditorClass(EffectPropertyEditor.class);
                effectsProperty.setValue("helpID", "org.renvimex.manual.gui");
                effectSet.put(effectsProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*************ACCESS CONTROL******************/
            accessSet.put(new AccessViewProperty(obj));
            accessSet.put(new WriteAccessProperty(obj));

            if(timeMachine==false)
                sheet.put(accessSet); 

            /*****************GET-ANIMATION****************************/
            try {
                // The get set holds an activation flag, the tag, the value type picked through
                // GetAnimTypeEditor and a parameter shown through GetAnimParamEditor.
                PropertySupport.Reflection getActiveProperty = new Reflection(obj, Boolean.class, "animGet");
                getActiveProperty.setName("animGet");
                getActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                getActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GET-ANIMATION"));
                getActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                getSet.put(getActiveProperty);

                // Tag properties use propertiesTagSupportReadWrite, built from obj and the bean
                // name, instead of Reflection. Its helpID points at the enter section of the
                // manual rather than the gui section.
                propertiesTagSupportReadWrite getTagProperty = new propertiesTagSupportReadWrite(obj, "attrGetTag");
                getTagProperty.setName("attrGetTag");
                getTagProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                getTagProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                getTagProperty.setValue("helpID", "org.renvimex.manual.enter");
                getSet.put(getTagProperty);

                PropertySupport.Reflection getTypeProperty = new Reflection(obj, String.class, "animGetType");
                getTypeProperty.setName("animGetType");
                getTypeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPEANIMGET"));
                getTypeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE-OF-TAG-VALUE-VALUE-IS-ANY-NUMERICAL-VALUE-SUCH-AS-INTEGER-FLOAT-BOOLEAN-STRING-IS-TEXT-TAG-SUPPORTED-ON-SOME-PLCS-ONLY-CHOOSE-VALUE-IF-YOU-ARE-UNSURE"));
                getTypeProperty.setPropertyEditorClass(GetAnimTypeEditor.class);
                getTypeProperty.setValue("helpID", "org.renvimex.manual.gui");
                getSet.put(getTypeProperty);

                // Bound through a getter name with a null setter, so the sheet treats animGetParam
                // as read-only and GetAnimParamEditor only gets the value to show.
                PropertySupport.Reflection getParamProperty = new Reflection(obj, String.class, "getAnimGetParam", null);
                getParamProperty.setName("animGetParam");
                getParamProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("PARAMETER"));
                getParamProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("PARAMETER-OF-TAG-VALUE"));
                getParamProperty.setPropertyEditorClass(GetAnimParamEditor.class);
                getParamProperty.setValue("helpID", "org.renvimex.manual.gui");
                getSet.put(getParamProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************TEXT-ANIMATION***********************/
            try {
                PropertySupport.Reflection textActiveProperty = new Reflection(obj, Boolean.class, "animText");
                textActiveProperty.setName("animText");
                textActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                textActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("UNIQUE-ID-OF-OBJECT"));
                textActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                textSet.put(textActiveProperty);

                PropertySupport.Reflection textSetProperty = new Reflection(obj, String.class, "animTextSet");
                textSetProperty.setName("animTextSet");
                textSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TEXTS"));
                textSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EDIT-TEXT-ANIMATION"));
                textSetProperty.setPropertyEditorClass(TextAnimPropertyEditor.class);
                textSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                textSet.put(textSetProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************ROTATE-ANIMATION***********************/
            try {
                PropertySupport.Reflection rotateActiveProperty = new Reflection(obj, Boolean.class, "animRotate");
                rotateActiveProperty.setName("animRotate");
                rotateActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                rotateActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("UNIQUE-ID-OF-OBJECT"));
                rotateActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateActiveProperty);

                propertiesTagSupportReadWrite rotateTagProperty = new propertiesTagSupportReadWrite(obj, "attrRotateTag");
                rotateTagProperty.setName("attrRotateTag");
                rotateTagProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                rotateTagProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                rotateTagProperty.setValue("helpID", "org.renvimex.manual.enter");
                rotateSet.put(rotateTagProperty);
                
                // Component objects bind the String accessor attrRotateMinS, and plain objects
                // bind the Integer accessor attrRotateMin. Both get the sheet name
                // "attrRotateMin", so the property has the same key whichever accessor backs it.
                // The same switch is used for the rotate maximum.
                PropertySupport.Reflection rotateMinProperty=null;
                if(obj.isComponent==true)
                    rotateMinProperty = new Reflection(obj, String.class, "attrRotateMinS");
                else
                    rotateMinProperty = new Reflection(obj, Integer.class, "attrRotateMin");
                
                rotateMinProperty.setName("attrRotateMin");
                rotateMinProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                rotateMinProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                rotateMinProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateMinProperty);
                
                PropertySupport.Reflection rotateMaxProperty=null;
                if(obj.isComponent==true)
                    rotateMaxProperty = new Reflection(obj, String.class, "attrRotateMaxS");
                else
                    rotateMaxProperty = new Reflection(obj, Integer.class, "attrRotateMax");
                
                rotateMaxProperty.setName("attrRotateMax");
                rotateMaxProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                rotateMaxProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                rotateMaxProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateMaxProperty);

                PropertySupport.Reflection rotateReverseProperty = new Reflection(obj, Boolean.class, "attrRotateReverse");
                rotateReverseProperty.setName("attrRotateReverse");
                rotateReverseProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("REVERSE"));
                rotateReverseProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SWAP-MIN-MAX"));
                rotateReverseProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateReverseProperty);

                // Unlike minimum and maximum, the rotation range has no String variant and is
                // always bound as Integer, for component objects too.
                PropertySupport.Reflection rotateRangeProperty = new Reflection(obj, Integer.class, "attrRotateRange");
                rotateRangeProperty.setName("attrRotateRange");
                rotateRangeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("RANGE"));
                rotateRangeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("RANGE"));
                rotateRangeProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateRangeProperty);

                // The set-center property is a String edited through ComboCenterSetEditor; the
                // centre itself is kept in the four Double properties that follow.
                PropertySupport.Reflection rotateSetProperty = new Reflection(obj, String.class, "animRotateSet");
                rotateSetProperty.setName("animRotateSet");
                rotateSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-CENTER"));
                rotateSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-CENTER-OF-ROTATION"));
                rotateSetProperty.setPropertyEditorClass(ComboCenterSetEditor.class);
                rotateSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateSetProperty);
                
                
                // Two kinds of centre are exposed: an offset pair (animRotateCenterX/Y) and an
                // absolute pair (animRotateCenterAbsX/Y), all Double, each with its own bundle
                // labels.
                PropertySupport.Reflection rotateCenterXProperty = new Reflection(obj, Double.class, "animRotateCenterX");
                rotateCenterXProperty.setName("animRotateCenterX");
                rotateCenterXProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-OFFSET-X"));
                rotateCenterXProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-OFFSET-X-TEXT"));   
                rotateCenterXProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateCenterXProperty);

                PropertySupport.Reflection rotateCenterYProperty = new Reflection(obj, Double.class, "animRotateCenterY");
                rotateCenterYProperty.setName("animRotateCenterY");
                rotateCenterYProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-OFFSET-Y"));
                rotateCenterYProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-OFFSET-Y-TEXT"));   
                rotateCenterYProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateCenterYProperty);
                
                PropertySupport.Reflection rotateCenterAbsXProperty = new Reflection(obj, Double.class, "animRotateCenterAbsX");
                rotateCenterAbsXProperty.setName("animRotateCenterAbsX");
                rotateCenterAbsXProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-X"));
                rotateCenterAbsXProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-X-TEXT"));   
                rotateCenterAbsXProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateCenterAbsXProperty);

                PropertySupport.Reflection rotateCenterAbsYProperty = new Reflection(obj, Double.class, "animRotateCenterAbsY");
                rotateCenterAbsYProperty.setName("animRotateCenterAbsY");
                rotateCenterAbsYProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-Y"));
                rotateCenterAbsYProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("CENTER-Y-TEXT"));   
                rotateCenterAbsYProperty.setValue("helpID", "org.renvimex.manual.gui");
                rotateSet.put(rotateCenterAbsYProperty);
                  
                } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************VISIBILITY-ANIMATION (opacity)***********************/
            try {
                PropertySupport.Reflection opacityActiveProperty = new Reflection(obj, Boolean.class, "animOpacity");
                opacityActiveProperty.setName("animOpacity");
                opacityActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                opacityActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("UNIQUE-ID-OF-OBJECT"));
                opacityActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                opacitySet.put(opacityActiveProperty);

                propertiesTagSupportReadWrite opacityTagProperty = new propertiesTagSupportReadWrite(obj, "attrOpacityTag");
                opacityTagProperty.setName("attrOpacityTag");
                opacityTagProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                opacityTagProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                opacityTagProperty.setValue("helpID", "org.renvimex.manual.enter");
                opacitySet.put(opacityTagProperty);
                
                
                // Visibility limits use the same component switch as rotation: String
                // attrOpacityMinS/MaxS for components, Integer attrOpacityMin/Max otherwise, with
                // fixed sheet names.
                PropertySupport.Reflection opacityMinProperty=null;
                if(obj.isComponent==true)
                    opacityMinProperty = new Reflection(obj, String.class, "attrOpacityMinS");
                else
                    opacityMinProperty = new Reflection(obj, Integer.class, "attrOpacityMin");
                
                opacityMinProperty.setName("attrOpacityMin");
                opacityMinProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                opacityMinProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                opacityMinProperty.setValue("helpID", "org.renvimex.manual.gui");
                opacitySet.put(opacityMinProperty);
                
                PropertySupport.Reflection opacityMaxProperty=null;
                if(obj.isComponent==true)
                    opacityMaxProperty = new Reflection(obj, String.class, "attrOpacityMaxS");
                else
                    opacityMaxProperty = new Reflection(obj, Integer.class, "attrOpacityMax");
                
                opacityMaxProperty.setName("attrOpacityMax");
                opacityMaxProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                opacityMaxProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                opacityMaxProperty.setValue("helpID", "org.renvimex.manual.gui");
                opacitySet.put(opacityMaxProperty);

            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************SCALE-ANIMATION***********************/
            try {
                PropertySupport.Reflection scaleActiveProperty = new Reflection(obj, Boolean.class, "animScale");
                scaleActiveProperty.setName("animScale");
                scaleActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                scaleActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("UNIQUE-ID-OF-OBJECT"));
                scaleActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                scaleSet.put(scaleActiveProperty);

                propertiesTagSupportReadWrite scaleTagProperty = new propertiesTagSupportReadWrite(obj, "attrScaleTag");
                scaleTagProperty.setName("attrScaleTag");
                scaleTagProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                scaleTagProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TAG"));
                scaleTagProperty.setValue("helpID", "org.renvimex.manual.enter");
                scaleSet.put(scaleTagProperty);           
                
                // The scale set is backed by obj's bar accessors (attrBarMin/Max with their S
                // variants), so scale and bar name the same animation. It is put into the sheet
                // under the attrBarVisible flag.
                PropertySupport.Reflection scaleMinProperty=null;
                if(obj.isComponent==true)
                    scaleMinProperty = new Reflection(obj, String.class, "attrBarMinS");
                else
                    scaleMinProperty = new Reflection(obj, Integer.class, "attrBarMin");
                
                scaleMinProperty.setName("attrBarMin");
                scaleMinProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                scaleMinProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MINIMUM"));
                scaleMinProperty.setValue("helpID", "org.renvimex.manual.gui");
                scaleSet.put(scaleMinProperty);
                
                
                PropertySupport.Reflection scaleMaxProperty=null;
                if(obj.isComponent==true)
                    scaleMaxProperty = new Reflection(obj, String.class, "attrBarMaxS");
                else
                    scaleMaxProperty = new Reflection(obj, Integer.class, "attrBarMax");
                
                scaleMaxProperty.setName("attrBarMax");
                scaleMaxProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                scaleMaxProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MAXIMUM"));
                scaleMaxProperty.setValue("helpID", "org.renvimex.manual.gui");
                scaleSet.put(scaleMaxProperty);
                
                // The bar type is always the String accessor attrBarTypeS, shown under the sheet
                // name animBarTypeSet and picked through BarAnimationComboTypeEditor.
                PropertySupport.Reflection scaleBarTypeProperty = new Reflection(obj, String.class, "attrBarTypeS");
                scaleBarTypeProperty.setName("animBarTypeSet");
                scaleBarTypeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE"));
                scaleBarTypeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE"));
                scaleBarTypeProperty.setPropertyEditorClass(BarAnimationComboTypeEditor.class);
                scaleBarTypeProperty.setValue("helpID", "org.renvimex.manual.gui");
                scaleSet.put(scaleBarTypeProperty);
                
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************COLOR-ANIMATION***********************/
            try {
                PropertySupport.Reflection colorActiveProperty = new Reflection(obj, Boolean.class, "animColor");
                colorActiveProperty.setName("animColor");
                colorActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                colorActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("COLOR-COMMAND"));
                colorActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                colorSet.put(colorActiveProperty);

                PropertySupport.Reflection colorSetProperty = new Reflection(obj, String.class, "animColorSet");
                colorSetProperty.setName("animColorSet");
                colorSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("COLOR"));
                colorSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EDIT-COLOR-ANIMATION"));
                colorSetProperty.setPropertyEditorClass(ColorAnimPropertyEditor.class);
                colorSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                colorSet.put(colorSetProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }


            /*****************MOVE-ANIMATION*****************************/
            try {
                PropertySupport.Reflection moveActiveProperty = new Reflection(obj, Boolean.class, "animMove");
                moveActiveProperty.setName("animMove");
                moveActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                moveActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MOVE-COMMAND"));
                moveActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                moveSet.put(moveActiveProperty);

                PropertySupport.Reflection moveSetProperty = new Reflection(obj, String.class, "animMoveSet");
                moveSetProperty.setName("animMoveSet");
                moveSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("MOVE"));
                moveSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EDIT-MOVE-ANIMATION"));
                moveSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                moveSetProperty.setPropertyEditorClass(MoveAnimPropertyEditor.class);
                moveSet.put(moveSetProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************SOUND-ANIMATION******************************/
            try {
                PropertySupport.Reflection soundActiveProperty = new Reflection(obj, Boolean.class, "animSound");
                soundActiveProperty.setName("animSound");
                soundActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                soundActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SOUND-COMMAND"));
                soundActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                soundSet.put(soundActiveProperty);

                PropertySupport.Reflection soundSetProperty = new Reflection(obj, String.class, "animSoundSet");
                soundSetProperty.setName("animSoundSet");
                soundSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SOUND"));
                soundSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("EDIT-SOUND-ANIMATION"));
                soundSetProperty.setPropertyEditorClass(SoundAnimPropertyEditor.class);
                soundSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                soundSet.put(soundSetProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************OPEN-COMMAND***************************/
            try {
                PropertySupport.Reflection openActiveProperty = new Reflection(obj, Boolean.class, "animOpen");
                openActiveProperty.setName("animOpen");
                openActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                openActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPEN-COMMAND"));
                openActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                openSet.put(openActiveProperty);

                // Bean property animSetOpen is shown under the sheet name attrSetOpen; renaming
                // one of them changes the accessor lookup or the sheet key, not both.
                PropertySupport.Reflection openSetProperty = new Reflection(obj, String.class, "animSetOpen");
                openSetProperty.setName("attrSetOpen");
                openSetProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPEN"));
                openSetProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPEN-COMMAND"));
                openSetProperty.setPropertyEditorClass(SetAnimOpenPropertyEditor.class);
                openSetProperty.setValue("helpID", "org.renvimex.manual.gui");
                openSet.put(openSetProperty);
            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }

            /*****************SET-COMMMAND******************************/
            try {
                PropertySupport.Reflection setActiveProperty = new Reflection(obj, Boolean.class, "animSet");
                setActiveProperty.setName("animSet");
                setActiveProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ACTIVE"));
                setActiveProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-COMMAND"));
                setActiveProperty.setValue("helpID", "org.renvimex.manual.gui");
                setSet.put(setActiveProperty);

                // Click, up and down commands are three String properties, each with its own
                // editor class (SetAnimPropertyEditor, SetAnimUpPropertyEditor,
                // SetAnimDownPropertyEditor), bound to animSetClick, animSetUp and animSetDown.
                PropertySupport.Reflection setClickProperty = new Reflection(obj, String.class, "animSetClick");
                setClickProperty.setName("attrSetClick");
                setClickProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-CLICK"));
                setClickProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-CLICK-COMMANDS"));
                setClickProperty.setPropertyEditorClass(SetAnimPropertyEditor.class);
                setClickProperty.setValue("helpID", "org.renvimex.manual.gui");
                setSet.put(setClickProperty);

                PropertySupport.Reflection setUpProperty = new Reflection(obj, String.class, "animSetUp");
                setUpProperty.setName("attrSetUp");
                setUpProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-UP"));
                setUpProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-UP-COMMANDS"));
                setUpProperty.setPropertyEditorClass(SetAnimUpPropertyEditor.class);
                setUpProperty.setValue("helpID", "org.renvimex.manual.gui");
                setSet.put(setUpProperty);

                PropertySupport.Reflection setDownProperty = new Reflection(obj, String.class, "animSetDown");
                setDownProperty.setName("attrSetDown");
                setDownProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-DOWN"));
                setDownProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-DOWN-COMMANDS"));
                setDownProperty.setPropertyEditorClass(SetAnimDownPropertyEditor.class);
                setDownProperty.setValue("helpID", "org.renvimex.manual.gui");
                setSet.put(setDownProperty);

            } catch (NoSuchMethodException ex) {
                data.printStackTrace(ex);
            }
        
            // From here on, sets are added only under conditions. Example: with timeMachine false,
            // attrColorVisible true and attrTextVisible false, colorSet is put and textSet is not.
            // With timeMachine true, none of the effect, animation, command or setsSet sets is
            // put, whatever the visibility flags hold.
            if(timeMachine==false && guiExt==false)
                sheet.put(effectSet);
           
            if (obj.attrGetVisible && guiExt==false&&timeMachine==false) {
                sheet.put(getSet);
            }
            if (obj.attrTextVisible && guiExt==false && timeMachine==false) { 
                sheet.put(textSet);
            }
            if (obj.attrOpacityVisible && guiExt==false && timeMachine==false) {
                sheet.put(opacitySet);
            }
            if (obj.attrColorVisible && guiExt==false && timeMachine==false) {
                sheet.put(colorSet);
            }
            if (obj.attrMoveVisible && guiExt==false && timeMachine==false) {
                sheet.put(moveSet);
            }
            if (obj.attrBarVisible && guiExt==false && timeMachine==false) {
                sheet.put(scaleSet);
            }
            if (obj.attrRotateVisible && guiExt==false && timeMachine==false) {   
                sheet.put(rotateSet);
            }
            if (obj.attrSoundVisible && guiExt==false && timeMachine==false) {
                sheet.put(soundSet);
            }
            if (obj.attrOpenVisible && guiExt==false && timeMachine==false) { 
                sheet.put(openSet);
            }
            if (obj.attrSetListVisible && guiExt==false && timeMachine==false) {
                sheet.put(setSet);
            }
            // setsSet depends only on time-machine mode, not on any visibility flag.
            if(timeMachine==false)
                sheet.put(setsSet);
            
            // Every entry from propPropSupport.getProps(true) is cast to Sheet.Set, so the list
            // must hold only sets. Each one is put into this sheet, and one whose name matches a
            // set already there replaces it.
            ArrayList l = propPropSupport.getProps(true);
            for (Object iterate : l) {
                Sheet.Set g = (Sheet.Set) iterate;
                // The set whose display name equals the bundle's GENERAL text, ignoring case, gets
                // an extra read-only type property labelled TYPE. This is the same getType binding
                // realSet shows under the TYPEIS label.
                if (g.getDisplayName().equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GENERAL"))) {

                    try {
                        PropertySupport.Reflection typeProperty = new Reflection(obj, String.class, "getType", null);
                        typeProperty.setName("type");
                        typeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE"));
                        typeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TYPE-OF-THE-OBJECT"));
                        g.put(typeProperty);

                    } catch (NoSuchMethodException ex) {
                        data.printStackTrace(ex);
                    }
                }
                sheet.put(g);

            }
            
            // Replacement and on-touch sets exist only for component objects, and are put only
            // outside time-machine mode.
            if (obj.isComponent) {
                Sheet.Set replacementSet = Sheet.createPropertiesSet();
                replacementSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("REPLACEMENTS"));
                replacementSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("REPLACEMENTS-FOR-TEXT-FILL-FONT-ETC"));
                replacementSet.setName("ReplacementSheet");
                if (!useTypeKeys) {
                    replacementSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("REP."));
                } else {
                    replacementSet.setValue("myTYPE", "rep");
                    replacementSet.setValue("mySUBTYPE", "rep");
                }
                replacementSet.setValue("helpID", "org.renvimex.manual.component");

                Sheet.Set onTouchSet = Sheet.createPropertiesSet();
                onTouchSet.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-TOUCH"));
                onTouchSet.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ON-TOUCH-DESC"));
                onTouchSet.setName("OnTouchSheet");
                if (!useTypeKeys) {
                    onTouchSet.setValue("tabName", ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("REP."));
                } else {
                    onTouchSet.setValue("myTYPE", "rep");
                    onTouchSet.setValue("mySUBTYPE", "rep");
                }
                onTouchSet.setValue("helpID", "org.renvimex.manual.component");

                try {
                    // Replacement properties hold text entered by the user (text, font size,
                    // stroke and three opacity entries) as String bean properties on obj. Only the
                    // fill ones get custom editors.
                    PropertySupport.Reflection replacementTextProperty = new Reflection(obj, String.class, "compReplacementText");
                    replacementTextProperty.setName("attrCompRep");
                    replacementTextProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("TEXT"));
                    replacementTextProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-REPLACE-GIVEN-TEXT-BASED-ON-USER-INPUT"));
                    replacementSet.put(replacementTextProperty);

                    PropertySupport.Reflection replacementFontSizeProperty = new Reflection(obj, String.class, "compReplacementFontSize");
                    replacementFontSizeProperty.setName("attrCompRepFS");
                    replacementFontSizeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("FONT-SIZE"));
                    replacementFontSizeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-SET-THE-FONT-SIZE-BASED-ON-USER-INPUT-RESULT-SHOULD-BE-INTEGER-TYPE"));
                    replacementSet.put(replacementFontSizeProperty);


                    // Fill replacement is bound by getter name with a null setter, so it is
                    // read-only in the sheet and is shown through
                    // SetAttrCompReplaceFillPropertyEditor.
                    PropertySupport.Reflection replacementFillProperty = new Reflection(obj, String.class, "getCompReplacementFill", null);
                    replacementFillProperty.setName("attrCompRepFill");
                    replacementFillProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("FILL"));
                    replacementFillProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-REPLACE-SELECTED-ELEMENT-FILL-COLOR-BASED-ON-USER-INPUT"));
                    replacementFillProperty.setPropertyEditorClass(SetAttrCompReplaceFillPropertyEditor.class);
                    replacementSet.put(replacementFillProperty);


                    PropertySupport.Reflection replacementStrokeProperty = new Reflection(obj, String.class, "compReplacementStroke");
                    replacementStrokeProperty.setName("attrCompRepStroke");
                    replacementStrokeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("STROKE"));
                    replacementStrokeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-REPLACE-SELECTED-ELEMENT-STROKE-COLOR-BASED-ON-USER-INPUT"));
                    replacementSet.put(replacementStrokeProperty);
                    
                    PropertySupport.Reflection replacementOpacity1Property = new Reflection(obj, String.class, "compReplacementOpacity1");
                    replacementOpacity1Property.setName("attrCompRepOpacity1");
                    replacementOpacity1Property.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPACITY-FORMULA"));
                    replacementOpacity1Property.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-SHOW-AND-HIDE-SELECTED-ELEMENT"));
                    replacementSet.put(replacementOpacity1Property);
                    
                    
                    PropertySupport.Reflection replacementOpacity2Property = new Reflection(obj, String.class, "compReplacementOpacity2");
                    replacementOpacity2Property.setName("attrCompRepOpacity2");
                    replacementOpacity2Property.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPACITY-MIN"));
                    replacementOpacity2Property.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-SET-MINIMUM-FOR-OPACITY-FORMULA-EVALUATION"));
                    replacementSet.put(replacementOpacity2Property);
                    
                    PropertySupport.Reflection replacementOpacity3Property = new Reflection(obj, String.class, "compReplacementOpacity3");
                    replacementOpacity3Property.setName("attrCompRepOpacity3");
                    replacementOpacity3Property.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("OPACITY-MAX"));
                    replacementOpacity3Property.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-SET-MAXIMUM-FOR-OPACITY-FORMULA-EVALUATION"));
                    replacementSet.put(replacementOpacity3Property);
                    
                    // gradient fill replacement is offered only for gradient-filled elements
                    try {
                        // Reads the fill of obj.elementAkt through getStyleFromElement. Any
                        // exception in this lookup is swallowed, so an element whose style cannot
                        // be read simply gets no gradient property.
                        getStyleFromElement style=new getStyleFromElement(obj.elementAkt);
                        Element fillElement=style.getFillElement();
                        // The test matches on the suffix of the runtime class name, not on
                        // instanceof, so any fill element class whose name ends with the linear or
                        // radial gradient class name qualifies, and a solid fill (or none) leaves
                        // the property out.
                        if(fillElement!=null&&(fillElement.getClass().toString().endsWith("SVGOMLinearGradientElement")||fillElement.getClass().toString().endsWith("SVGOMRadialGradientElement")))
                        {                        
                            PropertySupport.Reflection replacementGradFill = new Reflection(obj, String.class, "getCompReplacementGradFill", null);
                            replacementGradFill.setName("attrCompReplacementGradFill");
                            replacementGradFill.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GradFillReplace"));
                            replacementGradFill.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GradFillReplaceDesc"));
                            replacementGradFill.setPropertyEditorClass(SetAttrCompReplaceFillGradientPropertyEditor.class);
                            replacementSet.put(replacementGradFill);
                        }
                    } catch (Exception ex) {

                    }
                
                    // TouchVisibilityProperty comes first in the on-touch set and uses its own
                    // combo editor; fill and stroke on touch are read-only Reflection properties
                    // with custom editors.
                    onTouchSet.put(new TouchVisibilityProperty(obj));

                    PropertySupport.Reflection touchFillProperty = new Reflection(obj, String.class, "getCompTouchFill", null);
                    touchFillProperty.setName("attrCompTouchFill");
                    touchFillProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("FILL"));
                    touchFillProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-FILL-COLOR-ON-TOUCH"));
                    touchFillProperty.setPropertyEditorClass(SetAttrCompTouchFillPropertyEditor.class);
                    onTouchSet.put(touchFillProperty);

                    PropertySupport.Reflection touchStrokeProperty = new Reflection(obj, String.class, "getCompTouchStroke", null);
                    touchStrokeProperty.setName("attrCompTouchStroke");
                    touchStrokeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("STROKE"));
                    touchStrokeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET-STROKE-COLOR-ON-TOUCH"));
                    touchStrokeProperty.setPropertyEditorClass(SetAttrCompTouchStrokePropertyEditor.class);
                    
                    onTouchSet.put(touchStrokeProperty);
                    
                } catch (NoSuchMethodException ex) {
                    data.printStackTrace(ex);
                }
                if(timeMachine==false)
                {
                    sheet.put(replacementSet);
                    sheet.put(onTouchSet);
                }
            }
            }
            
            
        // This branch lies outside the guiExt block, so it runs for GUI_Ext components too; with
        // guiExt true it is the only part that adds sets besides nothing at all.
        if (this.obj.isComponentData==true) 
        {  
            // default values indexed by element type
            Object[] vals={"","",3,3.0,Color.red,true,"",""};
            ArrayList<Sheet.Set> anotherSets=new ArrayList();
            try
            {                  
                // First pass over the component list finds the type-8 element named
                // "minNoOfElements" and parses its value. Example: "4" gives 4, and a value that
                // fails to parse gives 1. With no such element the minimum stays 1, and if several
                // match the last one wins.
                Integer sizeG = this.obj2.getAttrComponent().list.size();
                Integer minNoOfElements=1;
                ArrayList<Object> propertiesTmp = new ArrayList();
                for (int i = 0; i < sizeG; i++) 
                {
                    Integer aType;
                    AttrComponentInside elementInside;
                    aType=this.obj2.getAttrComponent().list.get(i).type;
                    elementInside=this.obj2.getAttrComponent().list.get(i);
                    if(aType==8&& elementInside.variableName .equals("minNoOfElements"))
                    {         
                       try
                       {
                           minNoOfElements=Integer.parseInt(elementInside.value); 
                       }
                       catch(Exception e)
                       {
                           minNoOfElements=1;   
                       }
                    }
                }
                // Second pass builds one property per element in list order. Each property
                // receives the element index i, so it addresses list entry i of obj2's component,
                // and reordering the list changes which entry a property edits.
                for (int i = 0; i < sizeG; i++) 
                {
                    Integer aType; 
                    AttrComponentInside elementInside;
                    aType=this.obj2.getAttrComponent().list.get(i).type;
                    elementInside=this.obj2.getAttrComponent().list.get(i);
                    // Type-8 elements are settings read in the first pass and get no property of
                    // their own.
                    if(aType==8)
                    {                  
                        continue;
                    }
                    // At the top level, type 7 is a combo built by ComboComponentEditor with obj2
                    // and index i. Its display name falls back to desc when name is empty, so name
                    // must not be null. A failure is printed and only that element is skipped.
                    if(aType==7) // combo box
                    {       
                        try
                        {
                            ComboComponentEditor comboProperty=new ComboComponentEditor(null,this.obj2,i,0);
                            comboProperty.setName(elementInside.variableName);
                            if(elementInside.name.isEmpty())
                                comboProperty.setDisplayName(elementInside.desc);
                            else
                                comboProperty.setDisplayName(elementInside.name);
                            comboProperty.setShortDescription(elementInside.desc);
                            propertiesTmp.add(comboProperty);
                            componentSet.put(comboProperty);                                       
                        }
                        catch(Exception e)
                        {
                           data.printStackTrace(e); 
                        }
                        continue;
                    }
                    // Type 6 is a chart list. Its element count is raised to minNoOfElements when
                    // lower and then read back, so size holds what obj stores. Example: count 2,
                    // minimum 4, so it is set to 4 and four element sets are built.
                    if(aType==6)
                    {   
                        Integer size=this.obj.getAttrChartCount();   
                        if(size<minNoOfElements)
                        {
                            this.obj.setAttrChartCount(minNoOfElements);
                            size=this.obj.getAttrChartCount(); 
                        }                        
                        // Bound to obj's AttrChartCount accessors as an Integer under the sheet
                        // name chartCount. A new count entered here does not add or remove element
                        // sets, since those are made only while the sheet is built.
                        PropertySupport.Reflection categoryProperty = new Reflection(this.obj, Integer.class, "AttrChartCount");
                        categoryProperty.setName("chartCount");
                        categoryProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NUMBER-OF-ELEMENTS"));
                        categoryProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NUMBER-OF-ELEMENTS-CHANGE-THE-NUMBER-TO-DESIRED-VALUE"));                        
                        componentSet.put(categoryProperty);
                        
                        
                        // One extra set per chart element n, named after the element's desc plus
                        // n+1. Example: desc "Series" and size 3 give the sets "Series 1", "Series
                        // 2" and "Series 3", so the names stay distinct within one list.
                        for(int n=0;n<size;n++)
                        {
                            ArrayList<Object> categoryTmp = new ArrayList();                                                        
                            anotherSets.add(Sheet.createPropertiesSet());
                            Sheet.Set secondSheet = anotherSets.get(anotherSets.size()-1);                            
                            
                            try
                            {
                                AttrComponentListOnly category=this.obj.getAttrComponentListOnly(n);
                                secondSheet.setDisplayName(category.desc+" "+(1+n));
                                secondSheet.setShortDescription(category.desc+" "+(1+n));
                                secondSheet.setName(category.desc+" "+(1+n));    
                                
                                int size2=category.list.size();                                
                                for(int p=0;p<size2;p++)
                                {
                                    Integer aType1;
                                    AttrComponentInside elementInside1;
                                    aType1=category.list.get(p).type;
                                    elementInside1=category.list.get(p);    
                                    // Inside a chart element the type codes differ from the top
                                    // level: type 6 is a combo here (built with obj and element
                                    // n), while at the top level 6 is the chart list and 7 the
                                    // combo.
                                    if(aType1==6)                                               
                                    {         
                                         try
                                         {
                                             ComboComponentEditor comboProperty=new ComboComponentEditor(this.obj,null,p,n);
                                             comboProperty.setName(elementInside1.variableName);
                                             if(elementInside1.name.isEmpty())
                                                 comboProperty.setDisplayName(elementInside1.desc);
                                             else
                                                 comboProperty.setDisplayName(elementInside1.name);
                                             comboProperty.setShortDescription(elementInside1.desc);
                                             categoryTmp.add(comboProperty);
                                             secondSheet.put(comboProperty);                          
                                         }
                                         catch(Exception e)
                                         {
                                            data.printStackTrace(e); 
                                         }
                                         continue;
                                    }
                                    if(aType1==0)
                                    {                                        
                                        // Type 0 inside a chart element is a tag property for
                                        // field p of element n, backed by obj.
                                        categoryTmp.add(new propertiesTagSupportReadWriteComponentChart(this.obj,p,n));
                                        // categoryTmp.get(p) assumes exactly one entry has been
                                        // added for every earlier field, so that index p is the
                                        // entry just appended.
                                        propertiesTagSupportReadWriteComponentChart current=((propertiesTagSupportReadWriteComponentChart) categoryTmp.get(p));
                                        current.setName(elementInside1.variableName);
                                        if(elementInside1.name.isEmpty())
                                            current.setDisplayName(elementInside1.desc);
                                        else
                                            current.setDisplayName(elementInside1.name);
                                        current.setShortDescription(elementInside1.desc);
                                        secondSheet.put(current);
                                        continue;                                           
                                    }
                                    // Every other field type gets a generic chart property with
                                    // the vals entry for its type as value argument, found again
                                    // at index p under the same one-entry-per-field rule.
                                    categoryTmp.add(new MyPropertySupportReadWriteChart(this.obj,p,n,vals[aType1]));
                                    MyPropertySupportReadWriteChart current=((MyPropertySupportReadWriteChart) categoryTmp.get(p));
                                    current.setName(elementInside1.variableName);
                                    if(elementInside1.name.isEmpty())
                                        current.setDisplayName(elementInside1.desc);
                                    else
                                        current.setDisplayName(elementInside1.name);
                                    current.setShortDescription(elementInside1.desc);     
                                    secondSheet.put(current);      
                                }   
                            }
                            catch(Exception ex)
                            {
                                data.printStackTrace(ex);
                            }  
                            
                        }
                        continue;
                    }               
                    
                    // Top-level type 0 is a tag property for entry i of obj2's component. It is
                    // taken from the end of propertiesTmp because that list grows only when a
                    // property is actually created.
                    if(aType==0)
                    {                    
                        propertiesTmp.add(new propertiesTagSupportReadWriteComponent(this.obj2,i));
                        ((propertiesTagSupportReadWriteComponent) propertiesTmp.get(propertiesTmp.size()-1)).setName(elementInside.variableName);
                        if(elementInside.name.isEmpty())
                            ((propertiesTagSupportReadWriteComponent) propertiesTmp.get(propertiesTmp.size()-1)).setDisplayName(elementInside.desc);
                        else
                            ((propertiesTagSupportReadWriteComponent) propertiesTmp.get(propertiesTmp.size()-1)).setDisplayName(elementInside.name);
                        ((propertiesTagSupportReadWriteComponent) propertiesTmp.get(propertiesTmp.size()-1)).setShortDescription(elementInside.desc);
                        componentSet.put((propertiesTagSupportReadWriteComponent) propertiesTmp.get(propertiesTmp.size()-1));
                        continue;                    
                    }
                    {
                        // For the remaining top-level types, an element whose desc contains "HIDE"
                        // (matched case-sensitively) gets no property, and a null desc counts as
                        // empty. Example: desc "HIDE_COLOR" is skipped, "hide_color" is not.
                        String desc="";
                        if(elementInside.desc!=null)
                            desc=elementInside.desc;
                        if(!desc.contains("HIDE"))
                            propertiesTmp.add(new MyPropertySupportReadWrite(this.obj2,i,vals[aType]));
                        else
                            continue;
                    }
                    ((MyPropertySupportReadWrite) propertiesTmp.get(propertiesTmp.size()-1)).setName(elementInside.variableName);
                    if(elementInside.name.isEmpty())
                        ((MyPropertySupportReadWrite) propertiesTmp.get(propertiesTmp.size()-1)).setDisplayName(elementInside.desc);
                    else
                        ((MyPropertySupportReadWrite) propertiesTmp.get(propertiesTmp.size()-1)).setDisplayName(elementInside.name);
                    ((MyPropertySupportReadWrite) propertiesTmp.get(propertiesTmp.size()-1)).setShortDescription(elementInside.desc);
                    componentSet.put((MyPropertySupportReadWrite) propertiesTmp.get(propertiesTmp.size()-1));
                }
            }    
            catch(Exception e)
            {
                data.printStackTrace(e);
            }
            // componentSet is kept out in time-machine mode, but chart element sets are put in
            // either mode.
            if(timeMachine==false)
                sheet.put(componentSet);
            for(Sheet.Set temp:anotherSets)
            {
                sheet.put(temp);
            }
        }
            
        }

        
        return sheet;
    }

    /**
     * Access-view property. The sheet reads and writes the owner's access view text through it,
     * and each getPropertyEditor call hands out a new combo-based editor.
     */
    final class AccessViewProperty extends ReadWrite<String> {

        private animObject owner;

        public AccessViewProperty(animObject ou) {
            // ReadWrite takes sheet name, value class, display name and short description in that
            // order; "viewAccess" is the key of this property within the access set.
            super("viewAccess", String.class, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("VIEW-ACCESS-GROUP"),
                    ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("VIEW-ACCESS"));
            owner = ou;
            // This two-argument setValue is the descriptor attribute setter, not the property's
            // own setValue(String), which takes one argument.
            setValue("helpID", "org.renvimex.manual.access");
        }

        @Override
        public final PropertyEditor getPropertyEditor() {
            return new AccessViewPropertyEditor(owner);
        }

        @Override
        public final void setValue(String val) {
            // The sheet passes a String.
            String s = val;
            // The value goes to owner unchanged, so null and texts not in the level list are
            // stored as given.
            AccessViewProperty.this.owner.setAccessView(s);
        }

        @Override
        public final String getValue() {
            return AccessViewProperty.this.owner.getAccessView();
        }

        final class AccessViewPropertyEditor extends PropertyEditorSupport
                implements ExPropertyEditor, InplaceEditor.Factory {

            private final animObject owner;
            private InplaceEditor inplaceEditor = null;

            private AccessViewPropertyEditor(animObject o) {
                owner = o;
            }

            /**
             * A null access value is shown with the bundle's ALL-ACCESS text, so an object with no
             * view restriction reads as all access.
             */
            @Override
            public final String getAsText() {

                final String v = (String) getValue();
                if (v == null) {
                    return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ALL-ACCESS");
                } else {
                    return v;
                }
            }

            /**
             * The text becomes the editor value as is; nothing checks it against the level list.
             */
            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            @Override
            public final boolean supportsCustomEditor() {
                return false;
            }

            /**
             * Registering itself as inplace editor factory makes the sheet use the combo from
             * getInplaceEditor in place of a plain text field.
             */
            @Override
            public final void attachEnv(final PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            /**
             * Created once per editor instance and then reused, so each new editor from
             * getPropertyEditor gets its own combo.
             */
            @Override
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new AccessViewInplaceEditor(owner);
                }
                return inplaceEditor;
            }

            final class AccessViewInplaceEditor implements InplaceEditor {

                /**
                 * resetting is true only while reset refills the combo; the action listener checks
                 * it to ignore selection changes made by reset itself.
                 */
                private JComboBox comboBox = new JComboBox();
                private boolean resetting = false;
                private PropertyEditor editor = null;
                private PropertyModel model;

                private AccessViewInplaceEditor(animObject o) {
                    // The combo does not take focus, and a drop-down longer than 20 entries
                    // scrolls.
                    comboBox.setFocusable(false);
                    comboBox.setMaximumRowCount(20);
                    // Every action event outside reset() writes the current selection straight
                    // into owner. Events fired while reset() refills the list are ignored.
                    // A null selection throws in toString, and the catch only prints it.
                    comboBox.addActionListener(new ActionListener() {

                        // Own copy of the owner taken from the constructor argument by an instance
                        // initializer; it hides the owner field of the enclosing editor, which
                        // refers to the same object when built through getInplaceEditor.
                        private animObject owner;

                        {
                            owner = o;
                        }

                        @Override
                        public final void actionPerformed(final ActionEvent e) {

                            if (resetting) {
                                return;
                            }
                            try {
                                owner.setAccessView(comboBox.getModel().
                                        getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }

                        }
                    });
                }

                /**
                 * editor must be stored before reset runs, because reset reads the current value
                 * from it; the combo is refilled on each connect.
                 */
                @Override
                public final void connect(final PropertyEditor pe, final PropertyEnv env) {
                    editor = pe;
                    reset();
                }

                @Override
                public final JComponent getComponent() {
                    return comboBox;
                }

                @Override
                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Returns the selected combo item, which is one of the level strings. It also asks
                 * the combo's parent for focus, so the combo must already be inside a container.
                 */
                @Override
                public final Object getValue() {

                    comboBox.repaint();
                    comboBox.updateUI();
                    ((JComponent) comboBox.getParent()).requestFocus();
                    return comboBox.getSelectedItem();

                }

                /**
                 * The argument is selected in the combo and the resulting selection text is
                 * written to owner.
                 */
                @Override
                public final void setValue(final Object object) {

                    // A non-editable JComboBox ignores setSelectedItem for an object not in its
                    // list. Example: with the list filled from the levels, passing a text that is
                    // not a level keeps the previous selection, and owner receives that previous
                    // level's text.
                    comboBox.setSelectedItem(object);
                    comboBox.repaint();
                    comboBox.updateUI();
                    owner.setAccessView(comboBox.getSelectedItem().toString());
                    ((JComponent) comboBox.getParent()).requestFocus();


                }

                /**
                 * Reports that text entry is supported, although the combo here is never made
                 * editable.
                 */
                @Override
                public final boolean supportsTextEntry() {
                    return true;
                }

                @Override
                public final void reset() {

                    // Refilling changes the combo's selection, and each change fires an action
                    // event. Setting resetting first keeps those events from writing the first
                    // level into owner before the stored value is selected again.
                    resetting = true;
                    comboBox.removeAllItems();
                    for (String i : ProjectData.levelArray) {
                        comboBox.addItem(i);
                    }
                    // editor.getValue() is the current access text. If it is one of the levels it
                    // becomes the selection. If it is null or not in the list, the selection stays
                    // on the item picked while the list was filled, normally the first level.
                    String s = (String) editor.getValue();
                    if (s != null) {
                        comboBox.setSelectedItem(s);
                    }
                    resetting = false;

                }

                /**
                 * No extra keystrokes are claimed, so the sheet keeps its own key handling while
                 * the combo is active.
                 */
                @Override
                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                /**
                 * The model is only stored and handed back; nothing in this editor reads it.
                 */
                @Override
                public final PropertyModel getPropertyModel() {
                    return model;
                }

                @Override
                public final void setPropertyModel(final PropertyModel propertyModel) {
                    model = propertyModel;
                }

                /**
                 * True for the combo and any component inside it, such as its arrow button, so
                 * those count as part of the in-place editor.
                 */
                @Override
                public final boolean isKnownComponent(final Component component) {

                    if (component == comboBox || comboBox.isAncestorOf(component)) {
                        return true;
                    }

                    return false;

                }

                /**
                 * Listeners passed by the sheet are dropped and never notified. The value reaches
                 * owner only through the combo's own listener and setValue, not through a sheet
                 * commit.
                 */
                @Override
                public final void addActionListener(final ActionListener actionListener) {
                }

                @Override
                public final void removeActionListener(final ActionListener a) {
                }
            }
        }
    }

    /**
     * Write-access property, built like AccessViewProperty but bound to owner's access write text
     * under the sheet name "writeAccess", with its own editor and combo classes.
     */
    final class WriteAccessProperty extends ReadWrite<String> {

        private animObject owner;

        public WriteAccessProperty(animObject ou) {
            super("writeAccess", String.class, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("WRITE-ACCESS-GROUP"),
                    ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("WRITE-ACCESS"));
            owner = ou;
            setValue("helpID", "org.renvimex.manual.access");
        }

        @Override
        public final PropertyEditor getPropertyEditor() {
            return new WriteAccessPropertyEditor(owner);
        }

        @Override
        public final void setValue(String val) {
            // The sheet passes a String.
            String s = val;

            // The value goes to owner unchanged; null shows as the ALL-ACCESS text in the editor.
            WriteAccessProperty.this.owner.setAccessWrite(s);

        }

        @Override
        public final String getValue() {
            return WriteAccessProperty.this.owner.getAccessWrite();
        }

        final class WriteAccessPropertyEditor extends PropertyEditorSupport
                implements ExPropertyEditor, InplaceEditor.Factory {

            private final animObject owner;
            private InplaceEditor inplaceEditor = null;

            private WriteAccessPropertyEditor(animObject o) {
                owner = o;
            }

            @Override
            public final String getAsText() {

                // As with view access, a null write access shows the ALL-ACCESS text.
                final String v = (String) getValue();
                if (v == null) {
                    return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ALL-ACCESS");
                } else {
                    return v;
                }
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            @Override
            public final boolean supportsCustomEditor() {
                return false;
            }

            @Override
            public final void attachEnv(final PropertyEnv env) {
                // Registers this editor as the factory so the sheet shows WriteAccessInplaceEditor
                // for the property.
                env.registerInplaceEditorFactory(this);
            }

            @Override
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new WriteAccessInplaceEditor(owner);
                }
                return inplaceEditor;
            }

            final class WriteAccessInplaceEditor implements InplaceEditor {

                private final JComboBox comboBox = new JComboBox();
                private boolean resetting = false;
                private PropertyEditor editor = null;
                private PropertyModel model;

                private WriteAccessInplaceEditor(animObject o) {
                    comboBox.setFocusable(false);
                    comboBox.setMaximumRowCount(20);
                    // Same pattern as the view-access combo: outside reset, each selection is
                    // written to owner's access write at once, and a null selection ends in a
                    // printed exception.
                    comboBox.addActionListener(new ActionListener() {

                        private animObject owner;

                        {
                            owner = o;
                        }

                        public final void actionPerformed(final ActionEvent e) {

                            if (resetting) {
                                return;
                            }
                            try {
                                owner.setAccessWrite(comboBox.getModel().
                                        getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }

                /**
                 * Stores the editor before reset, which reads the current write access from it.
                 */
                public final void connect(final PropertyEditor pe, final PropertyEnv env) {
                    editor = pe;
                    reset();
                }

                public final JComponent getComponent() {
                    return comboBox;
                }

                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Returns the selected level string after requesting focus on the combo's parent.
                 */
                public final Object getValue() {

                    comboBox.repaint();

                    comboBox.updateUI();
                    ((JComponent) comboBox.getParent()).requestFocus();
                    return comboBox.getSelectedItem();

                }

                /**
                 * The argument is selected in the combo; owner receives the write access text.
                 */
                public final void setValue(final Object object) {

                    comboBox.setSelectedItem(object);
                    comboBox.repaint();
                    comboBox.updateUI();
                    // owner gets the combo's selection after the select call, so an object not in
                    // the level list leaves the earlier level in place and that level is written.
                    owner.setAccessWrite(comboBox.getSelectedItem().toString());
                    ((JComponent) comboBox.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {

                    // The guard stops selection changes caused by the refill from reaching owner.
                    // The stored value is selected only if it is one of the levels.
                    resetting = true;
                    comboBox.removeAllItems();
                    for (String i : ProjectData.levelArray) {
                        comboBox.addItem(i);
                    }
                    String s = (String) editor.getValue();
                    if (s != null) {
                        comboBox.setSelectedItem(s);
                    }
                    resetting = false;

                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(final PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(final Component component) {

                    if (component == comboBox || comboBox.isAncestorOf(component)) {
                        return true;
                    }

                    return false;
                }

                /**
                 * Sheet listeners are ignored here too; changes reach owner only through the combo
                 * listener and setValue.
                 */
                public final void addActionListener(final ActionListener actionListener) {
                }

                public final void removeActionListener(final ActionListener a) {
                }
            }
        }
    }

    /**
     * On-touch visibility property. Its value is one of three fixed bundle labels rather than an
     * access level, and it carries no helpID.
     */
    final class TouchVisibilityProperty extends ReadWrite<String> {

        private final animObject owner;

        public TouchVisibilityProperty(animObject ou) {
            // Sheet name "attrCompTouchVisibility", String value, with the VISIBILITY label and
            // VISIBILITY-DESC description.
            super("attrCompTouchVisibility", String.class, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("VISIBILITY"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("VISIBILITY-DESC"));
            owner = ou;
        }

        @Override
        public final PropertyEditor getPropertyEditor() {
            return new TouchVisibilityPropertyEditor(owner);
        }

        @Override
        public final void setValue(String val) {
            // The sheet passes a String.
            String s = val;
            // Stores the text unchanged on owner, which therefore holds the display label chosen
            // in the combo.
            TouchVisibilityProperty.this.owner.setOnTouchVisibility(s);
        }

        @Override
        public final String getValue() {
            return TouchVisibilityProperty.this.owner.getOnTouchVisibility();
        }

        final class TouchVisibilityPropertyEditor extends PropertyEditorSupport
                implements ExPropertyEditor, InplaceEditor.Factory {

            private final animObject owner;
            private InplaceEditor inplaceEditor = null;

            private TouchVisibilityPropertyEditor(animObject o) {
                owner = o;
            }

            @Override
            public final String getAsText() {

                // A null visibility is shown with the NoChange label, the same label that is item
                // 0 of the combo.
                final String v = (String) getValue();
                if (v == null) {
                    return ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NoChange");
                } else {
                    return v;
                }
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            @Override
            public final boolean supportsCustomEditor() {
                return false;
            }

            @Override
            public final void attachEnv(final PropertyEnv env) {
                // Registers the visibility combo as the in-place editor for this property.
                env.registerInplaceEditorFactory(this);
            }

            @Override
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new TouchVisibilityInplaceEditor(owner);
                }
                return inplaceEditor;
            }

            final class TouchVisibilityInplaceEditor implements InplaceEditor {

                private final JComboBox comboBox = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;

                /**
                 * Unlike the access editors there is no resetting flag, so selection changes made
                 * by reset also reach the listener below.
                 */
                private TouchVisibilityInplaceEditor(animObject o) {
                    comboBox.setFocusable(false);
                    comboBox.setMaximumRowCount(20);
                    comboBox.addActionListener(new ActionListener() {

                        private animObject owner;

                        {
                            owner = o;
                        }

                        public final void actionPerformed(final ActionEvent e) {

                            // Writes the label text of the selection to owner. A null selection
                            // makes toString throw, and this catch drops that case without a
                            // trace.
                            try {
                                owner.setOnTouchVisibility(comboBox.getModel().getSelectedItem().toString());
                            } catch (NullPointerException ex) {
                            }
                        }
                    });
                    // reset runs here while editor is still null, so its editor.getValue() call
                    // throws inside its try and the combo is left with NoChange selected until
                    // connect runs reset again.
                    reset();
                }

                /**
                 * Sets editor first so that reset can select the current visibility text.
                 */
                public final void connect(final PropertyEditor pe, final PropertyEnv env) {
                    editor = pe;
                    reset();
                }

                public final JComponent getComponent() {
                    return comboBox;
                }

                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Returns the selected label after requesting focus on the combo's parent.
                 */
                public final Object getValue() {

                    comboBox.repaint();

                    comboBox.updateUI();
                    ((JComponent) comboBox.getParent()).requestFocus();
                    return comboBox.getSelectedItem();

                }

                /**
                 * The argument is selected in the combo; owner receives the visibility text.
                 */
                public final void setValue(final Object object) {

                    comboBox.setSelectedItem(object);
                    comboBox.repaint();
                    comboBox.updateUI();
                    // owner receives the label selected after the call. Any object that is not one
                    // of the three labels leaves the earlier selection, and that label is written.
                    owner.setOnTouchVisibility(comboBox.getSelectedItem().toString());
                    ((JComponent) comboBox.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {

                    // The list is always the three labels NoChange, HideOnTouch and ShowOnTouch in
                    // that order, with index 0 as the default. Values are compared by label text,
                    // so the stored text must match the current bundle's wording to be selected.
                    comboBox.removeAllItems();
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NoChange"));
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("HideOnTouch"));
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ShowOnTouch"));
                    comboBox.setSelectedIndex(0);
                    try {
                        // Any failure here, including a null editor before connect, is ignored and
                        // leaves index 0 selected; a stored value that is not one of the labels
                        // also leaves index 0.
                        String s = (String) editor.getValue();
                        if (s != null) {
                            comboBox.setSelectedItem(s);
                        }
                    } catch (Exception ex) {
                    }
                }

                /**
                 * No extra keystrokes are taken from the sheet.
                 */
                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(final PropertyModel propertyModel) {
                    model = propertyModel;
                }

                /**
                 * Counts the combo and anything inside it as part of this editor.
                 */
                public final boolean isKnownComponent(final Component component) {

                    if (component == comboBox || comboBox.isAncestorOf(component)) {
                        return true;
                    }

                    return false;
                }

                /**
                 * Sheet listeners are ignored; the value reaches owner only through the combo
                 * listener and setValue.
                 */
                public final void addActionListener(final ActionListener actionListener) {
                }

                public final void removeActionListener(final ActionListener a) {
                }
            }
        }
    }

    


    /**
     * Called through the weak listeners for changes on obj or obj2. Each event is fired again from
     * the node with the same name and values, and any exception is dropped so a bad listener
     * cannot break the source object's setter.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        try {
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());


        } catch (Exception e) {
        }
    }
}
