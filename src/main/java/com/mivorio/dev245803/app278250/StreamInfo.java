/*
 * Holds one immutable status reading of a SHOUTcast stream. The constructor is package-private, so
 * only code in this package builds readings. empty() returns one shared sentinel with every count
 * at zero and an empty title.
 */
package com.mivorio.dev245803.app278250;

/**
 * The status a SHOUTcast server reports for its stream: listener counts, stream status, bitrate
 * and the song playing.
 */
public final class StreamInfo {
   /**
    * Because callers compare by identity, a new StreamInfo built with these same zero values is
    * not treated as empty.
    */
   private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

   private final int currentListeners;
   private final int status;
   private final int peakListeners;
   private final int maxListeners;
   private final int uniqueListeners;
   private final int bitrate;
   private final String songTitle;

   /**
    * Values are stored exactly as given, with no range or null checks.
    */
   StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String songTitle) {
      this.currentListeners = currentListeners;
      this.status = status;
      this.peakListeners = peakListeners;
      this.maxListeners = maxListeners;
      this.uniqueListeners = uniqueListeners;
      this.bitrate = bitrate;
      this.songTitle = songTitle;
   }

   /** The one instance that stands for "no status"; callers compare by identity. */
   public static StreamInfo empty() {
      return EMPTY;
   }

   public String getSongTitle() {
      return this.songTitle;
   }

   /** 0 when the stream is offline. */
   public int getStatus() {
      return this.status;
   }

   public int getCurrentListeners() {
      return this.currentListeners;
   }

   public int getUniqueListeners() {
      return this.uniqueListeners;
   }

   public int getPeakListeners() {
      return this.peakListeners;
   }

   public int getMaxListeners() {
      return this.maxListeners;
   }

   public int getBitrate() {
      return this.bitrate;
   }
}
