package ru.gartario;

public class GObject {

    /**
     * Does nothing by default; only subclasses that override it actually draw.
     */
    public void draw() {}   // тут мы подчеркнули, что все классы, производные от GObject должны иметь метод draw.

}
