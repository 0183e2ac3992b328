/*
 * Describes where one feed format keeps its items. Subclasses supply the item path and a
 * field-to-path map, and the shared methods append parse rules for media and mrss group elements
 * under that path. Rule lists are only appended to here, so several calls can fill one list.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.Rule;
import com.parser.xml.rule.RuleType;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedItemSpec {
    public abstract Map<String, String> getFieldPaths();

    public abstract String getItemPath();

    /**
     * Adds nothing by default; subclasses override it for format-specific rules.
     */
    public void addExtraRules(ArrayList<Rule<RssEntry>> rules) {}

    public void addMediaRules(ArrayList<Rule<RssEntry>> rules, boolean includeGroupThumbnail, boolean includeMediaContent) {
        // Both mrss namespace spellings, with and without the trailing slash, get a thumbnail
        // rule, so either form fills thumb.
        rules.add(new MrssThumbnailRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new MrssThumbnailAltRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", "url"));
        rules.add(new MrssNestedThumbnailRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        // The attribute names follow the order the rule reads by index: type, url, length.
        rules.add(new EnclosureRule(this, RuleType.ATTRIBUTE, getItemPath() + "/enclosure", "type", "url", "length"));
        if (includeMediaContent) {
            // mrss content, which can set both thumb and media_link, is added only when
            // includeMediaContent is true.
            rules.add(new MrssContentRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
        rules.add(new AtomLinkHrefRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", "type", "rel", "href"));
        // Two text rules feed thumb: the image/url child and the text of the image element itself.
        FeedParser.addTextRule(rules, "thumb", getItemPath() + "/image/url");
        FeedParser.addTextRule(rules, "thumb", getItemPath() + "/image");
        if (includeGroupThumbnail) {
            // This path is the same one addGroupRules uses, so when both are applied two rules
            // write thumb from it.
            rules.add(new GroupThumbnailRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        }
    }

    /**
     * Covers mrss group thumbnails, the content url filtered by YouTube format, the upload date as
     * updated, and the mrss description.
     */
    public void addGroupRules(ArrayList<Rule<RssEntry>> rules) {
        rules.add(new GroupMrssThumbnailRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new YoutubeMediaRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", "url", "[http://gdata.youtube.com/schemas/2007]format"));
        FeedParser.addTextRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        FeedParser.addTextRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    public String getGroupPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getItemPath());
        stringBuilder.append("/[http://search.yahoo.com/mrss/]group");
        return stringBuilder.toString();
    }
}
