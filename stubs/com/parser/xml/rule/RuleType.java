/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.parser.xml.rule;

/** The kind of a rule: which of its callbacks the parser calls. */
public enum RuleType {
    TAG,
    ATTRIBUTE,
    CHARACTER
}
