/*
 * Turns an HTML fragment into a flat, ordered list of Html rows for display. parseHtml hands the
 * body to a Parser, which walks child nodes recursively and collects inline content into one
 * pending HtmlTextList. Block content (img, video, lists, p, div) first flushes that pending run,
 * so rows keep document order. List items are parsed by a nested Parser into their own row lists,
 * and every image and video source goes through handleImageSrc, which reads the shared static
 * BASE_URL.
 */
package com.sytenix.spanhtml;

import android.text.TextUtils;

import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlKnowledge;
import com.sytenix.spanhtml.bean.HtmlLi;
import com.sytenix.spanhtml.bean.HtmlLink;
import com.sytenix.spanhtml.bean.HtmlOl;
import com.sytenix.spanhtml.bean.HtmlTextList;
import com.sytenix.spanhtml.bean.HtmlUl;
import com.sytenix.spanhtml.bean.HtmlVideo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses message HTML into rows: runs of inline text (with links and knowledge entries) become
 * one HtmlTextList; images, videos, lists and standalone line breaks get rows of their own.
 */
public class JsoupUtil {
    /** Server address that relative image and video sources are resolved against. */
    public static String BASE_URL = "";

    /**
     * A null or empty string returns an empty list; the final flush emits the last inline run,
     * which would otherwise be dropped.
     */
    public static ArrayList<Html> parseHtml(String content) {
        ArrayList<Html> result = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        Parser parser = new Parser(result);
        parser.walk(Jsoup.parseBodyFragment(content).body());
        parser.flush();
        return result;
    }

    /**
     * A source starting with "/" is put under BASE_URL; others are returned as they are.
     */
    public static String handleImageSrc(String src) {
        // When BASE_URL ends in "/", one slash is removed so that joining it with "/a.png" leaves
        // a single slash. Protocol-relative "//..." sources and sources with no leading slash pass
        // through unchanged, as they do while BASE_URL is empty.
        if (src != null && src.startsWith("/") && !src.startsWith("//") && !TextUtils.isEmpty(BASE_URL)) {
            return (BASE_URL.endsWith("/") ? BASE_URL.substring(0, BASE_URL.length() - 1) : BASE_URL) + src;
        }
        return src;
    }

    /**
     * out receives the finished rows; text is the run being built and is null between rows.
     */
    private static class Parser {
        private final List<Html> out;
        private HtmlTextList text;

        Parser(List<Html> out) {
            this.out = out;
        }

        /**
         * A run with no items is never emitted; resetting to null makes the next inline node start
         * a fresh row.
         */
        void flush() {
            if (text != null && !text.getItems().isEmpty()) {
                out.add(text);
            }
            text = null;
        }

        private HtmlTextList text() {
            if (text == null) {
                text = new HtmlTextList();
            }
            return text;
        }

        void walk(Element parent) {
            for (Node node : parent.childNodes()) {
                if (node instanceof TextNode) {
                    String s = ((TextNode) node).text();
                    // Whitespace-only text is kept only when it follows items already in the
                    // current run, as the gap between words; so a newline between two p blocks,
                    // arriving after a flush, starts no empty row.
                    if (!s.trim().isEmpty() || (!s.isEmpty() && text != null && !text.getItems().isEmpty())) {
                        text().add(new Html(s));
                    }
                } else if (node instanceof Element) {
                    element((Element) node);
                }
            }
        }

        private void element(Element e) {
            String tag = e.normalName();
            switch (tag) {
                case "br":
                    // A br inside a run becomes a newline within that row and does not flush it;
                    // with no pending items it becomes its own HtmlBr row.
                    if (text != null && !text.getItems().isEmpty()) {
                        text.add(new Html("\n"));
                    } else {
                        out.add(new HtmlBr());
                    }
                    break;
                case "a":
                    // Both kinds keep only e.text(), so any markup nested inside the anchor is
                    // flattened to plain text.
                    if (e.hasAttr("data-knowledge")) {
                        text().add(new HtmlKnowledge(e.text(), e.attr("data-knowledge")));
                    } else {
                        text().add(new HtmlLink(e.text(), e.attr("href")));
                    }
                    break;
                case "img":
                    flush();
                    out.add(new HtmlImage(handleImageSrc(e.attr("src")), ratio(e)));
                    break;
                case "video":
                    flush();
                    String src = e.attr("src");
                    // Without a src attribute, the first descendant source element supplies it.
                    if (TextUtils.isEmpty(src) && e.selectFirst("source") != null) {
                        src = e.selectFirst("source").attr("src");
                    }
                    out.add(new HtmlVideo(handleImageSrc(src)));
                    break;
                case "ol":
                case "ul":
                    flush();
                    List<HtmlLi> lis = new ArrayList<>();
                    // Only direct li children are read, each through a separate Parser, so item
                    // text never merges into the outer pending run; a ul also keeps its style
                    // attribute.
                    for (Element li : e.children()) {
                        if ("li".equals(li.normalName())) {
                            ArrayList<Html> items = new ArrayList<>();
                            Parser sub = new Parser(items);
                            sub.walk(li);
                            sub.flush();
                            lis.add(new HtmlLi(items));
                        }
                    }
                    out.add("ol".equals(tag) ? new HtmlOl(lis) : new HtmlUl(lis, e.attr("style")));
                    break;
                case "p":
                case "div":
                    // Flushing on both sides makes a p or div always bound its own rows, even when
                    // inline text surrounds it.
                    flush();
                    walk(e);
                    flush();
                    break;
                default:
                    // Any other tag, such as span or b, is transparent: its children join the
                    // current run.
                    walk(e);
                    break;
            }
        }

        /**
         * A width of "300" and a height of "150" give 2.0. A missing or non-numeric attribute
         * (parseFloat throws on "") or a height that is not positive gives 0.
         */
        private static float ratio(Element img) {
            try {
                float w = Float.parseFloat(img.attr("width"));
                float h = Float.parseFloat(img.attr("height"));
                return h > 0 ? w / h : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
