/*
 * Subclass of GObject that adds nothing, so inherits its empty draw.
 */
package ru.gartario;

public class GGround extends GObject {
}
