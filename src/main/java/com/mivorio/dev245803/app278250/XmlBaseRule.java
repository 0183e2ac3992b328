/*
 * Copies attribute index 0 of the matched element into the entry as xmlbase when it is non-null.
 * It mirrors FeedXmlBaseRule under a different key, and other indexes are ignored.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class XmlBaseRule extends BaseRule {
   final AtomFeedParser group;

   XmlBaseRule(AtomFeedParser group, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.group = group;
   }

   @Override
   public final void handleParsedAttribute(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         if(value != null) {
            entry.setField("xmlbase", value);
         }
      }

   }
}
