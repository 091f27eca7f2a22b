/*
 * Turns an HTML fragment into an ordered list of rows using jsoup. When a tag is set, it makes one
 * row per matching element and nothing else. Otherwise walk goes through the body's child nodes in
 * order and collects text and media-free markup into a shared buffer. That buffer is flushed to a
 * TextItem at each media element, at block boundaries around media, and, in layout mode 2, at
 * every block element. The buffer, hasText and block fields carry state across walk, append and
 * flush within one parse call, so one instance cannot run two parses at once.
 */
package core.news.parse;

import core.news.adapter.item.ImageItem;
import core.news.adapter.item.TextItem;
import core.news.adapter.item.VideoItem;
import core.news.data.base.IFlexItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Splits an HTML body into rows: TextItem for text (HTML kept), ImageItem for img, and the
 * handler's item (or a VideoItem) for video tags.
 */
public class ContentParser {
    /**
     * Used when parse gets no inVideoKeys; img counts as media in addition to these.
     */
    private static final List<String> DEFAULT_VIDEO_TAGS = Arrays.asList("iframe", "video", "embed");
    /**
     * Matched against the lowercased link with query and fragment cut off.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m3u8", ".webm", ".3gp", ".mkv", ".mov", ".mpd"};

    /**
     * Null turns every supported tag into rows; otherwise only elements with this tag.
     */
    private final String tag;
    private ElementHandler handler;
    private ParseOptions options;
    private List<String> videoTags;
    /**
     * Markup of the current text run; append adds to it and flush empties it.
     */
    private final StringBuilder html = new StringBuilder();
    /**
     * Whether the current run holds non-blank text; a run of whitespace or empty tags makes no
     * row.
     */
    private boolean hasText;
    /**
     * First block element that opened the current run; its style attribute decides the TextItem's
     * gravity.
     */
    private Element block;
    /**
     * Set only by the two-argument parse, so the four-argument form keeps whatever base the last
     * such call left.
     */
    private String baseUri = "";

    public ContentParser() {
        this(null);
    }

    public ContentParser(String tag) {
        this.tag = tag;
    }

