/*
 * Both methods are defaults, so an implementation may override just one of them; overriding
 * neither makes notifications do nothing.
 */
package org.renvimex.datamodule.bonjour;

import java.util.EventListener;

/**
 * Told when the devices found by Bonjour change. Bonjour calls BonjourEventListener(event); a
 * listener overrides either that method or bonjourChanged(), which the default passes the call to.
 */
public interface BonjourEventListener extends EventListener {

    default void BonjourEventListener(BonjourEvent e) {
        bonjourChanged();
    }

    default void bonjourChanged() {
    }
}
