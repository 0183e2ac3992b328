/*
 * Reads an mrss content url and its YouTube format attribute, and sets media_link only when the
 * format is exactly "5".
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class YoutubeMediaRule extends BaseRule {
   final FeedItemSpec spec;
   private String url = "";
   private String type = "";

   YoutubeMediaRule(FeedItemSpec spec, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.spec = spec;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      // The url from index 0 is saved first so the format check at index 1 can use it. Any other
      // format leaves media_link unchanged.
      case 0:
         this.url = value;
         break;
      case 1:
         this.type = value;
         if(this.type != null && this.type.equals("5")) {
            entry.setField("media_link", this.url);
         }
      default:
      }
   }
}
