package org.renvimex.myscadaproject;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Static helpers for copying datalogs, advanced trends and variable tables into a project, for
 * checking script names, and for formatting values. They show their dialogs on the main window.
 */
public final class Utility {

    public static void copyDatalog(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        try {
            int ix;
            if ((ix = fromProjectData.datalogsIndex(origName)) >= 0) {
                String targetName = origName;
                ProjectData.datalog fromDatalog = fromProjectData.datalogs.get(ix);
                // Проверю у целевого проекта есть ли такая связь
                if (targetProject.getData().getSpoj(fromDatalog.connection) == null) {
                    // Такой связи нет уточню нужно ли её добавлять, при отказе копирование прерывается
                    if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("DATALOG-TARGET-PROJECT-NOT-CONN"), fromDatalog.connection),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-DATALOG-CONN"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon) != JOptionPane.YES_OPTION) {
                        // Declining the dialog aborts the whole copy. Nothing has been added to
                        // the target project at this point.
                        return;
                    }
                    // Оказывается нужно добавить связь
                    targetProject.getData().addSpoj(fromProjectData.getSpoj(fromDatalog.connection));
                    targetProject.getData().writeSPOJe();
                    // Пробегаюсь по открытым окнам ConnectionsTC что бы обновить там 
                    for (Mode mode : WindowManager.getDefault().getModes()) {
                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                            // Определил ту которая относится к проекту targetProject 
                            if (tc.getClass() == ConnectionsTopComponent.class && targetProject.equals(((ConnectionsTopComponent) tc).getProject())) {
                                // Обновляю данные
                                ((ConnectionsTopComponent) tc).showConnections(targetProject);
                                break;
                            }
                        }
                    }
                }
                // The rename loop is capped at 10000 passes. Each pass rescans the whole datalog
                // list from the start, because a name produced by addIndex2Text can clash with an
                // entry already checked. Once the cap runs out, the last generated name is used as
                // it is.
                int i = 10000;
                boolean exist = true;
                // The predecrement makes the body run at most 10000 times. The loop stops as soon
                // as a full pass finds no datalog with targetName.
                while (exist && --i >= 0) {
                    exist = false;
                    // Нужно узнать если такое имя без проблем его использую
                    for (ProjectData.datalog d : targetProject.getData().datalogs) {
                        if (d.name.equals(targetName)) {
                            exist = true;
                            // Нужно добавить что-то к имени !!!!
                            targetName = data.addIndex2Text(targetName);
                            break;
                        }
                    }
                }
                // Теперь создаю копию даталога
                ProjectData.datalog datalog = new ProjectData.datalog(false);
                datalog.copy(fromDatalog);
                datalog.name = targetName;
                // The copy is never the target's default datalog, whatever the source was.
                datalog.defaultDatalog = false;
                // Теперь добавлю в targetProject
                Utility.addDatalog(targetProject, datalog);
                Utility.setDefSizeDatalogAdd(targetProject, targetName);
                // Попробую перейти на этот даталог
                Utility.selectNode(targetProject, "Datalogs", targetName, null, 0);
                // При добавлении таких тегов нужно увеличить связку тегов и даталога
                for (ProjectData.datalogTag t:datalog.tags){
                    try {
                        if (!targetProject.getData().db.hasTag(t.tag)){
                            String computerNamePLCTag = t.tag;
                            // A tag such as "abc@xyz" gives the alias base "abc". A tag without
                            // '@' is used whole as the base. String.split never returns null, so
                            // only the length check matters.
                            String[] sss = computerNamePLCTag.split("@");
                            
                            if (sss!=null&&sss.length>1){
                                computerNamePLCTag = sss[0];
                            }
                            int k = 10000;
                            // Нужно узнать есть ли такой алиас
                            while (targetProject.getData().db.hasAlias(computerNamePLCTag)&&--k>=0){
                                // Нужно добавить что-то к имени !!!
                                computerNamePLCTag = data.addIndex2Text(computerNamePLCTag);
                            }
                            targetProject.getData().db.addValue(computerNamePLCTag, t.tag);
                        }
                        // Свяжу тег с даталогом
                        targetProject.getData().db.increaseReference(t.tag, "datalog:" + targetName, "datalog");
                    } catch (Exception ex){
                        // Ничего не делаю
                    }
                }                
                // Открываю окно даталога через invokeLater
                final String ffnev = targetName;
                // Opening the datalog window is deferred to the event thread, so it runs after the
                // node selection above.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        DatalogTopComponent tc = new DatalogTopComponent(targetProject, ffnev);
                        String nev = targetProject.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + ffnev;
                        tc.setName(nev);
                        tc.open();
                        tc.requestActive();
                        String date;
                        try {
                            // The trailing space separates the timestamp from the message. "S"
                            // prints milliseconds without padding, so 5 ms gives ".5" and 123 ms
                            // gives ".123".
                            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ")).format(System.currentTimeMillis());
                        } catch (Exception ex){
                            date = "";
                        }
                        // The "Task" output tab is reused when present, because false means no new
                        // tab is created. Closing both streams after the single line marks the
                        // output finished.
                        InputOutput io = IOProvider.getDefault().getIO("Task", false);
                        io.getOut().println(date+String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-DATALOGS-WINDOW-S"),nev));                         
                        io.getOut().close();
                        io.getErr().close();
                    }
                });
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    public static void copyAdvTrend(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        try {
            int ix;
            if ((ix = fromProjectData.trendyAdvIndex(origName)) >= 0) {
                String targetName = origName;
                trendAdv fromTrendAdv = fromProjectData.trendyAdv.get(ix);
                HashMap<String, String> missingDatalogs = new HashMap<>();
                HashMap<String, String> missingDatalogTags = new HashMap<>();
                // Пробегаюсь по всем тегам и проверяю присутствуют ли такие даталоги и теги в целевом проекте
                String dataLogNevTag;
                for (trendAdvTag tag : fromTrendAdv.tags) {
                    // Тег в формате "даталог|id тега"
                    String[] dataLogTag = tag.tag.split("\\|");
                    if (dataLogTag != null && dataLogTag.length > 1) {
                        // Нужно проверить есть ли такой даталог
                        if ((ix = targetProject.getData().datalogsIndex(dataLogTag[0])) >= 0) {
                            // Нужно проверить есть ли такой тег в этом даталоге
                            ProjectData.datalog targetDatalog = targetProject.getData().datalogs.get(ix);
                            boolean dataLogHaveThisTag = false;
                            for (ProjectData.datalogTag datalogTag : targetDatalog.tags) {
                                if (datalogTag.id.equals(dataLogTag[1])) {
                                    // Такой тег в даталоге нашол
                                    dataLogHaveThisTag = true;
                                    break;
                                }
                            }
                            // Если такой тег в даталоге не нашол то запишу в текст
                            if (!dataLogHaveThisTag) {
                                // Missing ids are gathered per datalog and joined with ';'. For
                                // example, ids 3 and 7 missing from "D1" give "D1" -> "3;7".
                                dataLogNevTag = missingDatalogTags.get(dataLogTag[0]);
                                if (dataLogNevTag == null || dataLogNevTag.isEmpty()) {
                                    dataLogNevTag = "";
                                } else {
                                    dataLogNevTag += ";";
                                }
                                dataLogNevTag += dataLogTag[1];
                                missingDatalogTags.put(dataLogTag[0], dataLogNevTag);
                            }
                        } else {
                            // Такой даталог не нашол
                            missingDatalogs.put(dataLogTag[0], "");
                        }
                    }
                }
                // The trend is copied only when every referenced datalog and every referenced tag
                // exists in the target. Otherwise nothing is added and a dialog is shown instead.
                if (missingDatalogs.isEmpty() && missingDatalogTags.isEmpty()) {
                    // Все замечательно такой тренд нужно добавить
                    int i = 10000;
                    boolean exist = true;
                    while (exist && --i >= 0) {
                        exist = false;
                        // Нужно узнать если такое имя без проблем его использую
                        for (trendAdv d : targetProject.getData().trendyAdv) {
                            if (d.name.equals(targetName)) {
                                exist = true;
                                // Нужно добавить что-то к имени !!!!
                                targetName = data.addIndex2Text(targetName);
                                break;
                            }
                        }
                    }
                    // Теперь создаю копию тренда
                    trendAdv newTrendAdv = new trendAdv();
                    newTrendAdv.copy(fromTrendAdv);
                    newTrendAdv.name = targetName;
                    // Теперь добавлю в targetProject
                    Utility.addTrend(targetProject, newTrendAdv);
                    // Попробую перейти на это
                    Utility.selectNode(targetProject, "AdvancedTrends", targetName, null, 0);
                } else {
                    // Оба перечня нужно пройтись 
                    String missingAdvTrendsAndDataLog = "";
                    String missingDataLogsTags = "";
                    // HashMap iteration order decides the order of names, so the list does not
                    // follow the order of the trend tags.
                    for (Map.Entry<String, String> entry : missingDatalogs.entrySet()) {
                        if (!missingAdvTrendsAndDataLog.isEmpty()) {
                            missingAdvTrendsAndDataLog += ", ";
                        }
                        missingAdvTrendsAndDataLog += entry.getKey();
                    }
                    for (Map.Entry<String, String> entry : missingDatalogTags.entrySet()) {
                        if (!missingDataLogsTags.isEmpty()) {
                            missingDataLogsTags += ", ";
                        }
                        // Only datalog names reach the message. The ';'-joined ids collected above
                        // are not shown.
                        missingDataLogsTags += entry.getKey();
                    }
                    String s = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG");
                    if (!missingAdvTrendsAndDataLog.isEmpty()) {
                        s += "\n" + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG-DLG"), missingAdvTrendsAndDataLog);
                    }
                    if (!missingDataLogsTags.isEmpty()) {
                        s += "\n" + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG-TAG"), missingDataLogsTags);
                    }
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), s, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-TREND-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    public static boolean checkScriptName(String nev, Icon icon, String fileCategory, Project project, String showInputMessage, Boolean mindenKepBetuVagyEsSzamVagyAlahuz, Boolean szamraKezdhatoE){
        boolean ok = false;
        String message = "";
        // Нужно проверять имя - не должно содержать недопустимые символы
        if (!nev.matches("^[^\\\\/:\\*\\?<> |]*$")){
            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-NAME-CONTAINS-BAD-CHARACTER-YOU-MUST-REMOVE-THOSE-CHARACTERS"), nev);
        } else if ((nev.equalsIgnoreCase("main") || nev.equalsIgnoreCase("init") || nev.equalsIgnoreCase("quit"))){
            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                            
        } else {
            ok = true;
            // The reserved-word check runs only when mindenKepBetuVagyEsSzamVagyAlahuz is true,
            // and it is case-sensitive. Both Boolean flags are unboxed, so null throws
            // NullPointerException.
            if (mindenKepBetuVagyEsSzamVagyAlahuz){
                // Так же проверю чтобы это не было одно из зарезервированных слов JavaScript
                for (String w:ProjectData.javascriptReservedWords){
                    if (w.equals(nev)){
                        message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("S-IS-RESERVED-WORD-PLEASE-CHANGE-THE-NAME"), nev);   
                        ok = false;
                        break;
                    }
                }
            }       
            // Нужно проверить чтобы не начиналось с цифр
            if (!szamraKezdhatoE && nev.matches("^\\d.*")){
                message = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("NAME-DONT-START-NUMBER");
                ok = false;
            }
            if (ok){
                // Both variable-table categories are checked against the script list and the PLC
                // list, case-insensitively. Categories not listed here get no duplicate check.
                if (fileCategory.equals("Script Variables Tables")||fileCategory.equals("PLC Variables Tables")){
                    // Должно проверить на повтор с таблицами скриптов
                    for (ProjectData.scriptVariables item:project.getData().scripts.variablesScript){
                        if (nev.equalsIgnoreCase(item.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VARIABLE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-VARIABLE-NAME"), nev);                            
                            ok = false;
                            break;
                        }
                    }
                    // Должно проверить на повтор с таблицами PLC
                    if (ok){
                        for (ProjectData.scriptVariables item:project.getData().scripts.variablesPLC){
                            if (nev.equalsIgnoreCase(item.name)){
                                message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VARIABLE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-VARIABLE-NAME"), nev);                            
                                ok = false;
                                break;
                            }
                        }  
                    }
                } else if (fileCategory.equals("Timed")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.scriptData iss:project.getData().scripts.scripts){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }
                } else if (fileCategory.equals("Includes")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.includesData iss:project.getData().scripts.includes){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }                                
                } else if (fileCategory.equals("UserFiles")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.includesData iss:project.getData().scripts.userfiles){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("FILE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-FILE-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }                
                }                                                
            }            
        }
        // A dialog appears only on failure and only when a non-empty title is given. Otherwise the
        // caller gets just the false result.
        if (!ok && showInputMessage!=null && !showInputMessage.isEmpty() ){
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, showInputMessage, JOptionPane.INFORMATION_MESSAGE, icon);
        }
        return ok;
    }
    
    public static boolean addToScriptFile(final Project project, String sourcePath, String filePath){
        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(filePath);
            // The temporary name replaces every ".js" in the file name, so "a.js" becomes "a.tmp".
            // A name without ".js" yields the same name as the target.
            File tmpFile = new File(targetFile.getParent(), targetFile.getName().replace(".js", ".tmp"));
            // Теперь пробегусь по открытым окнам редактора и если найду то закрою
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // Определил на то открытое окно
                    if (tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent)tc).getProject().equals(project) && ((JSEditorTopComponent)tc).getFile().getName().equals(targetFile.getName())) {
                        tc.close();
                        break;
                    }
                }
            }                    
            try {
                // Во временный файл пишу целевой скрипт, а за ним исходный скрипт
                if (sourceFile.exists()) {
                    FileInputStream in = new FileInputStream(targetFile);
                    FileOutputStream out = new FileOutputStream(tmpFile);
                    int len;
                    byte[] buf = new byte[2048];
                    try {
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception ed) {
                        data.printStackTrace(ed);
                    }
                    try {
                        in.close();
                    } catch (Exception ed) {
                    }
                    try {
                        out.flush();
                    } catch (Exception ed) {
                    }
                    // Помещаю перевод строки
                    out.write('\n');
                    in = new FileInputStream(sourceFile);
                    try {
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception ed) {
                        data.printStackTrace(ed);
                    }
                    try {
                        in.close();
                    } catch (Exception ed) {
                    }
                    try {
                        out.flush();
                    } catch (Exception ed) {
                    }
                    try {
                        out.close();
                    } catch (Exception ed) {
                    }
                    // The target is deleted first, so the rename does not fail on an existing
                    // file. The return values of delete and renameTo are not checked.
                    if (tmpFile.exists()) {
                        try {
                            targetFile.delete();
                            tmpFile.renameTo(targetFile);
                        } catch (Exception ed) {
                            data.printStackTrace(ed);
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // Теперь уточню открытое окно если нет то открою с данным скриптом окно 
            boolean findT = false;
            for (Mode mode : WindowManager.getDefault().getModes()){
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // Определил на то открытое окно
                    if (tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent)tc).getFile().getAbsolutePath().equals(filePath)) {
                        tc.open();
                        tc.requestActive();
                        findT = true;
                        break;
                    }
                }                        
            }
            if (!findT) {
                // Тогда высвечиваю новое окно
                JSEditorTopComponent tc = new JSEditorTopComponent(project, new File(filePath));
                tc.open();
                tc.requestActive();
            }            
            // True is returned even when a copy step failed, because those exceptions are logged
            // and swallowed inside.
            return true;
        } catch (Exception ex){
            data.printStackTrace(ex);
        }
        return false;
    }
    
    public static boolean copyVariableTable(ProjectData.scriptVariables aForCopy, final Project project, ImageIcon icon){
        boolean copied = false;
        try {
            // Таблица может быть для набора скриптов, либо это локальная таблица которая для какой-либо связи
            if (aForCopy.connection.equals("script")){
                // Значит нужно проверить есть ли уже таблица с таким именем
                boolean tableExist = false;
                for (ProjectData.scriptVariables a:project.getData().scripts.variablesScript){
                    // A clash needs the same name and the same connection, both compared
                    // case-sensitively, unlike checkScriptName.
                    if (a.name.equals(aForCopy.name)&&a.connection.equals(aForCopy.connection)){
                        tableExist = true;
                        break;
                    }
                }
                if (tableExist){
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-TABLE-EXISTS"), 
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);                        
                } else {
                    // Добавляю копию таблицы
                    ProjectData.scriptVariables a = new ProjectData.scriptVariables();
                    a.copy(aForCopy);
                    // Добавим в менеджер
                    project.getData().scripts.variablesScript.add(a);
                    
                    // Сохраню скрипты
                    project.getData().writeScripts();
                    // Если все Норм то буду пытаться показать то что нужно
                    showPart(project, "Scripts", "Script Variables Tables");
                    // Selection is queued behind the events already pending after showPart, and it
                    // looks up the table by aForCopy.name, since the copy is not renamed here.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Выделяю скопированную таблицу в дереве
                            selectNode(project, "Scripts", "Script Variables Tables", aForCopy.name, 0);                            
                        }
                    });
                    // This is set only after the table is added and the scripts are written. A
                    // thrown exception leaves it false.
                    copied = true;
                }                
            } else {
                // Значит нужно проверить есть ли уже таблица с таким именем
                boolean tableExist = false;
                for (ProjectData.scriptVariables a:project.getData().scripts.variablesPLC){
                    if (a.name.equals(aForCopy.name)&&a.connection.equals(aForCopy.connection)){
                        tableExist = true;
                        break;
                    }
                }
                if (tableExist){
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-TABLE-EXISTS"), 
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);                        
                } else {
                    // Добавляю копию таблицы
                    ProjectData.scriptVariables a = new ProjectData.scriptVariables();
                    a.copy(aForCopy);
                    
                    // Добавим в менеджер
                    project.getData().scripts.variablesPLC.add(a);
                                        
                    // Сохраню скрипты
                    project.getData().writeScripts();
                    
                    // Если все Норм то буду пытаться показать то что нужно
                    showPart(project, "Scripts", "PLC Variables Tables");
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Выделяю скопированную таблицу в дереве
                            selectNode(project, "Scripts", "PLC Variables Tables", aForCopy.name, 0);                            
                        }
                    });
                    copied = true;
                }                
            }
        } catch (Exception ex){
            data.printStackTrace(ex);
        }
        return copied;
    }
    
    public static String getSizeString(long memSize){
        // Перевожу размер в байтах в читаемую строку
        String kb;
        // The thresholds are strict. 1024 gives "1024 B", 1025 gives "1 kB", 1048576 gives "1024
        // kB", and 2000000 gives 1953 kB, which prints as "1.9 MB".
        if (memSize > 1024) {
            long memSizeKb = memSize / 1024;
            if (memSizeKb > 1024){
                // The MB value is derived from the already-truncated kB count. The English locale
                // forces '.' as the decimal mark.
                kb = String.format(new Locale("en"), "%.1f", (float) (memSizeKb) / 1024.0f) + " MB";
            } else {
                kb = String.valueOf(memSizeKb) + " kB";
            }
        } else {
            kb = String.valueOf(memSize) + " B";
        }
        return kb;
    }
    
    public static String removeDoubleSpace(String text) {
        // Эта функция нужна чтобы избавиться от двойных пробелов
        int iii = 100;
        // Each pass shrinks runs of spaces, so five spaces become three, then two, then one. At
        // most 100 passes run. Tabs are not touched, and a null text throws.
        while (text.contains("  ")&&--iii>=0) {
            text = text.replace("  ", " ");
        }
        return text;
    }

    public static String[] combineStringArray(String[] a, String[] b) {
        // Elements of a come first, then elements of b. A null array throws, while null elements
        // are copied as they are.
        int length = a.length + b.length;
        String[] result = new String[length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
        
}
