/*
 * Writes an element's text to the entry field named at construction.
 */
package com.mivorio.dev245803.app278250;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

final class TextFieldRule extends BaseRule {
   final String fieldName;

   TextFieldRule(RuleType type, String path, String[] attrs, String fieldName) {
      super(type, path, attrs);
      this.fieldName = fieldName;
   }

   @Override
   public final void handleParsedCharacters(String text, Object target) {
      // Only leading whitespace is stripped: "  Hello \n" is stored as "Hello \n".
      text = text.replaceAll("^\\s+", "");
      ((RssEntry)target).setField(this.fieldName, text);
   }
}
