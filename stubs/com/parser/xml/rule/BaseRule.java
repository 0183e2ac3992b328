/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.parser.xml.rule;

/** Base rule: holds the kind, the path and the attribute names; the callbacks do nothing. */
public abstract class BaseRule<T> implements Rule<T> {
    private final RuleType type;
    private final String path;
    private final String[] attributeNames;

    public BaseRule(RuleType type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    @Override
    public RuleType getType() {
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
    public void handleTag(boolean isStart, T target) {
    }

    @Override
    public void handleParsedAttribute(int index, String value, T target) {
    }

    @Override
    public void handleParsedCharacters(String text, T target) {
    }
}
