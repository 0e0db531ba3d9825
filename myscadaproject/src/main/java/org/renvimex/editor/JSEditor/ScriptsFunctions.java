/*
 * Builds the catalogue of script snippets that the JavaScript editor offers, grouped into named
 * categories whose labels, tooltips and descriptions come from a resource bundle. All the work
 * happens in the constructor, which fills two public lists in a fixed order. The list data always
 * receives the same eight categories. The contents of dataGlobal depend on the static flag
 * ProjectData.ShowTagRWDef: one tag read/write category when it is true, seven scripting
 * categories when it is false. Each snippet pairs a display label with the text to insert, built
 * through newFunct, and callers read both lists directly once construction returns.
 */
package org.renvimex.editor.JSEditor;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.renvimex.datamodule.ProjectData;

/**
 * A new instance reloads the bundle and rebuilds both lists from scratch, so separate instances
 * never share list objects. Whichever value the flag has during construction fixes the contents of
 * dataGlobal for the lifetime of that instance.
 */
public class ScriptsFunctions {


	/**
	 * One snippet entry holding plain public fields with no validation. It is a non-static inner
	 * class, so creating one needs an enclosing ScriptsFunctions instance; that is why the factory
	 * newFunct is an instance method.
	 */
	public class FunctData{
		/**
		 * Display label. It usually shows the call with parameter names. The matching code field
		 * may hold sample argument values instead, e.g. label
		 * setScale('objectid','type',percentX,percentY) against code
		 * setScale('objectid','lb',50,50).
		 */
		public String funct;
		/**
		 * Text inserted for the entry. Most values end in "\n" so the next insertion starts on a
		 * fresh line. The CONSTANTS entries use "" and the date-format entry has no trailing
		 * newline.
		 */
		public String code;
		public String toolTip;
		/**
		 * Stays "" for every entry in data and in the tag read/write category. The other
		 * dataGlobal categories fill it from the bundle.
		 */
		public String description;
		
	}
	
	
	/**
	 * A named group of snippets, filled in place by one constructor block and then appended to
	 * data or dataGlobal.
	 */
	public class CategoryData{
		public String category;
		/**
		 * Set for every category in data and for the tag read/write and scripting-module
		 * categories. The DATABASE, FORMATTINGDATES and MODULES blocks set description instead, so
		 * their toolTip keeps the default null because this field has no initializer.
		 */
		public String toolTip;
		/**
		 * Defaults to "" rather than null, so categories that only set toolTip still carry a
		 * non-null description.
		 */
		public String description="";
		/**
		 * Entries keep the order in which the constructor adds them.
		 */
		public ArrayList<FunctData> funct = new ArrayList<>();
	}
	
	/**
	 * Always receives the same eight categories in this order: ANIMATIONS, SET-COMMANDS,
	 * OPEN-COMMANDS, ERROR-ANIMATIONS, EFFECTS, GENERAL, STORAGE and CONSTANTS. The flag does not
	 * change its contents.
	 */
	public ArrayList<CategoryData> data = new ArrayList<>();

	/**
	 * Either holds only FUNCTION-TAGRW, when ProjectData.ShowTagRWDef is true, or holds seven
	 * categories, when it is false. The seven are GENERAL, ONLINEDATA, HISTORICALDATA, REPORTING,
	 * DATABASE, FORMATTINGDATES and MODULES.
	 */
	public ArrayList<CategoryData> dataGlobal = new ArrayList<>();
	
