/*
 * Node.Cookie holding one public Project reference; the final parameter only prevents reassignment
 * inside the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class OpenAlarmsCookie implements Node.Cookie {

    public Project project;

    public OpenAlarmsCookie(final Project project) {
        this.project = project;
    }

}
