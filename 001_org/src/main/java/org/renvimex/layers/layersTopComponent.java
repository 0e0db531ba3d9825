package org.renvimex.layers;

import org.openide.windows.TopComponent;

/**
 * The layers window of the view editor (found by id "layersTopComponent", closed by the project
 * window with the other side windows).
 */
@TopComponent.Description(
	preferredID = "layersTopComponent",
	persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class layersTopComponent extends TopComponent {
}
