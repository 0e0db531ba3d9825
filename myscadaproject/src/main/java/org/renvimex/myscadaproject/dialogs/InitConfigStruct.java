/*
 * Holds a project's initial configuration as public mutable fields with defaults, which callers
 * read and assign directly with no accessors or checks. Scalar settings are mostly kept as
 * strings, even numeric-looking ones, while trend, view, user, datalog and connection entries
 * collect in lists that start empty rather than null.
 */
package org.renvimex.myscadaproject.dialogs;

import java.util.ArrayList;
import java.util.HashMap;

public class InitConfigStruct 
{
    public Boolean lockEnabled = false;
    public Integer globalViewAccess = -1;
    public Integer globalWriteAccess = -1;
    public Integer userActionAccess = -1;
    public String init_type = "view";
    /**
     * init_page is the only field here that defaults to null, so readers must handle null rather
     * than an empty string.
     */
    public String init_page = null;
    public String errorBox = "";
    public String projId = "";
    public String alarmSound = "";
    public String alarmSoundRepeat = "1";
    public String alarmSoundVolume = "1";
    public String alarmSoundSeverity = "0";
    public String prefix = "";
    
    /**
     * All six date-time settings share the same default string.
     */
    public String dateTimeDefault = "m;0;m;0";
    public String dateTimeOnlineAlarms = "m;0;m;0";
    public String dateTimeAlarmHistory = "m;0;m;0";
    public String dateTimeDatalogs = "m;0;m;0";
    public String dateTimeUserActions = "m;0;m;0";
    public String dateTimeTrends = "m;0;m;0";
    
    public String layoutType = "light";
    public String iconType = "0";
    
    /**
     * These refresh values are strings, so callers must parse them before any numeric use.
     */
    public String refreshCAS1 = "1000";
    public String refreshCAS2 = "10000";
    public String refreshCAS3 = "30000";
    
    public ArrayList<InitConfigTrendsStruct> definiedTrends = new ArrayList<InitConfigTrendsStruct>();
    public ArrayList<InitConfigTrendsStruct> definiedTrendsAdv = new ArrayList<InitConfigTrendsStruct>();
    public ArrayList<InitConfigViewsStruct> viewsAccesses = new ArrayList<InitConfigViewsStruct>();
    public ArrayList<InitConfigUsersStruct> users = new ArrayList<InitConfigUsersStruct>();
    public ArrayList<InitConfigDatalogStruct> datalog = new ArrayList<InitConfigDatalogStruct>();    
    public ArrayList<InitConfigDatalogViewsStruct> datalogViews = new ArrayList<InitConfigDatalogViewsStruct>();   
    public ArrayList<String> connections = new ArrayList<String>();
    
    public Integer casAlarmsViewAccess = -1;
    public HashMap<String, String> spojeniMap2Info = new HashMap<String, String>();
}
