/*
 * Edits the run trigger and watchdog value of one script in a project, as a Swing panel of tabs,
 * spinners, toggle buttons and combo boxes. The constructor finds the project and the matching
 * script entry from a file path. loadTrigger then parses the script's semicolon-separated trigger
 * string into the controls. Almost every control's listener calls saveTrigger, which rebuilds the
 * string from the selected frequency sub-tab and asks the project data to write its scripts; the
 * start and block flags decide when those saves are skipped, so loading and spinner syncing write
 * nothing. A third tab lists syntax-check results and moves the caret of an editor handed in
 * through setTableSyntax.
 */
package org.renvimex.editor.JSEditor;

import java.awt.Component;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JSpinner;
import javax.swing.JToggleButton;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.syntax.CheckJS;
import org.renvimex.syntax.dialogs.SyntaxSettingJDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Holds one script's trigger in two forms, the controls and scr.trigger, and converts between
 * them. Strings built by saveTrigger look like "periodic;93784", "defined;hourly;2;<12 flags>",
 * "defined;daily;1;<24 flags>;<0-59>", "defined;weekly;1;<7 flags>;<seconds of day>",
 * "defined;monthly;1;each;<31 flags>;<seconds of day>" or
 * "defined;monthly;1;on;last;Friday;<seconds of day>". In these, flags are comma-separated 1 or 0.
 * loadTrigger reads the same layouts, matching the leading word without regard to case.
 */
public class TriggerEditorPanel extends javax.swing.JPanel
{

        /**
         * Project resolved in the constructor from the file's folder; findScript searches its
         * scripts, the settings dialog and setTableSyntax receive it, and saveTrigger asks its
         * data to write the scripts.
         */
        private Project         project         = null;
        /**
         * Script name matched against each scriptData name: the file name with ".mem" removed,
         * e.g. "pump.mem" gives "pump".
         */
        private String          fileName        = "";
        /**
         * Script entry whose trigger and watchdog this panel edits; when findScript finds no match
         * it stays null, and loadTrigger and saveTrigger then change nothing.
         */
        private ProjectData.scriptData scr      = null;
        // suppresses saving while the panel is set up or the watchdog spinners are synced
        private boolean         start           = true;
        // skips the next save after one start spinner has been synced from the other
        private boolean         block           = false;
        /**
         * Title of the syntax tab, kept while the tab is hidden behind an empty title so
         * setSyntaxVisible can put it back.
         */
        private String          syntaxTitle     = "";
        /**
         * Editor handed in through setTableSyntax; the editor button focuses it and table clicks
         * move its caret. It is null until that call.
         */
        private RSyntaxTextArea textArea        = null;

