/*
 * Builds the parser's element paths under the RDF root. Each path is a "/"-joined chain of steps,
 * and each step is a bracketed namespace followed by a local name. ns() is the one point a
 * subclass changes. It applies to the item, title, link, description and channel image steps.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths for RSS 1.0 (RDF) items, which sit beside the channel under rdf:RDF.
 */
class RdfFeedParser extends FeedItemSpec {
    static final String RDF = "[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";

    /** The namespace of the item elements, in brackets. */
    String ns() {
        return "[http://purl.org/rss/1.0/]";
    }

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> map = new HashMap<>();
        map.put("title", getItemPath() + "/" + ns() + "title");
        map.put("link", getItemPath() + "/" + ns() + "link");
        map.put("description", getItemPath() + "/" + ns() + "description");
        // The date and encoded-content paths use fixed namespaces that do not follow ns().
        map.put("pubdate", getItemPath() + "/[http://purl.org/dc/elements/1.1/]date");
        map.put("encoded", getItemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        // The ITEM key maps to the item element itself rather than to a field inside it.
        map.put("ITEM", getItemPath());
        return map;
    }

    @Override
    public final void addExtraRules(ArrayList<Rule<RssEntry>> rules) {
        // In this layout the image sits directly under the RDF root beside the channel, not inside
        // it.
        FeedParser.addTextRule(rules, "channel_image", "/" + RDF + "/" + ns() + "image/" + ns() + "url");
    }

    @Override
    public final String getItemPath() {
        return "/" + RDF + "/" + ns() + "item";
    }
}
