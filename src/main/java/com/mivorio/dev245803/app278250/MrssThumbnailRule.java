/*
 * Writes each attribute value it receives to thumb. FeedItemSpec registers it for item-level mrss
 * thumbnails in the slash-terminated namespace.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class MrssThumbnailRule extends BaseRule {
   final FeedItemSpec spec;

   MrssThumbnailRule(FeedItemSpec spec, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.spec = spec;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      entry.setField("thumb", value);
   }
}
