/*
 * Reads an RSS enclosure's type and then its url, and uses the url as the item thumbnail when the
 * type mentions image.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class EnclosureRule extends BaseRule {
    final FeedItemSpec spec;
    private String type = "";
    private String url = "";

    EnclosureRule(FeedItemSpec spec, RuleType type, String path, String... attrs) {
        super(type, path, attrs);
        this.spec = spec;
    }

    @Override
    public final void handleParsedAttribute(int i, String value, Object target) {
        RssEntry rssEntry = (RssEntry) target;
        // Index 2 (length) is passed in but ignored. type persists from index 0, so "image/png"
        // followed by a url sets thumb.
        if (i == 0) {
            this.type = value;
        } else if (i == 1) {
            this.url = value;
            if (this.type != null && this.type.indexOf("image") != -1) {
                rssEntry.setField("thumb", this.url);
            }
        }
    }
}
