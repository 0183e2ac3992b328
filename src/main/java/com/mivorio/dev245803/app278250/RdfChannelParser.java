/*
 * Overrides only ns(), so every path RdfFeedParser builds uses the older namespace for item,
 * title, link, description and image.
 */
package com.mivorio.dev245803.app278250;

/**
 * Paths for RSS 0.90 items: the same rdf:RDF layout as RSS 1.0 under the older namespace.
 */
final class RdfChannelParser extends RdfFeedParser {
    @Override
    final String ns() {
        return "[http://my.netscape.com/rdf/simple/0.9/]";
    }
}