        /**
         * Twelve buttons for the minutes 0, 5, ..., 55 of an hour; their order is the order of the
         * comma-separated flags in an hourly trigger.
         */
        private final JToggleButton[] jToggleButtonHour   = new JToggleButton[12]; // 5 min
        /**
         * Twenty-four buttons for the hours 0 to 23, written in this order as the daily flags.
         */
        private final JToggleButton[] jToggleButtonDay    = new JToggleButton[24]; // 1 hod
        /**
         * Seven buttons from Monday to Sunday, as labelled in createToggleButtons, giving the
         * weekly flags in that order.
         */
        private final JToggleButton[] jToggleButtonWeek   = new JToggleButton[7];  // 1 day
        /**
         * Thirty-one buttons for the days 1 to 31, giving the flags of an "each" monthly trigger.
         */
        private final JToggleButton[] jToggleButtonMonth  = new JToggleButton[31]; // 1 day
        /**
         * Tokens written for the "on" monthly form; index i matches item i of jComboBoxMonth as
         * the constructor fills it, so both lists must keep the same order and the same five
         * entries.
         */
        private final String[]        monthKtery   = {"first", "second", "third", "fourth", "last"};
        /**
         * Tokens for the day part of the "on" form, ten in all; index i matches item i of
         * jComboBoxMonthDay as filled in the constructor. "weekend day" keeps its space in the
         * stored string, which is safe because fields are split only on semicolons.
         */
        private final String[]        monthDay     = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "day", "weekday", "weekend day"};


    /**
     * Builds the controls, resolves the project and script from the path of the script's file and
     * shows its trigger. These steps run while start is still true, so the many change events
     * fired by filling combos, setting spinners and selecting tabs reach saveTrigger and write
     * nothing.
     */
    public TriggerEditorPanel(String fileName)
    {
        // Creates the designer controls and wires their listeners; it must run before
        // createToggleButtons, which adds buttons to the hourly, daily, weekly and monthly panels
        // made here.
        initComponents();
        createToggleButtons();

        //---------------------------------------------------------------
        jComboBoxMonth.setVisible(false);
        // Both combos belong to the "on" monthly form and the "each" radio button starts selected,
        // so they start hidden; afterwards jRadioButtonMonthOnStateChanged keeps their visibility
        // in step with that button.
        jComboBoxMonthDay.setVisible(false);
        //---------------------------------------------------------------
        jComboBoxMonth.removeAllItems();
        // Localized items replace the designer's list; saveTrigger writes monthKtery at the
        // selected index, so these five must stay in monthKtery's order. Removing and adding items
        // fires item events, which save nothing yet because start is true.
        jComboBoxMonth.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("FIRST"));
        jComboBoxMonth.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("SECOND"));
        jComboBoxMonth.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("THIRD"));
        jComboBoxMonth.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("FOURTH"));
        jComboBoxMonth.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("LAST"));
        //---------------------------------------------------------------
        jComboBoxMonthDay.removeAllItems();
        // Ten localized items in monthDay's order, Monday through Sunday and then day, weekday and
        // weekend day; loadTrigger and saveTrigger use one index into both lists.
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullMONDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullTUESDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullWEDNESDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullTHURSDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullFRIDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullSATURDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullSUNDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullWEEKDAY"));
        jComboBoxMonthDay.addItem(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("fullWEEKENDDAY"));
        // Ten rows fits all ten day items without a scroll bar.
        jComboBoxMonthDay.setMaximumRowCount(10);
        //---------------------------------------------------------------
        File file = new File(fileName);
        // Folder holding the script file; the project is looked up by a folder path derived from
        // it.
        String dir = file.getParent();
        // Scripts kept in a Scripts subfolder belong to the folder above it. The cut of eight
        // characters drops the separator plus the seven letters of the folder name, e.g.
        // "/data/Plant/Scripts" becomes "/data/Plant".
        if (dir.endsWith(File.separatorChar+"Scripts"))
        {
            project = data.getProject(dir.substring(0, dir.length()-8)); // smazat "\Scripts"
        }
        else 
        {
            // Otherwise the file's own folder is taken as the project path.
            project = data.getProject(dir);
        }
        // The name without ".mem" is the key findScript compares; String.replace drops every
        // occurrence of the text, not only a trailing one.
        this.fileName = file.getName().replace(".mem", "");
        // findScript must set scr before loadTrigger reads it.
        findScript();
        // Shown values come from the stored trigger; with no matching script the designer defaults
        // stay.
        loadTrigger();

        // Tab index 2 is the syntax tab, added third in initComponents. With syntax checking on it
        // is kept but disabled with an empty title until setSyntaxVisible shows it. With checking
        // off it is removed, and setSyntaxVisible then does nothing because it tests the same
        // flag.
        if (ProjectData.CheckSyntaxJS)
        {
            jTabbedPaneTrigger.setEnabledAt(2, false);
            syntaxTitle = jTabbedPaneTrigger.getTitleAt(2);
            jTabbedPaneTrigger.setTitleAt(2, "");
        }
        else 
            jTabbedPaneTrigger.removeTabAt(2);

        // Cleared last, so only changes made after construction reach saveTrigger; a block left
        // raised by the start-time copies in loadTrigger is dropped too.
        start = false;
        block = false;
    }
    
    /**
     * Shows or hides the syntax tab by enabling it and restoring or blanking its title, then
     * selects it or the first tab. The selection change also reaches saveTrigger through the tab
     * listener, which rebuilds the trigger from unchanged controls.
     */
    public void setSyntaxVisible(boolean visible)
    {
        if (ProjectData.CheckSyntaxJS)
        {
            jTabbedPaneTrigger.setEnabledAt(2, visible);
            jTabbedPaneTrigger.setTitleAt(2, visible ? syntaxTitle : "");
            jTabbedPaneTrigger.setSelectedIndex(visible ? 2 : 0);
        }
    }
    
    /**
     * Remembers the editor whose caret the table will move, then hands the project, the table and
     * the check results to svglib.setTableSyntax and returns its result unchanged.
     */
    public int setTableSyntax(RSyntaxTextArea textArea, ArrayList<CheckJS.checkData> listData)
    {
        this.textArea = textArea;
        return (svglib.setTableSyntax(project, jTableSyntax, listData));
    }
    
    /**
     * Finds the script entry named fileName by a linear scan of the project's scripts; the first
     * exact, case-sensitive match wins, and scr is null when none matches.
     */
    private void findScript()
    {
        scr = null;
        for (ProjectData.scriptData s : project.getData().scripts.scripts) 
        {
            if (s.name.equals(fileName)) 
            {
                scr = s;
                break;
            }
        }
    }

    /**
     * Parses scr.trigger into the controls; fields are split on semicolons and each form checks a
     * minimum field count before use. A malformed number inside a defined form is logged through
     * data.printStackTrace and leaves the controls set so far as they are. It runs from the
     * constructor while start is true, so the change events it causes save nothing.
     */
    private void loadTrigger()
    {
        if (scr != null) 
        {
            int watchdog;
            try 
            {
                // A missing or non-numeric watchdog, null included, throws here and falls back to
                // 0.
                watchdog = Integer.parseInt(scr.watchdog);
            } 
            catch (Exception e) 
            {
                watchdog = 0;
            }
            // All five watchdog spinners show one value; their sync handlers return at once while
            // start is true.
            jSpinnerWatchdogPer.setValue(watchdog);
            jSpinnerWatchdogHour.setValue(watchdog);
            jSpinnerWatchdogDay.setValue(watchdog);
            jSpinnerWatchdogWeek.setValue(watchdog);
            jSpinnerWatchdogMonth.setValue(watchdog);

            // String.split never returns null; an empty trigger gives one empty field, which
            // matches neither form and leaves the controls at their defaults. Trailing empty
            // fields are dropped, so "periodic;" has length 1.
            String[] ss = scr.trigger.split(";");
            if (ss != null && ss.length > 0)
            {
                // Periodic form: "periodic;<total seconds>"; the word is matched ignoring case.
                if (ss[0].equalsIgnoreCase("periodic")) 
                {
                    jTabbedPaneTrigger.setSelectedComponent(jTabbedPaneFreq);
                    jTabbedPaneFreq.setSelectedComponent(jPanelPeriodic);
                    if (ss.length >= 2)
                    {
                        int cas;
                        try 
                        {
                            // An unparsable count falls back to 60 seconds, shown as 1 minute.
                            cas = Integer.parseInt(ss[1]);
                        } 
                        catch (Exception e) 
                        {
                            cas = 60;
                        }
                        // Splits the total into days, hours, minutes and seconds: 93784 gives 1
                        // day, the remainder 7384 gives 2 hours, and the remainder 184 gives 3
                        // minutes and 4 seconds. saveTrigger adds them back to 93784.
                        jSpinnerPeriodicDay.setValue(cas/86400);   cas = cas%86400;
                        jSpinnerPeriodicHour.setValue(cas/3600);   cas = cas%3600;
                        jSpinnerPeriodicMin.setValue(cas/60);        cas = cas%60;
                        jSpinnerPeriodicSec.setValue(cas);
                    }
                } 
                else if (ss[0].equalsIgnoreCase("defined"))
                {
                    // Every defined form shows the frequency tab; ss[1] picks the sub-tab,
                    // compared case-sensitively, and an unknown word leaves the sub-tab as it was.
                    jTabbedPaneTrigger.setSelectedComponent(jTabbedPaneFreq);
                    if (ss.length >= 2)
                    {
                        // Hourly form: "defined;hourly;<n>;<12 flags>"; with fewer than four
                        // fields nothing is applied.
                        if (ss[1].equals("hourly"))
                        {
                            if (ss.length >= 4)
                            {
                                try 
                                {
                                    // The sub-tab is chosen before any parsing, so a bad number
                                    // still leaves the hourly tab shown.
                                    this.jTabbedPaneFreq.setSelectedComponent(jPanelHour);
                                    jSpinnerHourlyHour.setValue(Integer.parseInt(ss[2]));
                                    String[] cas = ss[3].split(",");
                                    // Flags are applied only when there are exactly twelve; any
                                    // other count leaves every button as it was.
                                    if (cas.length == 12)
                                    {
                                        // A flag of "1" selects its button and any other text
                                        // clears it.
                                        for (int i=0; i<jToggleButtonHour.length && i<12; i++) 
                                        {
                                            jToggleButtonHour[i].setSelected(cas[i].equals("1"));
                                        }
                                    }
                                } 
                                catch (Exception ex) 
                                {
                                    data.printStackTrace(ex);
                                }
                            }
                        }
                        else if (ss[1].equals("daily"))
                        {
                            // Daily form: "defined;daily;<n>;<24 flags>;<start>", so five fields
                            // are required.
                            if (ss.length >= 5)
                            {
                                try 
                                {
                                    this.jTabbedPaneFreq.setSelectedComponent(jPanelDay);
                                    jSpinnerDailyDay.setValue(Integer.parseInt(ss[2]));
                                    String[] cas = ss[3].split(",");
                                    // Exactly 24 flags are needed, as with the hourly form.
                                    if (cas.length == 24)
                                    {
                                        for (int i=0; i<jToggleButtonDay.length && i<24; i++) 
                                        {
                                            jToggleButtonDay[i].setSelected(cas[i].equals("1"));
                                        }
                                    }
                                    // The modulo keeps a non-negative stored value within the
                                    // spinner's 0 to 59 range, e.g. 125 shows as 5.
                                    jSpinnerDailyStart.setValue(Integer.parseInt(ss[4]) % 60); // sekundy
                                } 
                                catch (Exception ex) 
                                {
                                    data.printStackTrace(ex);
                                }
                            }
                        }
                        else if (ss[1].equals("weekly"))
                        {
                            // Weekly form: "defined;weekly;<n>;<7 flags>;<seconds since local
                            // midnight>".
                            if (ss.length >= 5)
                            {
                                try 
                                {
                                    this.jTabbedPaneFreq.setSelectedComponent(jPanelWeek);
                                    jSpinnerWeeklyWeek.setValue(Integer.parseInt(ss[2]));
                                    String[] cas = ss[3].split(",");
                                    if (cas.length == 7)
                                    {
                                        for (int i=0; i<jToggleButtonWeek.length && i<7; i++) 
                                        {
                                            jToggleButtonWeek[i].setSelected(cas[i].equals("1"));
                                        }
                                    }
                                    // Setting the weekly start fires its handler, which copies the
                                    // time into the monthly spinner; the save in that handler is
                                    // skipped since start is true.
                                    setSecondsOfDay(jSpinnerWeeklyStart, Integer.parseInt(ss[4]));
                                    // Raised so that a change event from the next copy skips its
                                    // save once; saveTrigger clears it on that call.
                                    block = true;
                                    // Keeps both start spinners equal. When the handler's copy
                                    // already set the same time, Swing's date model fires no event
                                    // for an equal value, and block stays raised until the
                                    // constructor clears it.
                                    setSecondsOfDay(jSpinnerMonthlyStart, Integer.parseInt(ss[4]));
                                } 
                                catch (Exception ex) 
                                {
                                    data.printStackTrace(ex);
                                }
                            }
                        }
                        else if (ss[1].equals("monthly"))
                        {
                            // Monthly form: "defined;monthly;<n>;each|on;..." with at least six
                            // fields.
                            if (ss.length >= 6)
                            {
                                try 
                                {
                                    this.jTabbedPaneFreq.setSelectedComponent(jPanelMonth);
                                    jSpinnerMonthlyMonth.setValue(Integer.parseInt(ss[2])); 
                                    // "each" form: "<31 flags>;<seconds since local midnight>" in
                                    // the fifth and sixth fields.
                                    if (ss[3].equals("each"))
                                    {
                                        // Selecting a radio button fires its handler and, through
                                        // the button group, the other one's, which set the
                                        // visibility of the day grid and the two combos.
                                        jRadioButtonMonthEach.setSelected(true);
                                        String[] cas = ss[4].split(",");
                                        // Exactly 31 flags are needed; other counts leave the day
                                        // buttons unchanged.
                                        if (cas.length == 31)
                                        {
                                            for (int i=0; i<jToggleButtonMonth.length && i<31; i++) 
                                            {
                                                jToggleButtonMonth[i].setSelected(cas[i].equals("1"));
                                            }
                                        }
                                        // Monthly start first, then the weekly copy under block,
                                        // mirroring the weekly branch.
                                        setSecondsOfDay(jSpinnerMonthlyStart, Integer.parseInt(ss[5]));
                                        block = true;
                                        setSecondsOfDay(jSpinnerWeeklyStart, Integer.parseInt(ss[5]));
                                    }
                                    else if (ss[3].equals("on"))
                                    {
                                        // "on" form: "<which>;<day>;<seconds since local
                                        // midnight>", so seven fields; with only six, just the
                                        // radio button changes.
                                        jRadioButtonMonthOn.setSelected(true);
                                        if (ss.length >= 7)
                                        {
                                            // Case-insensitive lookup of the token's index; an
                                            // unknown token leaves the combo's selection as it
                                            // was.
                                            for (int i=0; i<monthKtery.length; i++) 
                                            {
                                                if (ss[4].equalsIgnoreCase(monthKtery[i])) 
                                                {
                                                    jComboBoxMonth.setSelectedIndex(i);
                                                    break;
                                                } 
                                            }
                                            // Same lookup for the day, e.g. "on;last;weekend day"
                                            // selects index 4 in the first combo and index 9 here.
                                            for (int i=0; i<monthDay.length; i++) 
                                            {
                                                if (ss[5].equalsIgnoreCase(monthDay[i])) 
                                                {
                                                    jComboBoxMonthDay.setSelectedIndex(i);
                                                    break;
                                                } 
                                            }
                                            // Start time is the seventh field here, one later than
                                            // in the "each" form.
                                            setSecondsOfDay(jSpinnerMonthlyStart, Integer.parseInt(ss[6]));
                                            block = true;
                                            setSecondsOfDay(jSpinnerWeeklyStart, Integer.parseInt(ss[6]));
                                        }
                                    }
                                } 
                                catch (Exception ex) 
                                {
                                    data.printStackTrace(ex);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the spinner's time of day as seconds since local midnight, discarding its date part.
     * The zone's offset at that date is added so the UTC-based millisecond count lines up with
     * local midnight. At UTC+1 a value of 25200000 ms plus 3600000 gives 28800000, so 28800 is
     * returned.
     */
    private static int getSecondsOfDay(JSpinner spin) 
    {
        // Reads the spinner's Date as milliseconds since the epoch in UTC.
        long millis = ((Date) spin.getValue()).getTime();
        // getOffset includes daylight saving at the spinner's date, which is summer time for the
        // initial value. setSecondsOfDay subtracts the offset of the epoch day it writes, so a
        // value written there reads back unchanged here.
        millis += TimeZone.getDefault().getOffset(millis);
        // Java's % keeps the sign of a negative count, so a time up to one day before the epoch is
        // first moved forward a day: -3600000 becomes 82800000, read as 82800 seconds, 23:00.
        if (millis < 0) 
            millis += 24 * 3600 * 1000;
        // Drops whole days, so the spinner's date part has no effect: 2 days plus 1 hour reduces
        // to 3600000.
        millis %= 24 * 3600 * 1000;
        // Integer division drops leftover milliseconds.
        return (int) (millis / 1000);
    }

    /**
     * Inverse of getSecondsOfDay: places the time on the epoch day, shifted back by the zone's
     * offset on that day. At UTC+1, 28800 becomes 28800 - 3600 = 25200 and a Date of 25200000 ms.
     */
    private static void setSecondsOfDay(JSpinner spin, int sec) 
    {
        // Wraps input past one day, e.g. 90000 becomes 3600; a negative input keeps its sign.
        sec %= 24 * 3600;
        // The offset is taken at the epoch-day instant itself. At UTC+1, 1800 becomes -1800, a
        // Date half an hour before the epoch, which the editor shows as 00:30 local time.
        sec -= TimeZone.getDefault().getOffset(sec * 1000L) / 1000;
        // After the shift sec stays within about one day either way, so sec * 1000 fits in an int
        // before it widens to the Date's long.
        spin.setValue(new Date(sec * 1000));
    }


    /**
     * Rebuilds scr.trigger from the controls and writes the project's scripts, unless start or
     * block is set or no script matched. The frequency sub-tab that is selected, not the control
     * last touched, picks the form. It ends by clearing block.
     */
    private void saveTrigger()
    {
        if (!block && !start) 
        {
            if (scr != null) 
            {
                // Watchdog is read from the periodic spinner only; the watchdog handlers keep all
                // five spinners equal, so its value stands for them all.
                scr.watchdog = ((Integer)jSpinnerWatchdogPer.getValue()).toString();
                // Prefix for every defined form; the periodic branch overwrites the whole string
                // instead.
                scr.trigger = "defined;";
                // Selected sub-tab of the frequency pane decides which form is written.
                Component c = jTabbedPaneFreq.getSelectedComponent();
                if (c.equals(jPanelPeriodic))
                {
                    // Total seconds, e.g. 1 day, 2 hours, 3 minutes and 4 seconds give 86400 +
                    // 7200 + 180 + 4 = 93784.
                    int sec = ((Integer)jSpinnerPeriodicDay.getValue())*24*3600 + ((Integer)jSpinnerPeriodicHour.getValue())*3600 + 
                                   ((Integer)jSpinnerPeriodicMin.getValue())*60 + (Integer)jSpinnerPeriodicSec.getValue();
                    scr.trigger = "periodic;" + sec;
                    project.getData().writeScripts();
                }
                else if (c.equals(jPanelHour))
                {
                    // Hourly form, e.g. n of 2 with only the first button selected gives
                    // "defined;hourly;2;1,0,0,0,0,0,0,0,0,0,0,0".
                    scr.trigger += "hourly;";
                    scr.trigger += (Integer)jSpinnerHourlyHour.getValue();
                    for (int i=0; i<jToggleButtonHour.length; i++) 
                    {
                        // The first flag follows a semicolon and the rest follow commas, the split
                        // loadTrigger expects; the other flag loops use the same rule.
                        scr.trigger += i==0 ? ";" : ",";
                        scr.trigger += jToggleButtonHour[i].isSelected() ? "1" : "0";
                    }
                }
                else if (c.equals(jPanelDay))
                {
                    // Daily form with 24 flags and the start spinner's plain integer as the last
                    // field.
                    scr.trigger += "daily;";
                    scr.trigger += (Integer)jSpinnerDailyDay.getValue();
                    for (int i=0; i<jToggleButtonDay.length; i++) 
                    {
                        scr.trigger += i==0 ? ";" : ",";
                        scr.trigger += jToggleButtonDay[i].isSelected() ? "1" : "0";
                    }
                    scr.trigger += ";" + (Integer)jSpinnerDailyStart.getValue();
                }
                else if (c.equals(jPanelWeek))
                {
                    // Weekly form; the start time is stored as seconds since local midnight.
                    scr.trigger += "weekly;";
                    scr.trigger += (Integer)jSpinnerWeeklyWeek.getValue();
                    for (int i=0; i<jToggleButtonWeek.length; i++) 
                    {
                        scr.trigger += i==0 ? ";" : ",";
                        scr.trigger += jToggleButtonWeek[i].isSelected() ? "1" : "0";
                    }
                    // getSecondsOfDay turns the spinner's Date into 0 to 86399, e.g. 08:00 local
                    // gives 28800.
                    scr.trigger += ";" + getSecondsOfDay(jSpinnerWeeklyStart);
                }
                else if (c.equals(jPanelMonth))
                {
                    // Monthly form; "each" stores 31 flags, "on" stores two tokens, and both end
                    // with the start time.
                    scr.trigger += "monthly;";
                    scr.trigger += (Integer)jSpinnerMonthlyMonth.getValue();
                    if (jRadioButtonMonthEach.isSelected()) // each
                    {
                        scr.trigger += ";each";
                        for (int i=0; i<jToggleButtonMonth.length; i++) 
                        {
                            scr.trigger += i==0 ? ";" : ",";
                            scr.trigger += jToggleButtonMonth[i].isSelected() ? "1" : "0";
                        }
                    } 
                    else // on
                    {
                        scr.trigger += ";on";
                        int index;
                        index = jComboBoxMonth.getSelectedIndex();
                        // No selection gives -1 and becomes 0; an index past the list becomes its
                        // last entry, so the token written is one of monthKtery.
                        if (index >= monthKtery.length)
                            index = monthKtery.length-1;
                        else if (index < 0)
                            index = 0;
                        scr.trigger += ";"+monthKtery[index];
                        // Same clamp for the day; with the constructor's ten items the index
                        // already fits monthDay.
                        index = jComboBoxMonthDay.getSelectedIndex();
                        if (index >= monthDay.length)
                            index = monthDay.length-1;
                        else if (index < 0)
                            index = 0;
                        scr.trigger += ";"+monthDay[index];
                    }
                    // E.g. last Friday at 18:00 local gives
                    // "defined;monthly;1;on;last;Friday;64800".
                    scr.trigger += ";" + getSecondsOfDay(jSpinnerMonthlyStart);
                }
                else 
                    scr.trigger += "???";

                // Asks the project's data to write its scripts once the new string is in scr.
                project.getData().writeScripts();
            }
        }
        // Cleared whether or not this call saved, so a raised block swallows only the next save.
        block = false;
    }

    /**
     * Builds the four grids of toggle buttons in code, placing them by absolute bounds on panels
     * whose layout initComponents sets to null. Each button's model reports rollover, press and
     * selection changes through its change listener, so one click may call saveTrigger several
     * times, each time building the same string.
     */
    private void createToggleButtons()
    {
        for (int i=0; i<jToggleButtonHour.length; i++) 
        {
            jToggleButtonHour[i] = new  JToggleButton();
            // Labels 0, 5, ..., 55.
            jToggleButtonHour[i].setText(String.valueOf(i*5));
            jToggleButtonHour[i].addChangeListener(new javax.swing.event.ChangeListener() 
            {
                public void stateChanged(javax.swing.event.ChangeEvent evt) 
                {
                    saveTrigger();
                }
            });
            jPanelHourly.add(jToggleButtonHour[i]);
            // Four columns of 32 by 22 pixels: button 5 sits at x 32, y 22.
            jToggleButtonHour[i].setBounds((i%4)*32, (i/4)*22, 32, 22); //x,y,w,h - 4x3
            jToggleButtonHour[i].setMargin(new Insets(0, 0, 0, 0));
        }
        for (int i=0; i<jToggleButtonDay.length; i++) 
        {
            jToggleButtonDay[i] = new  JToggleButton();
            // Labels 0 to 23.
            jToggleButtonDay[i].setText(String.valueOf(i));
            jToggleButtonDay[i].addChangeListener(new javax.swing.event.ChangeListener() 
            {
                public void stateChanged(javax.swing.event.ChangeEvent evt) 
                {
                    saveTrigger();
                }
            });
            jPanelDaily.add(jToggleButtonDay[i]);
            // Six columns of 32 by 18 pixels: button 23 sits at x 160, y 54.
            jToggleButtonDay[i].setBounds((i%6)*32, (i/6)*18, 32, 18);  //x,y,w,h - 6x4
            jToggleButtonDay[i].setMargin(new Insets(0, 0, 0, 0));
        }
        // Short localized day names, Monday first, the order the weekly flags use.
        final String[] ss = new String[]{java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("MONDAY"), 
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("TUESDAY"),
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("WEDNESDAY"), 
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("THURSDAY"),
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("FRIDAY"), 
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("SATURDAY"),
                                         java.util.ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("SUNDAY")};
        for (int i=0; i<jToggleButtonWeek.length; i++) 
        {
            jToggleButtonWeek[i] = new  JToggleButton();
            jToggleButtonWeek[i].setText(ss[i]);
            jToggleButtonWeek[i].addChangeListener(new javax.swing.event.ChangeListener() 
            {
                public void stateChanged(javax.swing.event.ChangeEvent evt) 
                {
                    saveTrigger();
                }
            });
            jPanelWeekly.add(jToggleButtonWeek[i]);
            // One row of 63-pixel buttons, 441 pixels wide in all.
            jToggleButtonWeek[i].setBounds(i*63, 0, 63, 30); // 1x7
            jToggleButtonWeek[i].setMargin(new Insets(0, 0, 0, 0));
        }
        for (int i=0; i<jToggleButtonMonth.length; i++) 
        {
            jToggleButtonMonth[i] = new  JToggleButton();
            // Labels 1 to 31, one above the index.
            jToggleButtonMonth[i].setText(String.valueOf(i+1));
            jToggleButtonMonth[i].addChangeListener(new javax.swing.event.ChangeListener() 
            {
                public void stateChanged(javax.swing.event.ChangeEvent evt) 
                {
                    saveTrigger();
                }
            });
            jPanelMonthly.add(jToggleButtonMonth[i]);
            // Seven columns of 30 by 14 pixels: day 31, index 30, sits at x 60, y 56.
            jToggleButtonMonth[i].setBounds((i%7)*30, (i/7)*14, 30, 14); // x,y,w,h - 7x5
            jToggleButtonMonth[i].setMargin(new Insets(0, 0, 0, 0));
        }
    }


    /**
     * Designer-built layout: jTabbedPaneTrigger gets the frequency pane at index 0, help at 1 and
     * syntax at 2. jTabbedPaneFreq gets the periodic, weekly, monthly, daily and hourly panels in
     * that order. Each control's listener forwards to a handler method below, and most of those
     * call saveTrigger.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupMonth = new javax.swing.ButtonGroup();
        jTabbedPaneTrigger = new javax.swing.JTabbedPane();
        jTabbedPaneFreq = new javax.swing.JTabbedPane();
        jPanelPeriodic = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jSpinnerPeriodicDay = new javax.swing.JSpinner();
        jLabel21 = new javax.swing.JLabel();
        jSpinnerPeriodicHour = new javax.swing.JSpinner();
        jLabel24 = new javax.swing.JLabel();
        jSpinnerPeriodicMin = new javax.swing.JSpinner();
        jLabel25 = new javax.swing.JLabel();
        jSpinnerPeriodicSec = new javax.swing.JSpinner();
        jLabel27 = new javax.swing.JLabel();
        jSpinnerWatchdogPer = new javax.swing.JSpinner();
        jLabel30 = new javax.swing.JLabel();
        jPanelWeek = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jSpinnerWeeklyWeek = new javax.swing.JSpinner();
        jLabel14 = new javax.swing.JLabel();
        jPanelWeekly = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        jSpinnerWeeklyStart = new javax.swing.JSpinner();
        jSpinnerWatchdogWeek = new javax.swing.JSpinner();
        jLabel11 = new javax.swing.JLabel();
        jPanelMonth = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        jSpinnerMonthlyMonth = new javax.swing.JSpinner();
        jLabel17 = new javax.swing.JLabel();
        jPanelMonthly = new javax.swing.JPanel();
        jRadioButtonMonthEach = new javax.swing.JRadioButton();
        jRadioButtonMonthOn = new javax.swing.JRadioButton();
        jComboBoxMonth = new javax.swing.JComboBox();
        jComboBoxMonthDay = new javax.swing.JComboBox();
        jLabel23 = new javax.swing.JLabel();
        jSpinnerMonthlyStart = new javax.swing.JSpinner();
        jSpinnerWatchdogMonth = new javax.swing.JSpinner();
        jLabel12 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jPanelDay = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSpinnerDailyDay = new javax.swing.JSpinner();
        jLabel10 = new javax.swing.JLabel();
        jPanelDaily = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        jSpinnerDailyStart = new javax.swing.JSpinner();
        jSpinnerWatchdogDay = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        jPanelHour = new javax.swing.JPanel();
        jLabel28 = new javax.swing.JLabel();
        jSpinnerHourlyHour = new javax.swing.JSpinner();
        jLabel29 = new javax.swing.JLabel();
        jPanelHourly = new javax.swing.JPanel();
        jSpinnerWatchdogHour = new javax.swing.JSpinner();
        jLabel6 = new javax.swing.JLabel();
        jScrollPaneHelp = new javax.swing.JScrollPane();
        jLabelHelp = new javax.swing.JLabel();
        jPanelSyntax = new javax.swing.JPanel();
        jScrollPaneSyntax = new javax.swing.JScrollPane();
        jTableSyntax = new javax.swing.JTable();
        jButtonEditor = new javax.swing.JButton();
        jButtonHide = new javax.swing.JButton();
        jButtonSetting = new javax.swing.JButton();

        // Switching main tabs saves; the listener is attached before any tab is added, so adding
        // tabs here already fires it while start is true.
        jTabbedPaneTrigger.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPaneTriggerStateChanged(evt);
            }
        });

        // Switching the frequency sub-tab changes the form saveTrigger writes.
        jTabbedPaneFreq.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPaneFreqStateChanged(evt);
            }
        });

        jLabel19.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel19.text")); // NOI18N

        jLabel20.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel20.text")); // NOI18N

        // Periodic days range over 0 to 366; hours over 0 to 23, and minutes and seconds over 0 to
        // 59, below.
        jSpinnerPeriodicDay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 366, 1));
        jSpinnerPeriodicDay.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerPeriodicDayStateChanged(evt);
            }
        });

        jLabel21.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel21.text")); // NOI18N

        jSpinnerPeriodicHour.setModel(new javax.swing.SpinnerNumberModel(0, 0, 23, 1));
        jSpinnerPeriodicHour.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerPeriodicHourStateChanged(evt);
            }
        });

        jLabel24.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel24.text")); // NOI18N

        // Minutes start at 1, so the default periodic interval is 60 seconds.
        jSpinnerPeriodicMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 59, 1));
        jSpinnerPeriodicMin.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerPeriodicMinStateChanged(evt);
            }
        });

        jLabel25.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel25.text")); // NOI18N

        jSpinnerPeriodicSec.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));
        jSpinnerPeriodicSec.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerPeriodicSecStateChanged(evt);
            }
        });

        jLabel27.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel27.text")); // NOI18N

        // Watchdog range 0 to 999 for this spinner and its four twins.
        jSpinnerWatchdogPer.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jSpinnerWatchdogPer.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWatchdogPerStateChanged(evt);
            }
        });

        jLabel30.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel30.text")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelPeriodicLayout = new org.jdesktop.layout.GroupLayout(jPanelPeriodic);
        jPanelPeriodic.setLayout(jPanelPeriodicLayout);
        jPanelPeriodicLayout.setHorizontalGroup(
            jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelPeriodicLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelPeriodicLayout.createSequentialGroup()
                        .add(jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel19)
                            .add(jPanelPeriodicLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jLabel20)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jSpinnerPeriodicDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel21)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jSpinnerPeriodicHour, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel24)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jSpinnerPeriodicMin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel25)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerPeriodicSec, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelPeriodicLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel30)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerWatchdogPer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel27)))
                .addContainerGap(55, Short.MAX_VALUE))
        );
        jPanelPeriodicLayout.setVerticalGroup(
            jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelPeriodicLayout.createSequentialGroup()
                .add(jLabel19)
                .add(12, 12, 12)
                .add(jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jSpinnerPeriodicMin)
                    .add(jSpinnerPeriodicSec)
                    .add(jLabel21, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel24, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jSpinnerPeriodicHour)
                    .add(jLabel20, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jSpinnerPeriodicDay)
                    .add(jLabel25, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(16, 16, 16)
                .add(jPanelPeriodicLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jSpinnerWatchdogPer)
                    .add(jLabel30, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel27, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(0, 11, Short.MAX_VALUE))
        );

        jTabbedPaneFreq.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelPeriodic.TabConstraints.tabTitle"), jPanelPeriodic); // NOI18N

        jLabel13.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel13.text")); // NOI18N

        // Weekly n from 1 to 200.
        jSpinnerWeeklyWeek.setModel(new javax.swing.SpinnerNumberModel(1, 1, 200, 1));
        jSpinnerWeeklyWeek.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWeeklyWeekStateChanged(evt);
            }
        });

        jLabel14.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel14.text")); // NOI18N

        // Null layout so createToggleButtons can place buttons by bounds; the monthly, daily and
        // hourly grids are set the same way.
        jPanelWeekly.setLayout(null);

        jLabel22.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel22.text")); // NOI18N

        // Date spinner stepping by hours; its editor shows only HH:mm:ss, and getSecondsOfDay
        // ignores the date part of the value.
        jSpinnerWeeklyStart.setModel(new javax.swing.SpinnerDateModel(new java.util.Date(1342159200000L), null, null, java.util.Calendar.HOUR_OF_DAY));
        jSpinnerWeeklyStart.setEditor(new javax.swing.JSpinner.DateEditor(jSpinnerWeeklyStart, "HH:mm:ss"));
        jSpinnerWeeklyStart.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWeeklyStartStateChanged(evt);
            }
        });

        jSpinnerWatchdogWeek.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jSpinnerWatchdogWeek.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWatchdogWeekStateChanged(evt);
            }
        });

        jLabel11.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel11.text")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelWeekLayout = new org.jdesktop.layout.GroupLayout(jPanelWeek);
        jPanelWeek.setLayout(jPanelWeekLayout);
        jPanelWeekLayout.setHorizontalGroup(
            jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelWeekLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelWeekLayout.createSequentialGroup()
                        .add(jLabel13)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerWeeklyWeek, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel14))
                    .add(jPanelWeekLayout.createSequentialGroup()
                        .add(jLabel22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerWeeklyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(53, 53, 53)
                        .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerWatchdogWeek, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(65, Short.MAX_VALUE))
            .add(jPanelWeekly, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanelWeekLayout.setVerticalGroup(
            jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelWeekLayout.createSequentialGroup()
                .add(jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(1, jLabel13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(1, jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jSpinnerWeeklyWeek)
                        .add(jLabel14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelWeekly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(jPanelWeekLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jSpinnerWeeklyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(1, jSpinnerWatchdogWeek, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneFreq.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelWeek.TabConstraints.tabTitle"), jPanelWeek); // NOI18N

        jLabel16.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel16.text")); // NOI18N

        // Monthly n from 1 to 100.
        jSpinnerMonthlyMonth.setModel(new javax.swing.SpinnerNumberModel(1, 1, 100, 1));
        jSpinnerMonthlyMonth.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerMonthlyMonthStateChanged(evt);
            }
        });

        jLabel17.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel17.text")); // NOI18N

        jPanelMonthly.setLayout(null);

        // The button group keeps one of "each" and "on" selected at a time; "each" starts
        // selected.
        buttonGroupMonth.add(jRadioButtonMonthEach);
        jRadioButtonMonthEach.setSelected(true);
        jRadioButtonMonthEach.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jRadioButtonMonthEach.text")); // NOI18N
        jRadioButtonMonthEach.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jRadioButtonMonthEachStateChanged(evt);
            }
        });

        buttonGroupMonth.add(jRadioButtonMonthOn);
        jRadioButtonMonthOn.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jRadioButtonMonthOn.text")); // NOI18N
        jRadioButtonMonthOn.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jRadioButtonMonthOnStateChanged(evt);
            }
        });

        // Placeholder items; the constructor replaces them with localized text.
        jComboBoxMonth.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "first", "second", "third", "fourth", "last" }));
        jComboBoxMonth.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxMonthItemStateChanged(evt);
            }
        });

        // Placeholder list; the constructor replaces it with its ten items in monthDay's order.
        jComboBoxMonthDay.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "day", "weekday", "weekend day" }));
        jComboBoxMonthDay.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxMonthDayItemStateChanged(evt);
            }
        });

        jLabel23.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel23.text")); // NOI18N

        // Same date model as the weekly start spinner, so both hold times that getSecondsOfDay
        // reads alike.
        jSpinnerMonthlyStart.setModel(new javax.swing.SpinnerDateModel(new java.util.Date(1342159200000L), null, null, java.util.Calendar.HOUR_OF_DAY));
        jSpinnerMonthlyStart.setEditor(new javax.swing.JSpinner.DateEditor(jSpinnerMonthlyStart, "HH:mm:ss"));
        jSpinnerMonthlyStart.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerMonthlyStartPropertyChange(evt);
            }
        });

        jSpinnerWatchdogMonth.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jSpinnerWatchdogMonth.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWatchdogMonthStateChanged(evt);
            }
        });

        jLabel12.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel12.text")); // NOI18N

        jLabel18.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel18.text")); // NOI18N

        // Empty panel that only takes up space in the monthly layout.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout jPanelMonthLayout = new org.jdesktop.layout.GroupLayout(jPanelMonth);
        jPanelMonth.setLayout(jPanelMonthLayout);
        jPanelMonthLayout.setHorizontalGroup(
            jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelMonthLayout.createSequentialGroup()
                .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel16)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jSpinnerMonthlyMonth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel17))
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jRadioButtonMonthEach)
                            .add(jRadioButtonMonthOn))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jComboBoxMonthDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 144, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jComboBoxMonth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanelMonthly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 210, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .add(20, 20, 20)
                .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jSpinnerMonthlyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jSpinnerWatchdogMonth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelMonthLayout.setVerticalGroup(
            jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelMonthLayout.createSequentialGroup()
                .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(jLabel16, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jSpinnerMonthlyMonth)
                    .add(jLabel17, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .add(jPanelMonthly, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jComboBoxMonth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jComboBoxMonthDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(27, 27, 27))
                    .add(jLabel18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .add(jRadioButtonMonthEach, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jRadioButtonMonthOn))))
            .add(jPanelMonthLayout.createSequentialGroup()
                .add(jPanelMonthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .add(jLabel23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerMonthlyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2)
                        .add(jSpinnerWatchdogMonth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelMonthLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneFreq.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelMonth.TabConstraints.tabTitle"), jPanelMonth); // NOI18N

        jLabel9.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel9.text")); // NOI18N

        // Daily n from 1 to 200.
        jSpinnerDailyDay.setModel(new javax.swing.SpinnerNumberModel(1, 1, 200, 1));
        jSpinnerDailyDay.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDailyDayStateChanged(evt);
            }
        });

        jLabel10.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel10.text")); // NOI18N

        jPanelDaily.setLayout(null);

        jLabel26.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel26.text")); // NOI18N

        // Daily start field 0 to 59, the range loadTrigger's modulo produces for non-negative
        // input.
        jSpinnerDailyStart.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));
        jSpinnerDailyStart.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerDailyStartStateChanged(evt);
            }
        });

        jSpinnerWatchdogDay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jSpinnerWatchdogDay.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWatchdogDayStateChanged(evt);
            }
        });

        jLabel7.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel7.text")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelDayLayout = new org.jdesktop.layout.GroupLayout(jPanelDay);
        jPanelDay.setLayout(jPanelDayLayout);
        jPanelDayLayout.setHorizontalGroup(
            jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDayLayout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelDayLayout.createSequentialGroup()
                        .add(jLabel9)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSpinnerDailyDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel10))
                    .add(2, jPanelDaily, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 233, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(20, 20, 20)
                .add(jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                        .add(jSpinnerDailyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 53, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 147, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jSpinnerWatchdogDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 53, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel26))
                .addContainerGap())
        );
        jPanelDayLayout.setVerticalGroup(
            jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDayLayout.createSequentialGroup()
                .add(jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelDayLayout.createSequentialGroup()
                        .add(jPanelDayLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(2, jSpinnerDailyDay)
                            .add(2, jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelDaily, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelDayLayout.createSequentialGroup()
                        .add(jLabel26)
                        .add(4, 4, 4)
                        .add(jSpinnerDailyStart, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(jSpinnerWatchdogDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneFreq.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelDay.TabConstraints.tabTitle"), jPanelDay); // NOI18N

        jLabel28.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel28.text")); // NOI18N

        // Hourly n from 1 to 200.
        jSpinnerHourlyHour.setModel(new javax.swing.SpinnerNumberModel(1, 1, 200, 1));
        jSpinnerHourlyHour.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerHourlyHourStateChanged(evt);
            }
        });

        jLabel29.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel29.text")); // NOI18N

        jPanelHourly.setLayout(null);

        jSpinnerWatchdogHour.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jSpinnerWatchdogHour.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWatchdogHourStateChanged(evt);
            }
        });

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel6.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabel6.text")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelHourLayout = new org.jdesktop.layout.GroupLayout(jPanelHour);
        jPanelHour.setLayout(jPanelHourLayout);
        jPanelHourLayout.setHorizontalGroup(
            jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelHourLayout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jLabel28)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelHourLayout.createSequentialGroup()
                        .add(jSpinnerHourlyHour, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel29))
                    .add(jPanelHourly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 167, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(20, 20, 20)
                .add(jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(2, jPanelHourLayout.createSequentialGroup()
                        .add(jSpinnerWatchdogHour, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(23, 23, 23))
                    .add(2, jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(76, Short.MAX_VALUE))
        );
        jPanelHourLayout.setVerticalGroup(
            jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelHourLayout.createSequentialGroup()
                .add(jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelHourLayout.createSequentialGroup()
                        .add(jPanelHourLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(jSpinnerHourlyHour)
                            .add(jLabel28, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(2, jLabel29, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(6, 6, 6)
                        .add(jPanelHourly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 77, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelHourLayout.createSequentialGroup()
                        .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10)
                        .add(jSpinnerWatchdogHour, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneFreq.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelHour.TabConstraints.tabTitle"), jPanelHour); // NOI18N

        // Frequency pane becomes main tab 0, the tab loadTrigger selects for both the periodic and
        // the defined forms.
        jTabbedPaneTrigger.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jTabbedPaneFreq.TabConstraints.tabTitle"), jTabbedPaneFreq); // NOI18N

        jLabelHelp.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jLabelHelp.text")); // NOI18N
        jScrollPaneHelp.setViewportView(jLabelHelp);

        // Help is main tab 1.
        jTabbedPaneTrigger.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jScrollPaneHelp.TabConstraints.tabTitle"), jScrollPaneHelp); // NOI18N

        jPanelSyntax.setPreferredSize(new java.awt.Dimension(100, 100));

        // Placeholder model; setTableSyntax passes this table to svglib to fill.
        jTableSyntax.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Hover tooltips and clicks are handled by the methods further down.
        jTableSyntax.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jTableSyntaxMouseMoved(evt);
            }
        });
        jTableSyntax.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableSyntaxMouseClicked(evt);
            }
        });
        jScrollPaneSyntax.setViewportView(jTableSyntax);

        jButtonEditor.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jButtonEditor.text")); // NOI18N
        jButtonEditor.setFocusPainted(false);
        jButtonEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditorActionPerformed(evt);
            }
        });

        jButtonHide.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jButtonHide.text")); // NOI18N
        jButtonHide.setFocusPainted(false);
        jButtonHide.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHideActionPerformed(evt);
            }
        });

        jButtonSetting.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/layers/icons/Options.png"))); // NOI18N
        jButtonSetting.setText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jButtonSetting.text")); // NOI18N
        jButtonSetting.setToolTipText(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jButtonSetting.toolTipText")); // NOI18N
        jButtonSetting.setFocusPainted(false);
        jButtonSetting.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSettingActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelSyntaxLayout = new org.jdesktop.layout.GroupLayout(jPanelSyntax);
        jPanelSyntax.setLayout(jPanelSyntaxLayout);
        jPanelSyntaxLayout.setHorizontalGroup(
            jPanelSyntaxLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPaneSyntax, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 467, Short.MAX_VALUE)
            .add(jPanelSyntaxLayout.createSequentialGroup()
                .add(jButtonEditor)
                .add(18, 18, 18)
                .add(jButtonSetting, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonHide))
        );
        jPanelSyntaxLayout.setVerticalGroup(
            jPanelSyntaxLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelSyntaxLayout.createSequentialGroup()
                .add(jScrollPaneSyntax, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelSyntaxLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(2, jPanelSyntaxLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jButtonHide)
                        .add(jButtonEditor))
                    .add(2, jButtonSetting)))
        );

        jPanelSyntaxLayout.linkSize(new java.awt.Component[] {jButtonEditor, jButtonHide, jButtonSetting}, org.jdesktop.layout.GroupLayout.VERTICAL);

        // Syntax tab is index 2, the index the constructor and setSyntaxVisible use.
        jTabbedPaneTrigger.addTab(org.openide.util.NbBundle.getMessage(TriggerEditorPanel.class, "TriggerEditorPanel.jPanelSyntax.TabConstraints.tabTitle"), jPanelSyntax); // NOI18N

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPaneTrigger, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPaneTrigger)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides the syntax tab and returns to the first tab.
     */
    private void jButtonHideActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonHideActionPerformed
    {//GEN-HEADEREND:event_jButtonHideActionPerformed
        setSyntaxVisible(false);
    }//GEN-LAST:event_jButtonHideActionPerformed

    /**
     * Opens the syntax settings dialog for this project. It is placed relative to the
     * "ProjectTopComponent" window when the window manager finds it, and at the dialog's default
     * place otherwise.
     */
    private void jButtonSettingActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonSettingActionPerformed
    {//GEN-HEADEREND:event_jButtonSettingActionPerformed
        SyntaxSettingJDialog sj = new SyntaxSettingJDialog(WindowManager.getDefault().getMainWindow(), true, project);
        TopComponent pc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (pc != null) 
            sj.setLocationRelativeTo(pc.getRootPane());

        sj.setVisible(true);
    }//GEN-LAST:event_jButtonSettingActionPerformed

    /**
     * Returns focus to the editor; before setTableSyntax there is none and nothing happens.
     */
    private void jButtonEditorActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonEditorActionPerformed
    {//GEN-HEADEREND:event_jButtonEditorActionPerformed
        if (textArea != null) 
            textArea.requestFocus();
    }//GEN-LAST:event_jButtonEditorActionPerformed

    private void jTableSyntaxMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jTableSyntaxMouseClicked
    {//GEN-HEADEREND:event_jTableSyntaxMouseClicked
        int line, column, row;
        if ((row = jTableSyntax.getSelectedRow()) >= 0) 
        {
            line = (Integer)jTableSyntax.getValueAt(row, 0); 
            column = (Integer)jTableSyntax.getValueAt(row, 1); 
            try 
            {
                int pos = textArea.getLineStartOffset(line-1);
                textArea.setCaretPosition(pos + column-1); 
                textArea.repaint(); 
            } 
            catch (Exception ex) {} 
        }
    }//GEN-LAST:event_jTableSyntaxMouseClicked

    /**
     * Tooltip for the cell under the mouse is left to svglib.
     */
    private void jTableSyntaxMouseMoved(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jTableSyntaxMouseMoved
    {//GEN-HEADEREND:event_jTableSyntaxMouseMoved
        svglib.setTooltipTableSyntax(jTableSyntax, evt);
    }//GEN-LAST:event_jTableSyntaxMouseMoved

    /**
     * A main tab change rebuilds and writes the trigger from the current controls.
     */
    private void jTabbedPaneTriggerStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jTabbedPaneTriggerStateChanged
    {//GEN-HEADEREND:event_jTabbedPaneTriggerStateChanged
        saveTrigger();
    }//GEN-LAST:event_jTabbedPaneTriggerStateChanged

    private void jTabbedPaneFreqStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jTabbedPaneFreqStateChanged
    {//GEN-HEADEREND:event_jTabbedPaneFreqStateChanged
        saveTrigger();
    }//GEN-LAST:event_jTabbedPaneFreqStateChanged

    /**
     * Each periodic field saves at once; saveTrigger reads all four to form the total.
     */
    private void jSpinnerPeriodicDayStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerPeriodicDayStateChanged
    {//GEN-HEADEREND:event_jSpinnerPeriodicDayStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerPeriodicDayStateChanged

    private void jSpinnerPeriodicHourStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerPeriodicHourStateChanged
    {//GEN-HEADEREND:event_jSpinnerPeriodicHourStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerPeriodicHourStateChanged

    private void jSpinnerPeriodicMinStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerPeriodicMinStateChanged
    {//GEN-HEADEREND:event_jSpinnerPeriodicMinStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerPeriodicMinStateChanged

    private void jSpinnerPeriodicSecStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerPeriodicSecStateChanged
    {//GEN-HEADEREND:event_jSpinnerPeriodicSecStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerPeriodicSecStateChanged

    private void jSpinnerWeeklyWeekStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWeeklyWeekStateChanged
    {//GEN-HEADEREND:event_jSpinnerWeeklyWeekStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerWeeklyWeekStateChanged

    private void jSpinnerWeeklyStartStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWeeklyStartStateChanged
    {//GEN-HEADEREND:event_jSpinnerWeeklyStartStateChanged
        // Saves this change first, then copies the time into the monthly start spinner; its
        // handler saves the same trigger again and its copy back changes nothing.
        saveTrigger();
        int secondsOfDay = getSecondsOfDay(jSpinnerWeeklyStart);
        setSecondsOfDay(jSpinnerMonthlyStart, secondsOfDay);
    }//GEN-LAST:event_jSpinnerWeeklyStartStateChanged

    /**
     * Shows the two combos only while "on" is selected; the button group also calls this when
     * "each" is chosen, which hides them.
     */
    private void jRadioButtonMonthOnStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jRadioButtonMonthOnStateChanged
    {//GEN-HEADEREND:event_jRadioButtonMonthOnStateChanged
        jComboBoxMonth.setVisible(jRadioButtonMonthOn.isSelected());
        jComboBoxMonthDay.setVisible(jRadioButtonMonthOn.isSelected());
        saveTrigger();
    }//GEN-LAST:event_jRadioButtonMonthOnStateChanged

    /**
     * Shows the 31-day grid only while "each" is selected.
     */
    private void jRadioButtonMonthEachStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jRadioButtonMonthEachStateChanged
    {//GEN-HEADEREND:event_jRadioButtonMonthEachStateChanged
        jPanelMonthly.setVisible(jRadioButtonMonthEach.isSelected());
        saveTrigger();
    }//GEN-LAST:event_jRadioButtonMonthEachStateChanged

    private void jSpinnerMonthlyStartPropertyChange(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerMonthlyStartPropertyChange
    {//GEN-HEADEREND:event_jSpinnerMonthlyStartPropertyChange
        // Same as the weekly start handler in the other direction: save, then copy into the weekly
        // spinner.
        saveTrigger();
        int secondsOfDay = getSecondsOfDay(jSpinnerMonthlyStart);
        setSecondsOfDay(jSpinnerWeeklyStart, secondsOfDay);
    }//GEN-LAST:event_jSpinnerMonthlyStartPropertyChange

    /**
     * A combo fires one event for the deselected item and one for the selected, so saveTrigger
     * runs twice and builds the same string both times.
     */
    private void jComboBoxMonthItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxMonthItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxMonthItemStateChanged
        saveTrigger();
    }//GEN-LAST:event_jComboBoxMonthItemStateChanged

    private void jComboBoxMonthDayItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jComboBoxMonthDayItemStateChanged
    {//GEN-HEADEREND:event_jComboBoxMonthDayItemStateChanged
        saveTrigger();
    }//GEN-LAST:event_jComboBoxMonthDayItemStateChanged

    private void jSpinnerMonthlyMonthStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerMonthlyMonthStateChanged
    {//GEN-HEADEREND:event_jSpinnerMonthlyMonthStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerMonthlyMonthStateChanged

    /**
     * Daily start changes save immediately, like the other daily controls.
     */
    private void jSpinnerDailyStartStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerDailyStartStateChanged
    {//GEN-HEADEREND:event_jSpinnerDailyStartStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerDailyStartStateChanged

    private void jSpinnerDailyDayStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerDailyDayStateChanged
    {//GEN-HEADEREND:event_jSpinnerDailyDayStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerDailyDayStateChanged

    private void jSpinnerHourlyHourStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerHourlyHourStateChanged
    {//GEN-HEADEREND:event_jSpinnerHourlyHourStateChanged
        saveTrigger();
    }//GEN-LAST:event_jSpinnerHourlyHourStateChanged

    /**
     * Copies a new weekly watchdog value into the other four spinners, raising start so their
     * handlers return at once and saveTrigger stays quiet during the copy. It then saves once with
     * start cleared. Setting 30 here shows 30 in all five and stores "30" as the watchdog. While
     * start is true, as during construction, nothing is copied or saved.
     */
    private void jSpinnerWatchdogWeekStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWatchdogWeekStateChanged
    {//GEN-HEADEREND:event_jSpinnerWatchdogWeekStateChanged
        if (!start) 
        {
            int value = (Integer)jSpinnerWatchdogWeek.getValue();
            start = true;
            jSpinnerWatchdogPer.setValue(value);
            jSpinnerWatchdogHour.setValue(value);
            jSpinnerWatchdogDay.setValue(value);
            jSpinnerWatchdogMonth.setValue(value); 
            start = false;
            saveTrigger();
        }
    }//GEN-LAST:event_jSpinnerWatchdogWeekStateChanged

    /**
     * Periodic twin of the weekly watchdog handler: the same copy under a raised start, then one
     * save.
     */
    private void jSpinnerWatchdogPerStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWatchdogPerStateChanged
    {//GEN-HEADEREND:event_jSpinnerWatchdogPerStateChanged
        if (!start) 
        {
            int value = (Integer)jSpinnerWatchdogPer.getValue();
            start = true;
            jSpinnerWatchdogHour.setValue(value);
            jSpinnerWatchdogDay.setValue(value);
            jSpinnerWatchdogWeek.setValue(value);
            jSpinnerWatchdogMonth.setValue(value); 
            start = false;
            saveTrigger();
        }
    }//GEN-LAST:event_jSpinnerWatchdogPerStateChanged

    /**
     * Hourly twin of the weekly watchdog handler.
     */
    private void jSpinnerWatchdogHourStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWatchdogHourStateChanged
    {//GEN-HEADEREND:event_jSpinnerWatchdogHourStateChanged
        if (!start) 
        {
            int value = (Integer)jSpinnerWatchdogHour.getValue();
            start = true;
            jSpinnerWatchdogPer.setValue(value);
            jSpinnerWatchdogDay.setValue(value);
            jSpinnerWatchdogWeek.setValue(value);
            jSpinnerWatchdogMonth.setValue(value); 
            start = false;
            saveTrigger();
        }
    }//GEN-LAST:event_jSpinnerWatchdogHourStateChanged

    /**
     * Daily twin of the weekly watchdog handler.
     */
    private void jSpinnerWatchdogDayStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWatchdogDayStateChanged
    {//GEN-HEADEREND:event_jSpinnerWatchdogDayStateChanged
        if (!start) 
        {
            int value = (Integer)jSpinnerWatchdogDay.getValue();
            start = true;
            jSpinnerWatchdogPer.setValue(value);
            jSpinnerWatchdogHour.setValue(value);
            jSpinnerWatchdogWeek.setValue(value);
            jSpinnerWatchdogMonth.setValue(value); 
            start = false;
            saveTrigger();
        }
    }//GEN-LAST:event_jSpinnerWatchdogDayStateChanged

    /**
     * Monthly twin of the weekly watchdog handler.
     */
    private void jSpinnerWatchdogMonthStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jSpinnerWatchdogMonthStateChanged
    {//GEN-HEADEREND:event_jSpinnerWatchdogMonthStateChanged
        if (!start) 
        {
            int value = (Integer)jSpinnerWatchdogMonth.getValue();
            start = true;
            jSpinnerWatchdogPer.setValue(value);
            jSpinnerWatchdogHour.setValue(value);
            jSpinnerWatchdogDay.setValue(value);
            jSpinnerWatchdogWeek.setValue(value); 
            start = false;
            saveTrigger();
        }
    }//GEN-LAST:event_jSpinnerWatchdogMonthStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupMonth;
    private javax.swing.JButton jButtonEditor;
    private javax.swing.JButton jButtonHide;
    private javax.swing.JButton jButtonSetting;
    /**
     * Selected index is the index into monthKtery that saveTrigger writes.
     */
    private javax.swing.JComboBox jComboBoxMonth;
    /**
     * Selected index is the index into monthDay that saveTrigger writes.
     */
    private javax.swing.JComboBox jComboBoxMonthDay;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    /**
     * Public, like jScrollPaneHelp and jTabbedPaneTrigger, so it can be reached from outside the
     * panel.
     */
    public javax.swing.JLabel jLabelHelp;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelDaily;
    private javax.swing.JPanel jPanelDay;
    private javax.swing.JPanel jPanelHour;
    private javax.swing.JPanel jPanelHourly;
    private javax.swing.JPanel jPanelMonth;
    private javax.swing.JPanel jPanelMonthly;
    private javax.swing.JPanel jPanelPeriodic;
    private javax.swing.JPanel jPanelSyntax;
    private javax.swing.JPanel jPanelWeek;
    private javax.swing.JPanel jPanelWeekly;
    private javax.swing.JRadioButton jRadioButtonMonthEach;
    private javax.swing.JRadioButton jRadioButtonMonthOn;
    public javax.swing.JScrollPane jScrollPaneHelp;
    private javax.swing.JScrollPane jScrollPaneSyntax;
    private javax.swing.JSpinner jSpinnerDailyDay;
    private javax.swing.JSpinner jSpinnerDailyStart;
    private javax.swing.JSpinner jSpinnerHourlyHour;
    private javax.swing.JSpinner jSpinnerMonthlyMonth;
    /**
     * Monthly start time, kept equal to jSpinnerWeeklyStart by the two start handlers.
     */
    private javax.swing.JSpinner jSpinnerMonthlyStart;
    private javax.swing.JSpinner jSpinnerPeriodicDay;
    private javax.swing.JSpinner jSpinnerPeriodicHour;
    private javax.swing.JSpinner jSpinnerPeriodicMin;
    private javax.swing.JSpinner jSpinnerPeriodicSec;
    private javax.swing.JSpinner jSpinnerWatchdogDay;
    private javax.swing.JSpinner jSpinnerWatchdogHour;
    private javax.swing.JSpinner jSpinnerWatchdogMonth;
    /**
     * The one watchdog spinner saveTrigger reads.
     */
    private javax.swing.JSpinner jSpinnerWatchdogPer;
    private javax.swing.JSpinner jSpinnerWatchdogWeek;
    private javax.swing.JSpinner jSpinnerWeeklyStart;
    private javax.swing.JSpinner jSpinnerWeeklyWeek;
    /**
     * Its selected component picks the trigger form saveTrigger writes.
     */
    private javax.swing.JTabbedPane jTabbedPaneFreq;
    /**
     * Main tabs: frequency at 0, help at 1, and syntax at 2 unless the constructor removed it.
     */
    public javax.swing.JTabbedPane jTabbedPaneTrigger;
    private javax.swing.JTable jTableSyntax;
    // End of variables declaration//GEN-END:variables

}
