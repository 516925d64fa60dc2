/*
 * Parses an HTML string into a jsoup Document with an empty base URI.
 */
package app.html;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class HtmlParser {
    public static Document parseHtml(String html) {
        return Parser.parse(html, "");
    }
}