    /**
     * True for a direct media file link, which the native player can play.
     */
    public static boolean isMediaFileLink(String url) {
        if (url == null) {
            return false;
        }
        // For "a/clip.MP4?t=3", lowercasing and cutting at the first ? or # leaves "a/clip.mp4",
        // which ends with .mp4.
        String path = url.toLowerCase().split("[?#]")[0];
        for (String ext : VIDEO_EXTENSIONS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * baseUri resolves relative src links; "" keeps them as written.
     */
    public List<? extends IFlexItem> parse(String baseUri, String html) {
        this.baseUri = baseUri != null ? baseUri : "";
        // Runs with no handler and default options, so video tags fall back to the built-in
        // VideoItem.
        return parse(html, null, new ParseOptions(), null);
    }

    /**
     * Returns a mutable list, empty for null input. inVideoKeys are the tags handed to the handler;
     * null means iframe, video and embed.
     */
    public List<IFlexItem> parse(String text, ElementHandler handler, ParseOptions options, String[] inVideoKeys) {
        this.handler = handler;
        this.options = options != null ? options : new ParseOptions();
        // handler, options and video tags replace those of any earlier call on this instance.
        this.videoTags = inVideoKeys != null ? Arrays.asList(inVideoKeys) : DEFAULT_VIDEO_TAGS;
        List<IFlexItem> items = new ArrayList<>();
        if (text == null) {
            return items;
        }
        // Parsing as a body fragment gives a body element even for a bare snippet, and the base
        // lets absUrl resolve relative src values.
        Element body = Jsoup.parseBodyFragment(text, baseUri).body();
        if (tag != null) {
            // Nothing is buffered in tag mode: each match becomes one row through createItem, and
            // matches that give no item are dropped.
            for (Element e : body.select(tag)) {
                addItem(items, createItem(e));
            }
            return items;
        }
        walk(body, items);
        // Emits the text left after the last media element.
        flush(items);
        return items;
    }

    private void walk(Element parent, List<IFlexItem> items) {
        for (Node node : parent.childNodes()) {
            // Text goes in as its outerHtml so entities stay escaped, while its plain text decides
            // whether the run has content.
            if (node instanceof TextNode) {
                append(node.outerHtml(), ((TextNode) node).text());
            } else if (node instanceof Element) {
                Element e = (Element) node;
                // A media element ends the current text run, so rows keep document order: text
                // before it, then the media row.
                if (isMedia(e)) {
                    flush(items);
                    addItem(items, createItem(e));
                } else if (containsMedia(e)) {
                    // The media splits the element; its own tags are dropped.
                    if (e.isBlock()) {
                        // A block container with media is cut off from the text around it; an
                        // inline one lets its text join the neighbouring runs.
                        flush(items);
                    }
                    walk(e, items);
                    if (e.isBlock()) {
                        flush(items);
                    }
                } else {
                    // Only layoutMode 2 gives each media-free block its own row; in other modes
                    // blocks join the running text.
                    boolean split = e.isBlock() && options.layoutMode == 2;
                    if (split) {
                        flush(items);
                    }
                    // The block is recorded only while the run has no text yet, so the style comes
                    // from the block that opens the run.
                    if (!hasText && e.isBlock()) {
                        block = e;
                    }
                    append(e.outerHtml(), e.text());
                    if (split) {
                        flush(items);
                    }
                }
            }
        }
    }

    private void append(String part, String plain) {
        html.append(part);
        // The flag stays set once any piece of the run had text.
        hasText |= !StringUtil.isBlank(plain);
    }

    /**
     * Turns the collected HTML into one TextItem, when it holds any text.
     */
    private void flush(List<IFlexItem> items) {
        // A run without text makes no row, but the state is still reset below.
        if (hasText) {
            TextItem item = new TextItem();
            item.setText(html.toString().trim());
            if (block != null && block.hasAttr("style")) {
                TextStyle style = new TextStyle();
                style.applyStyle(parseStyle(block.attr("style")));
                // An align of 0 is taken as no alignment and leaves the TextItem's own gravity.
                if (style.getAlign() != 0) {
                    item.setGravity(style.getAlign());
                }
            }
            items.add(item);
        }
        // Reset for the next run; without it earlier text would repeat in later rows.
        html.setLength(0);
        hasText = false;
        block = null;
    }

    private static HashMap<String, String> parseStyle(String style) {
        HashMap<String, String> map = new HashMap<>();
        for (String rule : style.split(";")) {
            // Splits on the first colon only, so values that hold colons stay whole. For
            // "Text-Align: Center; " the map gets text-align=center, and the empty last rule is
            // skipped.
            String[] pair = rule.split(":", 2);
            if (pair.length == 2) {
                map.put(pair[0].trim().toLowerCase(), pair[1].trim().toLowerCase());
            }
        }
        return map;
    }

    private boolean isMedia(Element e) {
        return "img".equals(e.tagName()) || videoTags.contains(e.tagName());
    }

    private boolean containsMedia(Element e) {
        // getAllElements includes e itself, which is skipped here because isMedia already covers
        // e.
        for (Element child : e.getAllElements()) {
            if (child != e && isMedia(child)) {
                return true;
            }
        }
        return false;
    }

    private IFlexItem createItem(Element e) {
        String name = e.tagName();
        // absUrl gives an empty string when src is missing or cannot be resolved, so the raw
        // attribute is tried next.
        String src = e.absUrl("src");
        if (src.isEmpty()) {
            src = e.attr("src");
        }
        if ("img".equals(name)) {
            // An img without src makes no row.
            if (StringUtil.isBlank(src)) {
                return null;
            }
            ImageItem item = new ImageItem();
            item.setLink(src);
            return item;
        }
        IFlexItem item = null;
        // A VideoElementHandler sees every attribute of the element; any other handler sees only
        // the tag name and src.
        if (handler instanceof VideoElementHandler) {
            VideoElementHandler videoHandler = (VideoElementHandler) handler;
            Map<String, String> attrs = new HashMap<>();
            for (Attribute a : e.attributes()) {
                attrs.put(a.getKey(), a.getValue());
            }
            if (videoHandler.handlesAttributes(name, attrs)) {
                item = videoHandler.createItemFromAttributes(name, attrs);
            }
        } else if (handler != null && handler.handles(name, src)) {
            item = handler.createItem(name, src);
        }
        // The built-in fallback covers only video tags; an iframe or embed that no handler took
        // makes no row.
        if (item == null && "video".equals(name)) {
            if (StringUtil.isBlank(src)) {
                // A video may name its source in a child source element; attr takes the first
                // match that has src.
                src = e.select("source[src]").attr("src");
            }
            if (!StringUtil.isBlank(src)) {
                VideoItem video = new VideoItem();
                video.setLink(src);
                // Direct media files get view type 1040 and other links get 1035.
                video.setViewType(isMediaFileLink(video.getLink()) ? 1040 : 1035);
                item = video;
            }
        }
        return item;
    }

    private static void addItem(List<IFlexItem> items, IFlexItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Turns a media element into a row.
     */
    public interface ElementHandler {
        boolean handles(String tagName, String url);

        IFlexItem createItem(String tagName, String url);
    }

    /**
     * A handler that reads all attributes of the element. The parser calls handlesAttributes and,
     * when true, createItemFromAttributes, once per element.
     */
    public abstract static class VideoElementHandler implements ElementHandler {
        public abstract boolean handlesAttributes(String tagName, Map<String, String> attrs);

        public abstract IFlexItem createItemFromAttributes(String tagName, Map<String, String> attrs);

        @Override
        public boolean handles(String tagName, String url) {
            // The single-url form passes a read-only map whose only entry is src, so
            // handlesAttributes must accept that shape.
            return handlesAttributes(tagName, Collections.singletonMap("src", url));
        }

        @Override
        public IFlexItem createItem(String tagName, String url) {
            return createItemFromAttributes(tagName, Collections.singletonMap("src", url));
        }
    }

    public static class ParseOptions {
        /**
         * 2 gives one text row per block element; other values join the text between media.
         */
        public int layoutMode;
    }
}
