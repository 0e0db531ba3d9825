/*
 * A plain EventObject with no data beyond its source; listeners read the device list from that
 * Bonjour.
 */
package org.renvimex.datamodule.bonjour;

import java.util.EventObject;

/**
 * Sent to a BonjourEventListener when the list of discovered devices has changed; the source is
 * the Bonjour instance.
 */
public class BonjourEvent extends EventObject {

    public BonjourEvent(Object source) {
        super(source);
    }
}
