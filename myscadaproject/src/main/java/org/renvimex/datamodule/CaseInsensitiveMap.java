package org.renvimex.datamodule;

import java.util.TreeMap;

/**
 * Map whose String keys match regardless of case; a key keeps the spelling it was first put with.
 */
public class CaseInsensitiveMap extends TreeMap<String, Object> {

    public CaseInsensitiveMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
