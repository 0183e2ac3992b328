package com.mivorio.dev245803.app278250;

final class TextFieldRule extends com.b.a.a.a {
   final String fieldName;

   TextFieldRule(com.b.a.a.c type, String path, String[] attrs, String fieldName) {
      super(type, path, attrs);
      this.fieldName = fieldName;
   }

   @Override
   public final void a(String text, Object target) {
      // Only leading whitespace is stripped; trailing whitespace is stored under fieldName.
      text = text.replaceAll("^\\s+", "");
      ((RssEntry)target).setField(this.fieldName, text);
   }
}
