/*
 * Collects the parse rules for one FeedItemSpec into the handler list in a fixed order. First
 * comes one character-data rule per mapped field, then the entry writer on the item tag, then the
 * spec's extra rules and the media and group rules the flags allow. The rules are gathered in a
 * local list and added to the handlers in one call at the end.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.handler.ElementHandler;
import com.parser.xml.rule.Rule;
import com.parser.xml.rule.RuleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the parser rules for one feed format: a text rule per field path, the entry writer on
 * the item path, then the format's extra rules and the media and group rules asked for.
 */
final class FeedParser {

    static void addTextRule(ArrayList<Rule<RssEntry>> rules, String field, String path) {
        // Character data found at the path is kept under the given field name.
        rules.add(new TextFieldRule(RuleType.CHARACTER, path, null, field));
    }

    void addSpec(List<ElementHandler> handlers, FeedItemSpec spec, boolean mediaTags, boolean youTube, boolean mediaContent) {
        ArrayList<Rule<RssEntry>> rules = new ArrayList<Rule<RssEntry>>();
        for (Map.Entry<String, String> field : spec.getFieldPaths().entrySet()) {
            // ITEM names the item element itself, which the entry writer handles.
            if (!"ITEM".equals(field.getKey())) {
                addTextRule(rules, field.getKey(), field.getValue());
            }
        }
        rules.add(new FeedEntryWriter(this, RuleType.TAG, spec.getItemPath()));
        spec.addExtraRules(rules);
        if (mediaTags) {
            spec.addMediaRules(rules, true, mediaContent);
        }
        if (youTube) {
            spec.addGroupRules(rules);
        }
        handlers.addAll(rules);
    }
}
