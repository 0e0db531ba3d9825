/*
 * Finds a connection by alias in the project and maps its numeric type to a name through
 * ProjectData.typeConArray. A missing connection, a null type or an unknown number all give the
 * empty result.
 */
package org.renvimex.datamodule.check;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

public class CheckFunction {

    /** Name of the type of the project's connection conn; "" when there is no such connection. */
    public static String returnConnType(Project project, String conn) {
        for (ProjectData.spojeni sp : project.getData().getSpoje()) {
            if (sp.alias.equals(conn)) {
                for (ProjectData.TypeDev type : ProjectData.typeConArray) {
                    if (sp.type != null && type.no == sp.type) {
                        return type.name;
                    }
                }
            }
        }
        return "";
    }
}
