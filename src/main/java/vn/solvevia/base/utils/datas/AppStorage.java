/*
 * Builds fixed text blocks with StringBuilder: a browser user-agent string, an HTML title for a
 * gift-code dialog, and an HTML page template that embeds a YouTube player.
 */
package vn.solvevia.base.utils.datas;

public class AppStorage {

    /**
     * Unlike the two methods below, this is an instance method, so callers need an AppStorage
     * object; it returns the same string on every call.
     */
    public final String USER_AGENT() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append("Mozilla/5.0 (Linux; U; Android 4.1.2; en-us; ");
        stringBuilder.append("IM-A850L Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 (Mobile; afma-sdk-a-v6.4.1)");
        return stringBuilder.toString();
    }

    /**
     * Returns HTML markup rather than plain text, so the bold tag and the font colour only appear
     * when the text goes through an HTML-aware renderer.
     */
    public static final String DIALOG_GIFTCODE_TITLE() {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append("Nhận <b>");
        builder.append("<font color=\"#65bd30\">");
        builder.append("Giftcode");
        builder.append("</font>");
        builder.append("</b> đổi thưởng");

        return builder.toString();
    }

    /**
     * A String.format template with three %s slots in this order: iframe width, iframe height and
     * video id. The page contains no other percent sign, so formatting with three arguments fills
     * it completely. Zero margin and padding let the iframe start at the page edge.
     */
    public static final String YOUTUBE_IFRAME() {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append("<html><head>");
        builder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        builder.append("<style type=\"text/css\">");
        builder.append("html,body {margin:0;padding:0;}");
        builder.append("</style>");
        builder.append("</head><body>");
        builder.append("<iframe id=\"ytplayer\" type=\"text/html\" width=\"%s\" height=\"%s\" src=\"http://www.youtube.com/embed/%s?rel=0&autoplay=1&showinfo=0\" frameborder=\"0\"></iframe>");
        builder.append("</body></html>");

        return builder.toString();
    }
}
