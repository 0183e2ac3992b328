/*
 * Same Atom link handling, but the attributes are read as rel, type, href. The page link is
 * checked before the image enclosure.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class AtomLinkRule extends BaseRule {
   final AtomFeedParser group;
   private String href = "";
   /**
    * rel and type are kept on the rule instance across calls, and case 2 reads both.
    */
   private String rel = "";
   private String type = "";

   AtomLinkRule(AtomFeedParser group, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.group = group;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         this.rel = value;
         break;
      case 1:
         this.type = value;
         break;
      case 2:
         this.href = value;
         // Example: rel "alternate" with type "text/html" sets link. rel "enclosure" with type
         // "image/png" fails this test and is handled by the check below.
         if((this.type == null || this.type.equals("text/html")) && (this.rel == null || this.rel.equals("self") || this.rel.equals("alternate"))) {
            entry.setField("link", value);
         }

         if(this.type != null && this.type.indexOf("image") != -1 && this.rel != null && this.rel.equals("enclosure")) {
            entry.setField("media_link", value);
            entry.setField("thumb", value);
         }
      }

   }
}
