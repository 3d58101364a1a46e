/*
 * A named drawer entry holding an ordered list of sub-entry strings.
 */
package com.dorvelin.nfc.basic.model;

import java.util.ArrayList;
import java.util.List;

public class DrawerElement {
    private String name;
    private final List<String> subElements;

    public DrawerElement() {
        this.subElements = new ArrayList<String>();
    }

    public void addSubElement(String entry) {
        this.subElements.add(entry);
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0..getCount()-1.
     */
    public String getSubElement(int position) {
        return this.subElements.get(position);
    }

    /**
     * Returns the live list, so changes made through it alter this element.
     */
    public List<String> getSubElements() { return subElements; }

    public int getCount() {
        return this.subElements.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
