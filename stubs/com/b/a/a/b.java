/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.b.a.a;

import com.parser.xml.handler.ElementHandler;

/** A rule of the parser. */
public interface b<T> extends ElementHandler<T> {
}
