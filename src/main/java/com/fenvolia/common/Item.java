/*
 * Holds a name and a label. toString returns the name, and encodedName turns the name into a URI
 * string through AppIconHandler.buildUri.
 */
package com.fenvolia.common;

import app.picker.AppIconHandler;

public class Item {
    private String name;

    public String encodedName(){
        return AppIconHandler.buildUri(getName()).toString();
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
