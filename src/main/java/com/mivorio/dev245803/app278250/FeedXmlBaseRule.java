/*
 * Copies attribute index 0 of the matched feed element into the entry as feed_xmlbase. Null values
 * are skipped, and other indexes do nothing.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class FeedXmlBaseRule extends BaseRule {
   final AtomFeedParser group;

   FeedXmlBaseRule(AtomFeedParser group, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.group = group;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         if(value != null) {
            entry.setField("feed_xmlbase", value);
         }
      }

   }
}
