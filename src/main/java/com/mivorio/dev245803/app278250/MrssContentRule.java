/*
 * For mrss content whose type mentions image, sets media_link to the saved url. It fills thumb
 * only when no thumbnail is set yet.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class MrssContentRule extends BaseRule {
   final FeedItemSpec spec;
   private String url = "";
   private String type = "";

   MrssContentRule(FeedItemSpec spec, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.spec = spec;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         this.url = value;
         break;
      case 1:
         this.type = value;
         if(this.type != null && this.type.indexOf("image") != -1) {
            // Only an exact "" counts as empty here; a null thumbnail is not filled, while
            // media_link is set either way.
            if("".equals(entry.thumbnail)) {
               entry.setField("thumb", this.url);
            }

            entry.setField("media_link", this.url);
         }
      }

   }
}
