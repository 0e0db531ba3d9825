package org.renvimex.datamodule.check;

/**
 * Syntax check of a tag address for a connection type.
 */
public class CheckTag {

    /** true when tag is a valid address for connections of type connType. */
    public static boolean checkTag(String tag, String connType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
