package com.mivorio.dev245803.app278250;

final class MrssNestedThumbnailRule extends com.b.a.a.a {
   final FeedItemSpec spec;

   MrssNestedThumbnailRule(FeedItemSpec spec, com.b.a.a.c type, String path, String... attrs) {
      super(type, path, attrs);
      this.spec = spec;
   }

   @Override
   public final void a(int attr, String value, Object target) {
      RssEntry entry = (RssEntry)target;
      // Every value received is stored as thumb, whatever its attribute index.
      entry.setField("thumb", value);
   }
}
