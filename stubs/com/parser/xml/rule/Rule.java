/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.parser.xml.rule;

import com.parser.xml.handler.ElementHandler;

/** A rule of the parser. */
public interface Rule<T> extends ElementHandler<T> {
}
