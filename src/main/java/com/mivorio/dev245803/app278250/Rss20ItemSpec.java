/*
 * Supplies RSS 2.0 paths: items under /rss/channel/item, their plain child fields,
 * content:encoded, and the channel image url. FeedEntryWriter uses the channel image as its last
 * thumbnail fallback.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.Rule;
import com.parser.xml.rule.RuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20ItemSpec extends FeedItemSpec {
   private boolean includeMedia = false;

   public Rss20ItemSpec(boolean includeMedia) {
      this.includeMedia = includeMedia;
   }

   @Override
   public final Map<String, String> getFieldPaths() {
      Map<String, String> map = new HashMap<>();
      map.put("title", "/rss/channel/item/title");
      map.put("link", "/rss/channel/item/link");
      map.put("guid", "/rss/channel/item/guid");
      map.put("description", "/rss/channel/item/description");
      map.put("pubdate", "/rss/channel/item/pubDate");
      map.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
      // The ITEM key maps to the item element itself rather than to a field.
      map.put("ITEM", "/rss/channel/item");
      return map;
   }

   @Override
   public final void addExtraRules(ArrayList<Rule<RssEntry>> rules) {
      FeedParser.addTextRule(rules, "channel_image", "/rss/channel/image/url");
      // includeMedia adds mrss content handling that sets only media_link, never thumb.
      if(this.includeMedia) {
         rules.add(new MediaContentLinkRule(this, RuleType.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", "url", "type"));
      }

   }

   @Override
   public final String getItemPath() {
      return "/rss/channel/item";
   }
}
