package org.renvimex.datamodule;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;

/**
 * Builds the device's datalogs.json: the project ID (read back by the download dialog to compare
 * projects), the datalogs numbered as given with their tags, and the datalog views.
 */
public class DatalogToJson {

    static class Tag {
        String id;
        String name;
        String format;
    }

    static class Log {
        String id;
        ArrayList<Tag> tags = new ArrayList<Tag>();
    }

    static class View {
        String name;
        String datalog;
        ArrayList<String> tags;
    }

    static class Json {
        String projectID;
        LinkedHashMap<String, Log> datalogs = new LinkedHashMap<String, Log>();
        ArrayList<View> datalogViews = new ArrayList<View>();
    }

    public static String getJson(Project project, List<ProjectData.datalog> datalogs, ArrayList<datalogView> views) {
        Json json = new Json();
        json.projectID = project.getData().settings.projectID;
        for (ProjectData.datalog d : datalogs) {
            Log log = new Log();
            log.id = String.valueOf(d.number);
            for (ProjectData.datalogTag t : d.tags) {
                Tag tag = new Tag();
                tag.id = t.id;
                tag.name = t.name;
                tag.format = t.format;
                log.tags.add(tag);
            }
            json.datalogs.put(d.name, log);
        }
        if (views != null) {
            for (datalogView v : views) {
                View view = new View();
                view.name = v.name;
                view.datalog = v.datalog;
                view.tags = v.datalogTags;
                json.datalogViews.add(view);
            }
        }
        return new Gson().toJson(json);
    }
}
