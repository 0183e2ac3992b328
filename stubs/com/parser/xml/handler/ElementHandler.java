/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.parser.xml.handler;

import com.parser.xml.rule.RuleType;

/**
 * A rule bound to one element path such as "/rss/channel/item" or "/[ns-uri]feed/[ns-uri]entry".
 * The parser calls the callback that matches the rule's kind.
 */
public interface ElementHandler<T> {
    RuleType getType();

    String getLocationPath();

    /** Attribute names, "local" or "[ns-uri]local"; an index below is a position in this array. */
    String[] getAttributeNames();

    /** TAG rules: called at the element's start (true) and at its end (false). */
    void handleTag(boolean isStart, T target);

    /** ATTRIBUTE rules: called for each declared attribute, in declared order; null when absent. */
    void handleParsedAttribute(int index, String value, T target);

    /** CHARACTER rules: called with each non-blank run of the element's text. */
    void handleParsedCharacters(String text, T target);
}
