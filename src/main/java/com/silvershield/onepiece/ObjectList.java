/*
 * A Vector with index-based accessors: get reads a position and removeAt deletes it, shifting
 * later elements down one place.
 */
package com.silvershield.onepiece;

import java.util.Vector;

public class ObjectList extends Vector {
    public ObjectList() {
    }

    public final Object get(int index) {
        return elementAt(index);
    }

    public final void removeAt(int index) {
        removeElementAt(index);
    }
}
