package com.mivorio.dev245803.app278250;

final class XmlBaseRule extends com.b.a.a.a {
   final AtomFeedParser group;

   XmlBaseRule(AtomFeedParser group, com.b.a.a.c type, String path, String... attrs) {
      super(type, path, attrs);
      this.group = group;
   }

   @Override
   public final void a(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      switch(attr) {
      case 0:
         // Attribute 0 becomes xmlbase. A null value leaves the field untouched.
         if(value != null) {
            entry.setField("xmlbase", value);
         }
      }

   }
}
