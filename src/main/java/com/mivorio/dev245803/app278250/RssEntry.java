/*
 * Collects one feed item's fields as a parser reports them by name, resolving relative links
 * against base URLs. reset clears the per-item fields for the next item, while the feed base URL,
 * channel image and fetch time persist across items.
 */
package com.mivorio.dev245803.app278250;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class RssEntry {
    boolean fresh;
    String guid;
    String link;
    /**
     * Item-level base for relative links, built from xmlbase values and cleared by reset.
     */
    private String baseUrl;
    String pubDate;
    /**
     * Feed-level base set by feed_xmlbase; it survives reset and seeds baseUrl.
     */
    private String feedBaseUrl;
    String channelImage;
    String description;
    String title;
    boolean cacheEnabled;
    String content;
    String encoded;
    boolean hasDate;
    String mediaLink;
    String thumbnail;
    ContentResolver resolver;
    long timestamp;
    String updatedDate;
    String fetchedDate;
    boolean useCache;

    RssEntry(ContentResolver resolver, long timestamp, boolean useCache, boolean cacheEnabled) {
        this.cacheEnabled = false;
        this.useCache = useCache;
        this.resolver = resolver;
        this.timestamp = timestamp;
        this.cacheEnabled = cacheEnabled;
        fetchedDate = "";
        fetchedDate = RefreshDateUtils.now();

        // reset must run after fetchedDate is set, because it copies fetchedDate into pubDate.
        reset();

        this.feedBaseUrl = "";
        this.channelImage = "";
    }

    /**
     * An item with no pubdate field keeps the fetch time as its date; fresh returns to true and
     * hasDate to false.
     */
    public final void reset() {
        this.title = "";
        this.guid = "";
        this.link = "";
        this.mediaLink = "";
        this.thumbnail = "";
        this.description = "";
        this.content = "";
        this.pubDate = this.fetchedDate;
        this.updatedDate = "";
        this.encoded = "";
        this.baseUrl = "";
        this.fresh = true;
        this.hasDate = false;
    }

    /**
     * Dispatches on the field name and ignores names not listed; text fields append and URL fields
     * resolve against baseUrl.
     */
    public final void setField(String name, String value) {
        if (name == "title") {
            title = value;
        } else if (name == "guid") {
            guid = value;
        } else if (name == "link") {
            value = value.startsWith("/") ? value.substring(1) : value;
            if (value != null) {
                link = baseUrl.equals("") || value.indexOf("http://") != -1 || value.indexOf("https://") != -1 ?
                       value : baseUrl + "/" + value;
            }
            // NUL characters are removed and surrounding whitespace trimmed; the media link below
            // is not trimmed.
            link = link.replaceAll("\0", "");
            link = link.trim();
        } else if (name == "media_link") {
            value = value.startsWith("/") ? value.substring(1) : value;
            if (value != null) {
                mediaLink = baseUrl.equals("") || value.indexOf("http://") != -1 || value.indexOf("https://") != -1 ?
                            value : baseUrl + "/" + value;
            }
            mediaLink = mediaLink.replaceAll("\0", "");
        } else if (name == "description") {
            // Repeated description or content values are joined with one space, so "a" then "b"
            // gives "a b".
            if (!description.equals("")) {
                description = description + " ";
            }
            description = description + value;
        } else if (name == "content") {
            if (!content.equals("")) {
                content = content + " ";
            }
            content = content + value;
        } else if (name == "pubdate") {
            // Either date field sets hasDate; updated is kept apart from pubDate.
            hasDate = true;
            pubDate = RefreshDateUtils.formatDate(value);
        } else if (name == "updated") {
            hasDate = true;
            updatedDate = RefreshDateUtils.formatDate(value);
        } else if (name == "thumb") {
            thumbnail = value;
        } else if (name == "encoded") {
            encoded = value;
        } else if (name == "xmlbase") {
            // One leading and one trailing slash are stripped, then nested values stack: with feed
            // base "root", "/news/" gives "root/news", and a later "x" gives "root/news/x".
            value = value.startsWith("/") ? value.substring(1) : value;
            value = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;

            if (!baseUrl.equals("")) {
                baseUrl = baseUrl + "/" + value;
            } else if (!feedBaseUrl.equals("")) {
                baseUrl = feedBaseUrl + "/" + value;
            } else {
                baseUrl = value;
            }
        } else if (name == "feed_xmlbase") {
            // Drop a trailing file name from the feed's base URL
            int start = value.lastIndexOf("/");
            // For example, "feed/rss.xml" becomes "feed", because the part after the last slash
            // contains a dot.
            if (start != -1 && value.indexOf(".", start) != -1) {
                value = value.substring(0, start);
            }
            value = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
            feedBaseUrl = value;
        } else if (name == "channel_image") {
            channelImage = value;
        }
    }

    /**
     * Only fills an empty thumbnail, from the src of the first img in the HTML content; returns
     * true only when this call left a non-empty thumbnail, and false if one already existed.
     */
    final boolean extractThumbnail(String content) {
        if (this.thumbnail == null || this.thumbnail.equals("")) {
            Document doc = Jsoup.parse(content);
            if (doc == null) {
                doc = Jsoup.parseBodyFragment(content);
            }

            if (doc != null) {
                Element element = doc.select("img").first();
                if (element != null) {
                    this.thumbnail = element.attr("src");
                }
            }

            return this.thumbnail != null && !this.thumbnail.equals("");
        }

        return false;
    }
}