	/**
	 * Copies the four arguments into a new FunctData unchanged, in the order label, insert text,
	 * tooltip, description. A null argument is stored as null.
	 */
	private FunctData newFunct(String pFunct,String pCode,String pToolTip,String pDescription){
		FunctData lFunct=new FunctData();
		lFunct.funct=pFunct;
		lFunct.code=pCode;
		lFunct.toolTip=pToolTip;
		lFunct.description=pDescription;
		return lFunct;
	}
	
	
	/**
	 * Field initializers run before this body, so both lists already exist and every block only
	 * appends. ResourceBundle.getString throws MissingResourceException for any absent key. A
	 * single missing key in the bundle therefore aborts construction partway through, and no
	 * instance is returned.
	 */
	public ScriptsFunctions(){
		 // Loaded once for the default locale and reused by every block below. Keys are matched
		 // exactly and case-sensitively, including the parentheses and quotes that many keys
		 // contain.
		 ResourceBundle renviMexRes = ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle");
		{
			// Each category lives in its own brace block so that the local name aCat can be
			// declared again. The category is filled completely before it is appended, so both
			// lists only ever receive finished categories.
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("ANIMATIONS");
			aCat.toolTip = renviMexRes.getString("RENVIMEX-SPECIFIC-ANIMATIONS");
			// Entries in this category mix myscada. and renvimex. prefixes. Where label and code
			// match, the code is just the label plus a newline.
			aCat.funct.add(newFunct("myscada.getText('objectid','value');","myscada.getText('objectid','value');\n", renviMexRes.getString("TOOLTIP-MYSCADAGETTEXT('OBJECTID','VALUE')"),""));
			aCat.funct.add(newFunct("myscada.setText('objectid','value');","myscada.setText('objectid','value');\n", renviMexRes.getString("TOOLTIP-MYSCADASETTEXT('OBJECTID','VALUE')"),""));
			aCat.funct.add(newFunct("renvimex.setVisibleOn('objectid');","renvimex.setVisibleOn('objectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETVISIBLEON('OBJECTID')"),""));
			aCat.funct.add(newFunct("renvimex.setVisibleOff('objectid');","renvimex.setVisibleOff('objectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETVISIBLEOFF('OBJECTID')"),""));
			aCat.funct.add(newFunct("myscada.setFillColor('objectid','#FFFFFF');","myscada.setFillColor('objectid','#FFFFFF');\n", renviMexRes.getString("TOOLTIP-MYSCADASETFILLCOLOR('OBJECTID','#FFFFFF')"),""));
			// The label shows the parameter name color, while the inserted code puts the sample
			// string '#FFFFFF' in that position.
			aCat.funct.add(newFunct("renvimex.setStrokeColor('objectid',color);","renvimex.setStrokeColor('objectid','#FFFFFF');\n", renviMexRes.getString("TOOLTIP-MYSCADASETSTROKE()"),""));
			// The sample uses type 'lb' and 50 for both percentX and percentY, filling the four
			// parameters named in the label.
			aCat.funct.add(newFunct("renvimex.setScale('objectid','type',percentX,percentY);","renvimex.setScale('objectid','lb',50,50);\n", renviMexRes.getString("TOOLTIP-MYSCADASETSCALE()"),""));
			aCat.funct.add(newFunct("renvimex.setOpacity('objectid',opacity);","renvimex.setOpacity('objectid',0.5);\n", renviMexRes.getString("TOOLTIP-MYSCADASETOPACITY()"),""));
			// The sample fills percentil, anglefrom and angleto with 50, 0 and 90.
			aCat.funct.add(newFunct("renvimex.circleSector('objectid',percentil,anglefrom,angleto);","renvimex.circleSector('objectid',50,0,90);\n", renviMexRes.getString("TOOLTIP-MYSCADACIRCLESECTOR()"),""));
			aCat.funct.add(newFunct("renvimex.setWidth('objectid',percent);","renvimex.setWidth('objectid',percent);\n", renviMexRes.getString("TOOLTIP-MYSCADASETWIDTH('OBJECTID',100)"),""));
			aCat.funct.add(newFunct("renvimex.setHeight('objectid',percent);","renvimex.setHeight('objectid',percent);\n", renviMexRes.getString("TOOLTIP-MYSCADASETHEIGHT('OBJECTID',100)"),""));
			aCat.funct.add(newFunct("renvimex.setRotationAngle('objectid',angle,x,y);","renvimex.setRotationAngle('objectid',angle,x,y);\n", renviMexRes.getString("TOOLTIP-MYSCADASETROTATIONANGLE('OBJECTID',ANGLE,X,Y)"),""));
			// Label and code differ only in spacing after the commas. The code drops the spaces.
			aCat.funct.add(newFunct("renvimex.setRelativeMove('objectid', 'pathid', percent);","renvimex.setRelativeMove('objectid','pathid',percent);\n", renviMexRes.getString("TOOLTIP-MYSCADASETRELATIVEMOVE(ELID,PATHID,VALUE)"),""));
			aCat.funct.add(newFunct("renvimex.setAbsoluteMove('objectid', 'pathid', value);","renvimex.setAbsoluteMove('objectid','pathid',value);\n", renviMexRes.getString("TOOLTIP-MYSCADASETABSOLUTEMOVE(ELID,PATHID,VALUE)"),""));
			// listOfObjectIDs is inserted as a bare identifier, so it must already exist in the
			// script that receives this line.
			aCat.funct.add(newFunct("renvimex.hideElements(listOfObjectIDs);","renvimex.hideElements(listOfObjectIDs);\n", renviMexRes.getString("TOOLTIP-MYSCADAHIDEELEMENTS(LISTOFOBJECTIDS)"),""));
			aCat.funct.add(newFunct("renvimex.showElements(listOfObjectIDs);","renvimex.showElements(listOfObjectIDs);\n", renviMexRes.getString("TOOLTIP-MYSCADASHOWELEMENTS(LISTOFOBJECTIDS)"),""));
			// Appended first, so this category sits at index 0 of data.
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("SET-COMMANDS");
			aCat.toolTip = renviMexRes.getString("SET-COMMANDS-FROM-USER-DEFINED-SCRIPT");
			// All four set commands quote every argument, including the numeric-looking inc, dec,
			// min and max placeholders.
			aCat.funct.add(newFunct("myscada.setTag('tag','plc','value');","myscada.setTag('tag','plc','value');\n", renviMexRes.getString("TOOLTIP-MYSCADASETTAG()"),""));
			aCat.funct.add(newFunct("myscada.toggleTag('tag','plc');","myscada.toggleTag('tag','plc');\n", renviMexRes.getString("TOOLTIP-MYSCADATOGGLETAG()"),""));
			aCat.funct.add(newFunct("myscada.incTag('tag','plc','inc','min','max','is_cycle');","myscada.incTag('tag','plc','inc','min','max','is_cycle');\n", renviMexRes.getString("TOOLTIP-MYSCADAINCTAG()"),""));
			aCat.funct.add(newFunct("myscada.decTag('tag','plc','dec','min','max','is_cycle');","myscada.decTag('tag','plc','dec','min','max','is_cycle');\n", renviMexRes.getString("TOOLTIP-MYSCADADECTAG()"),""));
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("OPEN-COMMANDS");
			aCat.toolTip = renviMexRes.getString("OPEN-COMMANDS-FROM-USER-DEFINED-SCRIPT");
			// The largest category, with 26 entries. Calls suffixed IntoActiveArea take an extra
			// leading 'areaID' argument compared with their plain counterparts.
			aCat.funct.add(newFunct("renvimex.openParametricView('view','param2');","renvimex.openParametricView('view','param2');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENPARAMETRICVIEW('VIEW','PARAM2')"),""));
			aCat.funct.add(newFunct("renvimex.openTrend('view');","renvimex.openTrend('view');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENTREND('VIEW')"),""));
			aCat.funct.add(newFunct("myscada.openView('view');","myscada.openView('view');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENVIEW('VIEW')"),""));
			// Two openDocument entries sit next to each other: this one under myscada. with view
			// and page, the next under renvimex. with view only. Their tooltip keys differ only by
			// the 'PAGE' part.
			aCat.funct.add(newFunct("myscada.openDocument('view','page');","myscada.openDocument('view','page');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENDOCUMENT('VIEW','PAGE')"),""));
			aCat.funct.add(newFunct("renvimex.openDocument('view');","renvimex.openDocument('view');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENDOCUMENT('VIEW')"),""));
			aCat.funct.add(newFunct("renvimex.openPreviousView();","renvimex.openPreviousView();\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENPREVIOUSVIEW()"),""));
			aCat.funct.add(newFunct("renvimex.openHTMLCode('html');","renvimex.openHTMLCode('html');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENHTMLCODE()"),""));
			aCat.funct.add(newFunct("renvimex.openExternalHTML('link');","renvimex.openExternalHTML('link');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENEXTERNALHTML()"),""));
			aCat.funct.add(newFunct("renvimex.openDivElementIntoActiveArea('areaID','divID');","renvimex.openDivElementIntoActiveArea('areaID','divID');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENDIVELEMENTINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openExternalHTMLIntoActiveArea('areaID');","renvimex.openExternalHTMLIntoActiveArea('areaID');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENEXTERNALHTMLINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openHTMLCodeIntoActiveArea('areaID','html');","renvimex.openHTMLCodeIntoActiveArea('areaID','html');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENHTMLCODEINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openTrendIntoActiveArea('areaID','trendname');","renvimex.openTrendIntoActiveArea('areaID','trendname');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENTRENDINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openParametricViewIntoActiveArea('areaID','viewname','parameter');","renvimex.openParametricViewIntoActiveArea('areaID','viewname','parameter');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENPARAMETRICVIEWINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openViewIntoActiveArea('areaID','viewname');","renvimex.openViewIntoActiveArea('areaID','viewname');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENVIEWINTOACTIVEAREA()"),""));
			aCat.funct.add(newFunct("renvimex.openDocumentIntoActiveArea('areaID','document','page');","renvimex.openDocumentIntoActiveArea('areaID','document','page');\n", renviMexRes.getString("TOOLTIP-MYSCADAOPENDOCUMENTINTOACTIVEAREA()"),""));
			// From here the tooltip keys use mixed case, e.g. renvimexOpenUserDefinedDatalog.
			// Because lookups are case-sensitive, the bundle must spell them exactly this way.
			aCat.funct.add(newFunct("renvimex.openUserDefinedDatalog();","renvimex.openUserDefinedDatalog();\n", renviMexRes.getString("TOOLTIP-renvimexOpenUserDefinedDatalog()"),""));
			aCat.funct.add(newFunct("renvimex.openUserDefinedDatalogIntoActiveArea('areaID');","renvimex.openUserDefinedDatalogIntoActiveArea('areaID');\n", renviMexRes.getString("TOOLTIP-renvimexOpenUserDefinedDatalogIntoActiveArea()"),""));
			aCat.funct.add(newFunct("renvimex.openDatalogview('datalogviewname');","renvimex.openDatalogview('datalogviewname');\n", renviMexRes.getString("TOOLTIP-renvimexOpenDatalogview()"),""));
			aCat.funct.add(newFunct("renvimex.openDatalogviewIntoActiveArea('areaID','datalogviewname');","renvimex.openDatalogviewIntoActiveArea('areaID','datalogviewname');\n", renviMexRes.getString("TOOLTIP-renvimexOpenDatalogviewIntoActiveArea()"),""));
			aCat.funct.add(newFunct("renvimex.openHistoryAlarms();","renvimex.openHistoryAlarms();\n", renviMexRes.getString("TOOLTIP-renvimexOpenHistoryAlarms()"),""));
			aCat.funct.add(newFunct("renvimex.openHistoryAlarmsIntoActiveArea('areaID');","renvimex.openHistoryAlarmsIntoActiveArea('areaID');\n", renviMexRes.getString("TOOLTIP-renvimexOpenHistoryAlarmsIntoActiveArea()"),""));
			aCat.funct.add(newFunct("renvimex.openUserActions();","renvimex.openUserActions();\n", renviMexRes.getString("TOOLTIP-renvimexOpenUserActions()"),""));
			aCat.funct.add(newFunct("renvimex.openUserActionsIntoActiveArea('areaID');","renvimex.openUserActionsIntoActiveArea('areaID');\n", renviMexRes.getString("TOOLTIP-renvimexOpenUserActionsIntoActiveArea()"),""));
			aCat.funct.add(newFunct("renvimex.openActiveAlarms();","renvimex.openActiveAlarms();\n", renviMexRes.getString("TOOLTIP-renvimexOpenActiveAlarms()"),""));
			aCat.funct.add(newFunct("renvimex.openActiveAlarmsIntoActiveArea('areaID');","renvimex.openActiveAlarmsIntoActiveArea('areaID');\n", renviMexRes.getString("TOOLTIP-renvimexOpenActiveAlarmsIntoActiveArea()"),""));
			// The last entry of the category, keyed to TOOLTIP-MYSCADALOGIN() even though the
			// inserted call is loginLogout.
			aCat.funct.add(newFunct("renvimex.loginLogout();","renvimex.loginLogout();\n", renviMexRes.getString("TOOLTIP-MYSCADALOGIN()"),""));
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("ERROR-ANIMATIONS");
			aCat.toolTip = renviMexRes.getString("RENVIMEX-ANIMATIONS-OF-RED-ERROR-FRAMES");
			// Two matching entries toggle the frame on and off for one object id.
			aCat.funct.add(newFunct("renvimex.setErrorFrameOn('objectid');","renvimex.setErrorFrameOn('objectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETERRORFRAMEON(OBJID)"),""));
			aCat.funct.add(newFunct("renvimex.setErrorFrameOff('objectid');","renvimex.setErrorFrameOff('objectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETERRORFRAMEOFF(OBJID)"),""));
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("EFFECTS");
			aCat.toolTip = renviMexRes.getString("RENVIMEX-SPECIFIC-EFFECTS");
			// Effects are addressed by 'effectid', not by an object id as in ANIMATIONS.
			aCat.funct.add(newFunct("renvimex.setEffectOn('effectid');","renvimex.setEffectOn('effectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETEFFECTON('EFFECTID')"),""));
			aCat.funct.add(newFunct("renvimex.setEffectOff('effectid');","renvimex.setEffectOff('effectid');\n", renviMexRes.getString("TOOLTIP-MYSCADASETEFFECTOFF('EFFECTID')"),""));
			data.add(aCat);
		}		
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("GENERAL");
			aCat.toolTip = renviMexRes.getString("GENERAL-USEFUL-FUNCTIONS");
			// Both date entries insert an assignment to a placeholder variable named variable.
			aCat.funct.add(newFunct("variable = getTime();","variable = getTime();\n", renviMexRes.getString("TOOLTIP-VARIABLE-GETTIME()"),""));
			aCat.funct.add(newFunct("variable = new Date();","variable = new Date();\n", renviMexRes.getString("TOOLTIP-VARIABLE-NEWDATE()"),""));
			// The label "list SMS" is a plain caption, not code. The inserted text is a multi-line
			// loop that logs the list length and then each entry's d.Timestamp, d.From and d.Text.
			// Java escapes the inner double quotes as \" and the line breaks as \n.
			aCat.funct.add(newFunct("list SMS","console.log(renvimex.sms_list.length);\nfor (i=0;i<renvimex.sms_list.length;i++) {\n   console.log(i+\" \"+renvimex.sms_list[i]['d']['Timestamp']+\" \"+renvimex.sms_list[i]['d']['From']+\" \"+renvimex.sms_list[i]['d']['Text']);\n}\n", renviMexRes.getString("TOOLTIP-LIST-SMS"),""));
			// Label and code differ here: the code stores the result in var language instead of
			// inserting a bare call.
			aCat.funct.add(newFunct("renvimex.getLanguage();","var language = renvimex.getLanguage();\n", renviMexRes.getString("TOOLTIP-MYSCADAGETLANGUAGE()"),""));
			aCat.funct.add(newFunct("renvimex.setLanguage('language');","renvimex.setLanguage('en');\n", renviMexRes.getString("TOOLTIP-MYSCADASETLANGUAGE()"),""));
			// The inserted code uses the concrete sample id 'text0001' in place of the label's
			// 'id'.
			aCat.funct.add(newFunct("renvimex.getElementById('id');","var element = renvimex.getElementById('text0001');\n", renviMexRes.getString("TOOLTIP-MYSCADAGETELEMENTBYID()"),""));
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("STORAGE");
			aCat.toolTip = renviMexRes.getString("STORAGE-TOOLTIP");
			// Storage entries call localStorage directly, with no myscada. or renvimex. prefix.
			aCat.funct.add(newFunct("localStorage.clear();","localStorage.clear();\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-CLEAR()"),""));
			aCat.funct.add(newFunct("localStorage.setItem('key','value');","localStorage.setItem('key','value');\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-SETITEM()"),""));
			aCat.funct.add(newFunct("localStorage.getItem('key');","localStorage.getItem('key');\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-GETITEM()"),""));
			aCat.funct.add(newFunct("localStorage.removeItem('key');","localStorage.removeItem('key');\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-REMOVEITEM()"),""));
			aCat.funct.add(newFunct("localStorage.key(index);","localStorage.key(index);\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-KEY()"),""));
			// Property reads rather than calls: the label has no parentheses, and the tooltip key
			// drops the () suffix used by the method entries.
			aCat.funct.add(newFunct("localStorage.length;","localStorage.length;\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-LENGTH"),""));
			aCat.funct.add(newFunct("localStorage.remainingSpace;","localStorage.remainingSpace;\n", renviMexRes.getString("TOOLTIP-LOCALSTORAGE-REMAININGSPACE"),""));
			data.add(aCat);
		}
		{
			CategoryData aCat = new CategoryData();
			aCat.category = renviMexRes.getString("CONSTANTS");
			aCat.toolTip = renviMexRes.getString("RENVIMEX-SPECIFIC-CONSTANTS");
			// Every CONSTANTS entry has empty code, so such an entry contributes a label and
			// tooltip but no insert text. These are also the only entries without a trailing
			// newline apart from the date format.
			aCat.funct.add(newFunct("renvimex.runCount","", renviMexRes.getString("TOOLTIP-MYSCADARUNCOUNT"),""));
			aCat.funct.add(newFunct("renvimex.loggedUser","", renviMexRes.getString("TOOLTIP-MYSCADALOGGEDUSER"),""));
			aCat.funct.add(newFunct("renvimex.loggedUserLevel","", renviMexRes.getString("TOOLTIP-MYSCADALOGGEDUSERLEVEL"),""));
			aCat.funct.add(newFunct("renvimex.activeAlarmsCount","", renviMexRes.getString("TOOLTIP-MYSCADAACTIVEALARMSCOUNT"),""));
			aCat.funct.add(newFunct("renvimex.nonAckAlarmsCount","", renviMexRes.getString("TOOLTIP-MYSCADANONACKALARMSCOUNT"),""));
			aCat.funct.add(newFunct("renvimex.indexesString","", renviMexRes.getString("TOOLTIP-MYSCADAINDEXESSTRING"),""));
			aCat.funct.add(newFunct("renvimex.browserIsMobile","", renviMexRes.getString("TOOLTIP-MYSCADABROWSERISMOBILE"),""));
			data.add(aCat);
		}
		// Exactly one flag branch applies. True adds only this category to dataGlobal; false skips
		// it and runs each of the seven blocks below, which test the negated flag separately. The
		// static field is read afresh at every test.
		if (ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-TAGRW");
				aCat.toolTip = renviMexRes.getString("TAGRW-MODULE-DESCRIPTION");
				// Label and code are identical here, and the calls carry no renvimex. prefix.
				aCat.funct.add(newFunct("init();","init();\n", renviMexRes.getString("TOOLTIP-INIT()"),""));
				aCat.funct.add(newFunct("connect();","connect();\n", renviMexRes.getString("TOOLTIP-CONNECT()"),""));
				aCat.funct.add(newFunct("disconnect();","disconnect();\n", renviMexRes.getString("TOOLTIP-DISCONNECT()"),""));
				aCat.funct.add(newFunct("readTag('PLC_Connection_Name','Tag_name');","readTag('PLC_Connection_Name','Tag_name');\n", renviMexRes.getString("TOOLTIP-READTAG('PLCCONNECTIONNAME','TAGNAME')"),""));
				// This writeTag takes connection, tag and value. The ONLINEDATA writeTag takes a
				// table-qualified tag and a callback. The flag branches never both run, so the two
				// labels never appear together in dataGlobal.
				aCat.funct.add(newFunct("writeTag('Connection','Tag_name','value');","writeTag('Connection','Tag_name','value');\n", renviMexRes.getString("TOOLTIP-WRITETAG('CONNECTION','TAGNAME','VALUE')"),""));
				// In the true branch this is the only category that dataGlobal receives.
				dataGlobal.add(aCat);
		}
		// Also appended first in its branch, so FUNCTION-GENERAL is at index 0 of dataGlobal
		// whenever the flag is false.
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-GENERAL");
				aCat.toolTip = renviMexRes.getString("GENERAL-MODULE-DESCRIPTION");
				// From here on the label omits the renvimex. prefix while the code includes it.
				// Each entry also gets a description from the bundle.
				aCat.funct.add(newFunct("logFile('log');","renvimex.logFile('log');\n", renviMexRes.getString("TOOLTIP-LOGFILE()"),renviMexRes.getString("DESCRIPTION-LOGFILE()")));
				aCat.funct.add(newFunct("logFileClear();","renvimex.logFileClear();\n", renviMexRes.getString("TOOLTIP-LOGFILECLEAR()"),renviMexRes.getString("DESCRIPTION-LOGFILECLEAR()")));
				// Path and module helpers insert an assignment, such as var path or var module, so
				// the result is kept in a named variable.
				aCat.funct.add(newFunct("getFilePathUserData('filename');","var path = renvimex.getFilePathUserData('filename');\n", renviMexRes.getString("TOOLTIP-GETFILEPATHUSERDATA()"),renviMexRes.getString("DESCRIPTION-GETFILEPATHUSERDATA()")));
				aCat.funct.add(newFunct("getFilePathUserFiles('filename');","var path = renvimex.getFilePathUserFiles('filename');\n", renviMexRes.getString("TOOLTIP-GETFILEPATHUSERFILES()"),renviMexRes.getString("DESCRIPTION-GETFILEPATHUSERFILES()")));
				aCat.funct.add(newFunct("getFilePathIncludes('filename');","var path = renvimex.getFilePathIncludes('filename');\n", renviMexRes.getString("TOOLTIP-GETFILEPATHINCLUDES()"),renviMexRes.getString("DESCRIPTION-GETFILEPATHINCLUDES()")));
				aCat.funct.add(newFunct("requireIncludes('filename');","var module = renvimex.requireIncludes('filename');\n", renviMexRes.getString("TOOLTIP-REQUIREINCLUDES()"),renviMexRes.getString("DESCRIPTION-REQUIREINCLUDES()")));
				aCat.funct.add(newFunct("deleteUserData();","renvimex.deleteUserData();\n", renviMexRes.getString("TOOLTIP-DELETEUSERDATA()"),renviMexRes.getString("DESCRIPTION-DELETEUSERDATA()")));
				aCat.funct.add(newFunct("usedSpaceUserDataFolder();","var used = renvimex.usedSpaceUserDataFolder();\n", renviMexRes.getString("TOOLTIP-USEDSPACEUSERDATAFOLDER()"),renviMexRes.getString("DESCRIPTION-USEDSPACEUSERDATAFOLDER()")));
				aCat.funct.add(newFunct("freeSpaceUserDataFolder();","var free = renvimex.freeSpaceUserDataFolder();\n", renviMexRes.getString("TOOLTIP-FREESPACEUSERDATAFOLDER()"),renviMexRes.getString("DESCRIPTION-FREESPACEUSERDATAFOLDER()")));
				// A two-line snippet. It first reads myTable.myTag.values, reusing the table and
				// tag names of the ONLINEDATA examples, and then converts that array with
				// getStringFromArray.
				aCat.funct.add(newFunct("getStringFromArray(values);","var values = myTable.myTag.values;\nvar text = renvimex.getStringFromArray(values);\n", renviMexRes.getString("TOOLTIP-GETSTRINGFROMARRAY()"),renviMexRes.getString("DESCRIPTION-GETSTRINGFROMARRAY()")));
				aCat.funct.add(newFunct("sendSMS(number,text);","renvimex.sendSMS('123456789','SMS from renviMex');\n", renviMexRes.getString("TOOLTIP-SENDSMS()"),renviMexRes.getString("DESCRIPTION-SENDSMS()")));
				// The label lists 14 parameters and the code supplies one sample per parameter in
				// the same order. filenamepath is produced by renvimex.getFilename('Report.docx'),
				// port is the number 25 and usedevice is 1, while every other sample is a quoted
				// string.
				aCat.funct.add(newFunct("sendMail(filename, filenamepath, mailsubject, mailtext, mailto, cc, host, secure, auth, port, user, pass, from, usedevice);","renvimex.sendMail('report.docx', renvimex.getFilename('Report.docx'), 'subject', 'mailtext', 'mailto@server.com', 'mailcc@server.com', 'smtp@server.com', 'None', 'login', 25, 'user', 'pass', 'from@server.com', 1);\n", renviMexRes.getString("TOOLTIP-SENDMAIL()"),renviMexRes.getString("DESCRIPTION-SENDMAIL()")));
				// A shorter form of sendMail: the last nine sendMail parameters are replaced by a
				// single config value, inserted as a bare identifier.
				aCat.funct.add(newFunct("sendMailJson(filename, filenamepath, mailsubject, mailtext, config);","renvimex.sendMailJson('report.docx', renvimex.getFilename('Report.docx'), 'subject', 'mailtext', config);\n", renviMexRes.getString("TOOLTIP-SENDMAILJSON()"),renviMexRes.getString("DESCRIPTION-SENDMAILJSON()")));	
				// createReportSync returns the document into var doc. The next entry's code passes
				// that same doc to generateReport, so inserting both in order gives a working
				// pair.
				aCat.funct.add(newFunct("createReportSync(reportTemplate);","var doc = renvimex.createReportSync('reportTemplate.docx');\n", renviMexRes.getString("TOOLTIP-CREATEREPORTSYNC()"),renviMexRes.getString("DESCRIPTION-CREATEREPORTSYNC()")));	
				aCat.funct.add(newFunct("generateReport(doc,reportName);","renvimex.generateReport(doc, renvimex.getFilename(\"Report.docx\"));\n", renviMexRes.getString("TOOLTIP-GENERATEREPORT()"),renviMexRes.getString("DESCRIPTION-GENERATEREPORT()")));	
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-ONLINEDATA");
				aCat.toolTip = renviMexRes.getString("ONLINEDATA-MODULE-DESCRIPTION");
				// Every ONLINEDATA snippet wraps the call in a callback that treats a falsy status
				// as failure and a truthy one as success. The readTable example then reads value
				// and status of myTable.myTag.
				aCat.funct.add(newFunct("readTable('table_name',callback);","renvimex.readTable('myTable',function(status) {\n  if (!status) {/* read error processing */}\n  else {\n    /* successful read processing */\n    var myReadValue = myTable.myTag.value;\n    var myReadStatus = myTable.myTag.status;\n  }\n});\n", renviMexRes.getString("TOOLTIP-READTABLE()"),renviMexRes.getString("DESCRIPTION-READTABLE()")));
				aCat.funct.add(newFunct("writeTag('tag_name',callback);","renvimex.writeTag('myTable.myTag',function(status) {\n  if (!status) {/* write error processing  */}\n  else {\n    /* successful write processing if needed */\n  }\n});\n", renviMexRes.getString("TOOLTIP-WRITETAG"),renviMexRes.getString("DESCRIPTION-WRITETAG")));
				// The sample sets myTag_1 to 100 and myTag_2 to null before writeTable. The
				// snippet's own comment says only the non-null tag is written.
				aCat.funct.add(newFunct("writeTable('table_name',callback);","myTable.myTag_1.value = 100;\nmyTable.myTag_2.value = null;\n/* only myTable.myTag_1 variable will be written as it’s not null */\nrenvimex.writeTable('myTable',function(status) {\n  if (!status) {/* write error processing  */}\n  else {\n    /* successful write processing if needed */\n  }\n});\n", renviMexRes.getString("TOOLTIP-WRITETABLE"),renviMexRes.getString("DESCRIPTION-WRITETABLE")));
				// Severity is passed as the quoted string '0', and the callback receives data as a
				// second argument.
				aCat.funct.add(newFunct("readActiveAlarms('serverity',callback);","renvimex.readActiveAlarms('0',function(status,data) {\n  if (!status) {/* read error processing */}\n  else {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-READACTIVEALARMS"),renviMexRes.getString("DESCRIPTION-READACTIVEALARMS")));
				// The callback's data object exposes active and ack counts, copied into two named
				// variables.
				aCat.funct.add(newFunct("readAlarmsStatus('serverity',callback);","renvimex.readAlarmsStatus('0',function(status,data) {\n  if (!status) {/* read error processing */}\n  else {\n    /* successful read processing */\n    var number_of_active_alarms = data.active;\n    var number_of_acknowledged_alarms = data.ack;\n  }\n});\n", renviMexRes.getString("TOOLTIP-READALARMSSTATUS"),renviMexRes.getString("DESCRIPTION-READALARMSSTATUS")));	
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-HISTORICALDATA");
				aCat.toolTip = renviMexRes.getString("HISTORICALDATA-MODULE-DESCRIPTION");
				// Most history snippets compute end in whole seconds from the millisecond clock
				// and set start 60 seconds earlier. For example, 120500 ms gives end =
				// Math.round(120.5) = 121 and start = 61.
				aCat.funct.add(newFunct("histoDlg('dlg_name',start,end,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoDlg('default',start,end,10,function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLG()"),renviMexRes.getString("DESCRIPTION-HISTODLG()")));
				aCat.funct.add(newFunct("histoDlgCSV('filename','dlg_name','format',start,end,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nvar fname = 'example_'+start+'_'+end+'.csv';\nrenvimex.histoDlgCSV(fname,'flow','MMMM Do YYYY, h:mm:ss a',start,end,3,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGCSV()"),renviMexRes.getString("DESCRIPTION-HISTODLGCSV()")));
				// Unlike their non-append siblings, the append variants insert the bare parameter
				// names start, end, format and limit instead of computing sample values.
				aCat.funct.add(newFunct("histoDlgAppendCSV('filename','dlg_name','format',start,end,limit,callback);","renvimex.histoDlgAppendCSV('filename','dlg_name','format',start,end,limit,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGAPPENDCSV()"),renviMexRes.getString("DESCRIPTION-HISTODLGAPPENDCSV()")));
				// Java escapes the double quotes around the tag list. The sample passes "1,2" as
				// one comma-separated string and uses 10 as limit.
				aCat.funct.add(newFunct("histoDlgTags('dlg_name',start,end,'\"tags1,tags2\"',limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoDlgTags(\"default\",start,end,\"1,2\",10,function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGTAGS()"),renviMexRes.getString("DESCRIPTION-HISTODLGTAGS()")));
				aCat.funct.add(newFunct("histoDlgTagsCSV('filename','dlg_name',start,end,tags,limit);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoDlgTagsCSV('example.csv','default','MMMM Do YYYY, h:mm:ss a',start,end,\"1,2\",3,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGTAGSCSV()"),renviMexRes.getString("DESCRIPTION-HISTODLGTAGSCSV()")));
				aCat.funct.add(newFunct("histoDlgTagsAppendCSV('filename','dlg_name',format,start,end,tags,limit,callback);","renvimex.histoDlgTagsAppendCSV('filename','dlg_name',format,start,end,tags,limit,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGTAGSAPPENDCSV()"),renviMexRes.getString("DESCRIPTION-HISTODLGTAGSAPPENDCSV()")));
				// The code builds the target path with getFilePathUserFiles. Between limit and the
				// callback it passes 640, 480 and 'emf', arguments that the label's parameter list
				// does not show.
				aCat.funct.add(newFunct("histoDlgCreatePicture('dlg_name',start,end,'filename',limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nvar path = renvimex.getFilePathUserFiles('picture.wmf');\nrenvimex.histoDlgCreatePicture('default',start,end,path,10,640,480,'emf',function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGCREATEPICTURE()"),renviMexRes.getString("DESCRIPTION-HISTODLGCREATEPICTURE()")));
				aCat.funct.add(newFunct("histoDlgCreatePictureForPens('dlgname',start,end,'filename',pens,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nvar path = renvimex.getFilePathUserFiles('picture.wmf');\nrenvimex.histoDlgCreatePictureForPens('default',start,end,path,['1','2'],10,640,480,'emf',function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGCREATEPICTUREFORPENS()"),renviMexRes.getString("DESCRIPTION-HISTODLGCREATEPICTUREFORPENS()")));
				// Names and pens are passed as two parallel arrays, ['aa','bb'] and ['1','2'], so
				// each name lines up with the pen at the same index.
				aCat.funct.add(newFunct("histoDlgCreatePictureForPensWithNames('dlgname',start,end,'filename',names,pens,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nvar path = renvimex.getFilePathUserFiles('picture.wmf');\nrenvimex.histoDlgCreatePictureForPensWithNames('default',start,end,path,['aa','bb'],['1','2'],10,640,480,'emf',function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGCREATEPICTUREFORPENSWITHNAMES()"),renviMexRes.getString("DESCRIPTION-HISTODLGCREATEPICTUREFORPENSWITHNAMES()")));
				aCat.funct.add(newFunct("histoAlarms(start,end,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoAlarms(start,end,10,function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTOALARMS()"),renviMexRes.getString("DESCRIPTION-HISTOALARMS()")));
				aCat.funct.add(newFunct("histoAlarmsCSV('filename',format,start,end,limit,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoAlarmsCSV('alarms.csv','MMMM Do YYYY, h:mm:ss a',start,end,2,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTOALARMSCSV()"),renviMexRes.getString("DESCRIPTION-HISTOALARMSCSV()")));
				aCat.funct.add(newFunct("histoAlarmsAppendCSV('filename',format,start,end,limit,callback);","renvimex.histoAlarmsAppendCSV('filename',format,start,end,limit,function(status) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTOALARMSAPPENDCSV()"),renviMexRes.getString("DESCRIPTION-HISTOALARMSAPPENDCSV()")));
				// time uses floor and timems the millisecond remainder, so the pair splits one
				// clock reading. For example, 120500 ms gives time = 120 and timems = 500. The
				// snippet pushes exactly two values, matching the two tags its leading comment
				// requires.
				aCat.funct.add(newFunct("insertDlg('datalogname',time,timems,data,callback);","// You must have Data Log datalogname with two tags.\nvar insertData=[];\ninsertData.push(10);\ninsertData.push(100);\nvar time = Math.floor(+new Date()/1000);\nvar timems = Math.round(+new Date()%1000);\nrenvimex.insertDlg('datalogname',time,timems,insertData,function(status) {\n  if (!status) {/* insert error processing */}\n  else  {\n    /* successful insert processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-INSERTDLG()"),renviMexRes.getString("DESCRIPTION-INSERTDLG()")));
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-REPORTING");
				aCat.toolTip = renviMexRes.getString("REPORTING-MODULE-DESCRIPTION");
				// Each reporting example follows the same sequence inside the success branch: wrap
				// the callback data in a replacement object, load a docx template through docxgen,
				// apply the replacement with LoadReplacement, then write the result with
				// GenOutput.
				aCat.funct.add(newFunct("readActiveAlarmsForReports(severity,format,callback);","renvimex.readActiveAlarmsForReports(0,'format',function(status,data) {\n  if (!status) {/* read error processing */}\n  else\n  {\n    /* successful read processing */\n    //create replacement variable\n    var repl = new Object();\n    repl.alarm = data;\n    //create DOCX object\n    var mydoc = require('docxgen');\n    //load MS Word Report Template\n    mydoc.LoadTemplate('./UserFiles/template.docx');\n    //process alarms – save them into a table inside template\n    mydoc.LoadReplacement(repl);\n    //save report into file\n    mydoc.GenOutput(renvimex.getFilePathUserData('DEMO_REPORT.docx'));\n  }\n});\n", renviMexRes.getString("TOOLTIP-READACTIVEALARMSFORREPORTS()"),renviMexRes.getString("DESCRIPTION-READACTIVEALARMSFORREPORTS()")));
				// The key on the replacement object differs per entry (alarm, dlg, histalarm).
				// This entry's code also contains an escaped tab before its last line break.
				aCat.funct.add(newFunct("histoDlgForReport('dlg_name',start,end,limit,format,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoDlgForReport('default',start,end,10,'MMMM Do YYYY, h:mm:ss a',function(status,data) {\n  if (!status) {/* read error processing */}\n  else {\n    /* successful read processing */\n    //create replacement variable\n    var repl = new Object();\n    repl.dlg = data;\n    //create DOCX object\n    var mydoc = require('docxgen');\n    //load MS Word Report Template\n    mydoc.LoadTemplate('./UserFiles/template.docx');\n    //process datalogs – save them into a table inside template\n    mydoc.LoadReplacement(repl);\n    //save report into file\n    mydoc.GenOutput(renvimex.getFilePathUserData('DEMO_REPORT.docx'));\t\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTODLGFORREPORTS()"),renviMexRes.getString("DESCRIPTION-HISTODLGFORREPORTS()")));
				aCat.funct.add(newFunct("histoAlarmsForReport(start,end,limit,format,callback);","//get current date in seconds\nvar end = Math.round(+new Date()/1000);\n//compute start as now – 1 minute (e.g. 60 seconds)\nvar start = end-60;\nrenvimex.histoAlarmsForReport(start,end,10,'format',function(status,data) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n    //create replacement variable\n    var repl = new Object();\n    repl.histalarm = data;\n    //create DOCX object\n    var mydoc = require('docxgen');\n    //load MS Word Report Template\n    mydoc.LoadTemplate('./UserFiles/template.docx');\n    //process history of alarms – save them into a table inside template\n    mydoc.LoadReplacement(repl);\n    //save report into file\n    mydoc.GenOutput(renvimex.getFilePathUserData('DEMO_REPORT.docx'));\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTOALARMSFORREPORT()"),renviMexRes.getString("DESCRIPTION-HISTOALARMSFORREPORT()")));
				// Unlike the other three reporting entries, this one inserts bare parameter names
				// and an empty success branch, with no template processing.
				aCat.funct.add(newFunct("histoAlarmsOccurenceForReport(start,end,limitRes,limit,callback);","renvimex.histoAlarmsOccurenceForReport(start,end,limitRes,limit,function(status,ret) {\n  if (!status) {/* read error processing */}\n  else  {\n    /* successful read processing */\n  }\n});\n", renviMexRes.getString("TOOLTIP-HISTOALARMSOCCURENCEFORREPORT()"),renviMexRes.getString("DESCRIPTION-HISTOALARMSOCCURENCEFORREPORT()")));
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-DATABASE");
				// DATABASE, FORMATTINGDATES and MODULES set description instead of toolTip for the
				// category.
				aCat.description = renviMexRes.getString("DATABASE-MODULE-DESCRIPTION");
				// The code is the description's HTML flattened to text. String.replace swaps every
				// occurrence, so "<html>a<br>b&nbsp;c</html>" becomes "a\nb c". Any other tags or
				// entities pass through unchanged.
				aCat.funct.add(newFunct("example",renviMexRes.getString("DATABASE-MODULE-DESCRIPTION").replace("<html>","").replace("</html>","").replace("<br>","\n").replace("&nbsp;"," "), renviMexRes.getString("TOOLTIP-DATABASE"),renviMexRes.getString("DATABASE-MODULE-DESCRIPTION")));
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("FUNCTION-FORMATTINGDATES");
				aCat.description = renviMexRes.getString("FORMATTINGDATES-MODULE-DESCRIPTION");
				// The inserted code is the quoted format string itself, with no newline. The same
				// string appears as the format argument in several historical-data examples above.
				aCat.funct.add(newFunct("Formatting Dates","'MMMM Do YYYY, h:mm:ss a'", renviMexRes.getString("TOOLTIP-FORMATTINGDATES"),renviMexRes.getString("FORMATTINGDATES-MODULE-DESCRIPTION")));
				dataGlobal.add(aCat);
		}
		if (!ProjectData.ShowTagRWDef){
				CategoryData aCat = new CategoryData();
				aCat.category = renviMexRes.getString("MODULES");
				aCat.description = renviMexRes.getString("MODULES-DESCRIPTION");
				// Each module entry uses the module name as its label. Its code is a comment line
				// followed by a require whose result goes to a variable named after the module
				// with hyphens removed, e.g. 'node-native-zip' becomes nodenativezip. The
				// assignments do not use var.
				aCat.funct.add(newFunct("bignumber","//add module bignumber\nbignumber = require('bignumber');\n", renviMexRes.getString("TOOLTIP-MODULE-BIGNUMBER"),renviMexRes.getString("MODULE-BIGNUMBER-DESCRIPTION")));
				// The only module entry that inserts two require calls.
				aCat.funct.add(newFunct("docxgen + docxtemplater","//add module docxgen\ndocxgen = require('docxgen');\n//add module docxtemplater\ndocxtemplater = require('docxtemplater');\n", renviMexRes.getString("TOOLTIP-MODULE-DOCXTEMPLATER"),renviMexRes.getString("MODULE-DOCXTEMPLATER-DESCRIPTION")));
				aCat.funct.add(newFunct("docxtemplater-image-module","//add module docxtemplater-image-module\ndocxtemplaterimage = require('docxtemplater-image-module');\n", renviMexRes.getString("TOOLTIP-MODULE-DOCXTEMPLATERIMAGEMODULE"),renviMexRes.getString("MODULE-DOCXTEMPLATERIMAGEMODULE-DESCRIPTION")));
				aCat.funct.add(newFunct("image-size","//add module image-size\nimagesize = require('image-size');\n", renviMexRes.getString("TOOLTIP-MODULE-IMAGESIZE"),renviMexRes.getString("MODULE-IMAGESIZE-DESCRIPTION")));
				aCat.funct.add(newFunct("jsftp","//add module jsftp\njsftp = require('jsftp');\n", renviMexRes.getString("TOOLTIP-MODULE-JSFTP"),renviMexRes.getString("MODULE-JSFTP-DESCRIPTION")));
				aCat.funct.add(newFunct("jszip","//add module jszip\njszip = require('jszip');\n", renviMexRes.getString("TOOLTIP-MODULE-JSZIP"),renviMexRes.getString("MODULE-JSZIP-DESCRIPTION")));
				aCat.funct.add(newFunct("mail-listener2","//add module mail-listener2\nmaillistener2 = require('mail-listener2');\n", renviMexRes.getString("TOOLTIP-MODULE-MAILLISTENER"),renviMexRes.getString("MODULE-MAILLISTENER-DESCRIPTION")));
				aCat.funct.add(newFunct("moment","//add module moment\nmoment = require('moment');\n", renviMexRes.getString("TOOLTIP-MODULE-MOMENT"),renviMexRes.getString("MODULE-MOMENT-DESCRIPTION")));
				aCat.funct.add(newFunct("mysql","//add module mysql\nmysql = require('mysql');\n", renviMexRes.getString("TOOLTIP-MODULE-MYSQL"),renviMexRes.getString("MODULE-MYSQL-DESCRIPTION")));
				aCat.funct.add(newFunct("nodemailer","//add module nodemailer\nnodemailer = require('nodemailer');\n", renviMexRes.getString("TOOLTIP-MODULE-NODEMAILER"),renviMexRes.getString("MODULE-NODEMAILER-DESCRIPTION")));
				aCat.funct.add(newFunct("node-native-zip","//add module node-native-zip\nnodenativezip = require('node-native-zip');\n", renviMexRes.getString("TOOLTIP-MODULE-NODEZIP"),renviMexRes.getString("MODULE-NODEZIP-DESCRIPTION")));
				aCat.funct.add(newFunct("pdfkit","//add module pdfkit\npdfkit = require('pdfkit');\n", renviMexRes.getString("TOOLTIP-MODULE-PDFKIT"),renviMexRes.getString("MODULE-PDFKIT-DESCRIPTION")));
				aCat.funct.add(newFunct("plotter","//add module plotter\nplotter = require('plotter');\n", renviMexRes.getString("TOOLTIP-MODULE-PLOTTER"),renviMexRes.getString("MODULE-PLOTTER-DESCRIPTION")));
				aCat.funct.add(newFunct("require-all","//add module require-all\nrequireall = require('require-all');\n", renviMexRes.getString("TOOLTIP-MODULE-REQUIRE"),renviMexRes.getString("MODULE-REQUIRE-DESCRIPTION")));
				aCat.funct.add(newFunct("streamer","//add module streamer\nstreamer = require('streamer');\n", renviMexRes.getString("TOOLTIP-MODULE-STREAMER"),renviMexRes.getString("MODULE-STREAMER-DESCRIPTION")));
				// Appended last, so MODULES ends dataGlobal in the branch where the flag is false.
				dataGlobal.add(aCat);
		}
	}
	
}
