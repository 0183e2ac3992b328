/*
 * Handles an Atom link element inside an item. It reads the type, rel and href attributes in that
 * order, and when href arrives it sets the entry's link, media_link or thumb from it.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class AtomLinkHrefRule extends BaseRule {
   final FeedItemSpec spec;
   /**
    * type and rel stay on the rule between calls, so the href step at index 2 sees whatever
    * indexes 0 and 1 stored.
    */
   private String type = "";
   private String rel = "";
   private String href = "";

   AtomLinkHrefRule(FeedItemSpec spec, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.spec = spec;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         this.type = value;
         break;
      case 1:
         this.rel = value;
         break;
      case 2:
         this.href = value;
         // Example: type "image/jpeg" with rel "enclosure" copies href into both media_link and
         // thumb.
         if(this.type != null && this.type.indexOf("image") != -1 && this.rel != null && this.rel.equals("enclosure")) {
            entry.setField("media_link", value);
            entry.setField("thumb", value);
         }

         // The initial "" is neither null nor "text/html", so a link only counts when its type is
         // html or null.
         if(this.type == null || this.type.equals("text/html")) {
            if(this.rel == null || this.rel.equals("self") || this.rel.equals("alternate")) {
               entry.setField("link", value);
            }
         }
      }

   }
}
