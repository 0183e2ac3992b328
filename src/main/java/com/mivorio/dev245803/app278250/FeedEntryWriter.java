/*
 * Runs on the start and end tags of a feed item. The start tag resets the entry. The end tag, for
 * fresh entries only, fills empty fields, picks a thumbnail and builds a plain-text summary. It
 * may then download and downsample the thumbnail, insert a row through the entry's
 * ContentResolver, and write the image as JPEG to the returned URI.
 */
package com.mivorio.dev245803.app278250;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.parser.xml.rule.BaseRule;
import com.parser.xml.rule.RuleType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

final class FeedEntryWriter extends BaseRule {
   final FeedParser feed;

   FeedEntryWriter(FeedParser feed, RuleType type, String path, String... attrs) {
      super(type, path, attrs);
      this.feed = feed;
   }

   @Override
   public final void handleTag(boolean isStart, Object target) {
      RssEntry entry = (RssEntry)target;
      if(isStart) {
         // Resetting here means fields parsed inside this item start from their reset values.
         entry.reset();
      } else if(entry.fresh) {
         ContentValues values = new ContentValues();
         // description and content each fall back to encoded when null or empty; encoded itself is
         // left unchanged.
         if(entry.description == null || entry.description.equals("")) {
            if(entry.encoded != null && !entry.encoded.equals("")) {
               entry.description = entry.encoded;
            }
         }

         if(entry.content == null || entry.content.equals("")) {
            if(entry.encoded != null && !entry.encoded.equals("")) {
               entry.content = entry.encoded;
            }
         }

         // A pubDate equal to fetchedDate counts as having no date of its own. updatedDate
         // replaces it if present; otherwise has_date is stored as false.
         if(entry.pubDate.equals(entry.fetchedDate)) {
            if(entry.updatedDate != null && !entry.updatedDate.equals("")) {
               entry.pubDate = entry.updatedDate;
               entry.hasDate = true;
            } else {
               entry.hasDate = false;
            }
         } else {
            entry.hasDate = true;
         }

         // Thumbnail fallback order when useCache is set: media_link, then the first image
         // extractThumbnail finds in description, content or encoded (stopping at the first
         // success), then the channel image.
         if(entry.useCache && (entry.thumbnail == null || entry.thumbnail.equals(""))) {
            entry.thumbnail = entry.mediaLink;
         }

         if(entry.useCache && (entry.thumbnail == null || entry.thumbnail.equals("")) && !entry.extractThumbnail(entry.description) && !entry.extractThumbnail(entry.content) && !entry.extractThumbnail(entry.encoded)) {
            entry.thumbnail = entry.channelImage;
         }

         String thumb;
         // With cacheEnabled and a /192x/ thumbnail path, the /736x/ variant becomes media_link
         // and a non-empty title gets "..." appended. thumb keeps the /192x/ URL.
         if(entry.cacheEnabled && entry.thumbnail.contains("/192x/")) {
            thumb = entry.thumbnail.replace("/192x/", "/736x/");
            if(thumb != null && !thumb.equals("")) {
               entry.mediaLink = thumb;
               if(entry.title != null && !entry.title.equals("")) {
                  entry.title = entry.title + "...";
               }
            }
         }

         values.put("title", entry.title);
         values.put("guid", entry.guid);
         values.put("link", entry.link);
         values.put("media_link", entry.mediaLink);
         values.put("description", entry.description);
         values.put("content", entry.content);
         // channel_id is filled from entry.timestamp.
         values.put("channel_id", Long.valueOf(entry.timestamp));
         values.put("pubdate", entry.pubDate);
         values.put("updated", entry.updatedDate);
         values.put("thumb", entry.thumbnail);
         String description = entry.description;
         String content = entry.content;
         // The summary source is description, or content when description is empty. Its body text
         // is cut to at most 300 characters.
         String summary = description;
         if(description == null || description.equals("")) {
            summary = content;
         }

         Document doc = Jsoup.parse(summary);
         if(doc == null) {
            doc = Jsoup.parseBodyFragment(summary);
         }

         // Taking the body text drops the markup: "<p>Hi <b>there</b></p>" becomes "Hi there".
         if(doc != null) {
            summary = doc.body().text();
         }

         if(summary.length() > 300) {
            summary = summary.substring(0, 300);
         }

         values.put("summary", summary);
         values.put("has_date", Boolean.valueOf(entry.hasDate));
         values.put("last_update", entry.fetchedDate);
         Bitmap bitmap = null;
         // The image is fetched twice: once to read only its bounds and choose inSampleSize, then
         // again to decode with those options.
         if(entry.useCache && entry.thumbnail != null && !entry.thumbnail.equals("")) {
            InputStream is = null;
            try {
               // Read only the image bounds first to pick a power-of-two sample size.
               is = (InputStream)(new URL(entry.thumbnail)).getContent();
               BufferedInputStream bis = new BufferedInputStream(is, 4096);
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inJustDecodeBounds = true;
               BitmapFactory.decodeStream(new SkipSafeInputStream(bis), null, options);
               if(options.outWidth != -1 && options.outHeight != -1) {
                  Boolean scaleByHeight;
                  // Scaling follows the width when the height is nearer 100 than the width is;
                  // otherwise it follows the height.
                  if(Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100)) {
                     scaleByHeight = Boolean.valueOf(false);
                  } else {
                     scaleByHeight = Boolean.valueOf(true);
                  }

                  // Only images over 40000 pixels are sampled. Example: 600x450 has its height
                  // nearer 100 (350 vs 500), so the width gives 600/100 = 6, floor(log2 6) = 2,
                  // and inSampleSize = 4.
                  if(options.outHeight * options.outWidth > 40000) {
                     double sampleSize;
                     if(scaleByHeight.booleanValue()) {
                        sampleSize = (double)(options.outHeight / 100);
                     } else {
                        sampleSize = (double)(options.outWidth / 100);
                     }

                     options.inSampleSize = (int)Math.pow(2.0D, Math.floor(Math.log(sampleSize) / Math.log(2.0D)));
                  }

                  options.inJustDecodeBounds = false;
               } else {
                  // Unknown bounds leave options null, so the second pass decodes at full size.
                  options = null;
               }

               bis.close();
               if(is != null) {
                  is.close();
               }

               is = (InputStream)(new URL(entry.thumbnail)).getContent();
               bis = new BufferedInputStream(is, 4096);
               bitmap = BitmapFactory.decodeStream(new SkipSafeInputStream(bis), null, options);
               // A failed decode stores an empty thumb, so the row keeps no thumbnail URL.
               if(bitmap == null) {
                  values.put("thumb", "");
               }

               bis.close();
               if(is != null) {
                  is.close();
               }
            } catch (Exception e) {
               // Any fetch or decode error also empties thumb; the row is still inserted below.
               values.put("thumb", "");
               // Closes the stream that was open when the fetch or decode failed.
               try {
                  if(is != null) {
                     is.close();
                  }
               } catch (IOException ignored) {
               }
            }
         }

         // The insert returns the row URI. The bitmap, if any, is written to that URI as JPEG at
         // quality 50, and errors in that write are ignored.
         Uri uri = entry.resolver.insert(EntriesContract.CONTENT_URI, values);
         if(bitmap != null) {
            try {
               OutputStream os = entry.resolver.openOutputStream(uri, "w");
               bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
               os.flush();
               os.close();
            } catch (Exception e) {
            }
         }
      }

   }
}
