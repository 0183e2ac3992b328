/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.b.a.a;

/** Base rule: holds the kind, the path and the attribute names; the callbacks do nothing. */
public abstract class a<T> implements b<T> {
    private final c type;
    private final String path;
    private final String[] attributeNames;

    public a(c type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    @Override
    public c getType() {
        return type;
    }

    @Override
    public String getLocationPath() {
        return path;
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public void a(boolean isStart, T target) {
    }

    @Override
    public void a(int index, String value, T target) {
    }

    @Override
    public void a(String text, T target) {
    }
}
