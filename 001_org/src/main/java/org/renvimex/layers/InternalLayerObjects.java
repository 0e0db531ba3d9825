package org.renvimex.layers;

/**
 * One layer of a drawing as kept in SVGHandle.layers.
 */
public class InternalLayerObjects {
}
