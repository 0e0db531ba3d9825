/*
 * Builds the users window on the event thread, adds two users and two groups through its table
 * models and public methods, and changes their cells. It then reloads the project from disk to
 * check names, levels, mail, hidden flags, password hashes, user ids and groups.
 */
package org.renvimex.myscadaproject.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.Md5Crypt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/** The users window: users with hashed passwords and their ids (a renamed user gets a new one), groups; read back from list.acc, list.accid, groups.csv. */
class UsersWindowTest {

    @Test
    void usersWithPasswordsAndGroupsAreKept(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Project p = new Project(dir.getPath(), 0);
        data.projects = new Project[]{p};
        UsersTopComponent[] w = new UsersTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new UsersTopComponent();
            w[0].showUsers(dir.getAbsolutePath());
            w[0].showGroup();
            w[0].addUser();
            w[0].addUser();
            w[0].users.setValueAt("anna", 0, 0);
            w[0].users.setValueAt("5", 0, 1);
            w[0].users.setValueAt("anna@plant", 0, 2);
            w[0].users.setValueAt("secret", 0, 5);
            w[0].users.setValueAt("pw2", 1, 5);
            // Column 4 marks the second user hidden, read back as YES. Column 5 takes the plain
            // password.
            w[0].users.setValueAt(true, 1, 4);
            w[0].addGroup();
            w[0].addGroup();
            w[0].groups.setValueAt(5, 1, 0);
            w[0].groups.setValueAt("Operators", 1, 1);
            // Deleting the first group leaves only the one set to id 5, Operators.
            w[0].deleteGroup(0);
        });

        ProjectData.usersData u = new Project(dir.getPath(), 0).getData().users;
        ProjectData.userOne anna = u.users.get(0);
        assertEquals(List.of("anna", "5", "anna@plant", "NO"), List.of(anna.name, anna.level, anna.mail, anna.hidden));
        // apr1Crypt with the stored hash as its salt reproduces that hash only if the hash was
        // made from secret.
        assertEquals(anna.pswApr1, Md5Crypt.apr1Crypt("secret", anna.pswApr1));
        assertEquals(DigestUtils.md5Hex("secret"), anna.pswMd5);
        assertEquals(List.of("user2", "YES"), List.of(u.users.get(1).name, u.users.get(1).hidden));
        assertEquals(u.users.get(1).pswApr1, Md5Crypt.apr1Crypt("pw2", u.users.get(1).pswApr1));
        // The first user, renamed from user1, keeps user1's id 1 and its new name gets a fresh id
        // 3.
        assertEquals(Map.of("user1", 1, "user2", 2, "anna", 3), u.mapID.ids);
        assertEquals(Map.of(5, "Operators"), u.groups);
        // The password column shows a mask instead of the password once it has been set.
        assertEquals("********", w[0].users.getValueAt(0, 5));
    }
}
