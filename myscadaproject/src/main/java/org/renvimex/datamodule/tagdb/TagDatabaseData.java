/*
 * Holds the alias-keyed and tag-keyed unit maps as one serializable object, with package access so
 * TagDatabase works on the maps directly.
 */
package org.renvimex.datamodule.tagdb;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Serialized content of the project file tag.db: the tag units by alias and by tag.
 */
public class TagDatabaseData implements Serializable {

    /**
     * Changing this makes tag.db files written before unreadable by Java serialization.
     */
    private static final long serialVersionUID = 1L;

    LinkedHashMap<String, TagUnit> dbAlias = new LinkedHashMap<String, TagUnit>();
    LinkedHashMap<String, TagUnit> dbTag = new LinkedHashMap<String, TagUnit>();
}
