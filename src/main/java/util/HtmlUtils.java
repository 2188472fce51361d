package util;

import java.util.regex.Pattern;

public class HtmlUtils {
    /**
     * Matches opening, closing and self-closing tags such as <b>, </p> and <br/>; a lone '<' does
     * not count.
     */
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?\\s*>");

    /** True when the text holds at least one HTML tag. */
    public static boolean isHtml(String text) {
        return text != null && TAG.matcher(text).find();
    }
}
