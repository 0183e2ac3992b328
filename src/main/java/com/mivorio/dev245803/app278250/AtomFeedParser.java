/*
 * Gives the feed parser its paths for Atom documents. getItemPath points at each entry, and
 * getFieldPaths maps field names to elements inside an entry. addExtraRules adds attribute rules
 * for entry links and for xml:base on the entries and the feed, plus a text rule for the feed
 * logo. Every element step is written as the bracketed namespace followed by the local name.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.Rule;
import com.parser.xml.rule.RuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths for Atom 1.0 entries. Links and the xml:base of the feed and of each entry come from
 * attribute rules.
 */
final class AtomFeedParser extends FeedItemSpec {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> map = new HashMap<>();
        // Each field path is the entry path, then "/", then the Atom-prefixed child name. For
        // example, "guid" reads the entry's id element and "description" reads its summary.
        map.put("title", getItemPath() + "/" + ATOM + "title");
        map.put("guid", getItemPath() + "/" + ATOM + "id");
        map.put("description", getItemPath() + "/" + ATOM + "summary");
        map.put("content", getItemPath() + "/" + ATOM + "content");
        map.put("pubdate", getItemPath() + "/" + ATOM + "published");
        map.put("updated", getItemPath() + "/" + ATOM + "updated");
        // The "ITEM" key maps to the entry path itself, so each match marks one entry.
        map.put("ITEM", getItemPath());
        return map;
    }

    @Override
    public final void addExtraRules(ArrayList<Rule<RssEntry>> rules) {
        // Each entry link is read from its rel, type and href attributes.
        rules.add(new AtomLinkRule(this, RuleType.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", "rel", "type", "href"));
        rules.add(new XmlBaseRule(this, RuleType.ATTRIBUTE, getItemPath(), XML_BASE));
        // The feed-level base comes from the root feed element, and each entry's own base comes
        // from the rule on the entry path.
        rules.add(new FeedXmlBaseRule(this, RuleType.ATTRIBUTE, "/" + ATOM + "feed", XML_BASE));
        FeedParser.addTextRule(rules, "channel_image", "/" + ATOM + "feed/" + ATOM + "logo");
    }

    @Override
    public final String getItemPath() {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }
}
