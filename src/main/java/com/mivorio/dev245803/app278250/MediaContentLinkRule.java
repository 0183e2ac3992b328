/*
 * Saves an mrss content url, and when the type that follows mentions image, sets media_link to
 * that url.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class MediaContentLinkRule extends BaseRule {
   final Rss20ItemSpec parent;
   private String url = "";
   private String type = "";

   MediaContentLinkRule(Rss20ItemSpec parent, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.parent = parent;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      // The url must arrive at index 0 before the type at index 1. A type alone uses the url left
      // from the last call, which starts as "".
      case 0:
         this.url = value;
         return;
      case 1:
         this.type = value;
         if(this.type != null && this.type.indexOf("image") != -1) {
            entry.setField("media_link", this.url);
         }
      default:
      }
   }
}
