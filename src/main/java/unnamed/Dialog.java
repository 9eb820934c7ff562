package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds one text in progress: wrapped to a width, paged by a height, and revealed a few letters a
 * frame like a typewriter. Also draws outlined texts and the two soft key labels.
 */
public final class Dialog {

    /** The text in progress, null when there is none. */
    public static String text = null;
    private static String[] lines = new String[0];
    private static int perPage = 1, page = 0, shown = 0;
    private static boolean paging = false;

    /**
     * Draws the current page of the text. A new text, or any text once paging is off, is wrapped
     * anew and starts again at its first page.
     */
    public static void drawWrappedText(Graphics g, String s, int color, int x, int y, int width,
            int height) {
        if (!paging || !s.equals(text)) {
            Vector wrapped = new Vector();
            int start = 0, n = s.length();
            while (start < n) {
                int end = s.indexOf(' ', start);
                if (end < 0) {
                    end = n;
                }
                while (end < n) {
                    int next = s.indexOf(' ', end + 1);
                    if (next < 0) {
                        next = n;
                    }
                    if (Screen.font.substringWidth(s, start, next - start) > width) {
                        break;
                    }
                    end = next;
                }
                wrapped.addElement(s.substring(start, end));
                start = end + 1;
            }
            lines = new String[wrapped.size()];
            wrapped.copyInto(lines);
            perPage = Math.max(1, height / Screen.fontHeight);
            page = 0;
            shown = 0;
            text = s;
            paging = true;
        }
        g.setColor(color);
        int left = shown;
        for (int i = page * perPage; i < lines.length && i < (page + 1) * perPage && left > 0; i++) {
            g.drawString(lines[i].substring(0, Math.min(left, lines[i].length())), x,
                    y + (i - page * perPage) * Screen.fontHeight, Graphics.TOP | Graphics.LEFT);
            left -= lines[i].length();
        }
        shown = Math.min(shown + 2, pageLength());
    }

    private static int pageLength() {
        int length = 0;
        for (int i = page * perPage; i < lines.length && i < (page + 1) * perPage; i++) {
            length += lines[i].length();
        }
        return length;
    }

    public static boolean isTextComplete() {
        return shown >= pageLength();
    }

    /** Shows the whole current page at once. */
    public static void completeText() {
        shown = pageLength();
    }

    public static boolean hasNextPage() {
        return (page + 1) * perPage < lines.length;
    }

    /** Turns to the next page; false past the last one. */
    public static boolean nextPage() {
        if (!hasNextPage()) {
            return false;
        }
        page++;
        shown = 0;
        return true;
    }

    public static void previousPage() {
        if (page > 0) {
            page--;
            shown = 0;
        }
    }

    public static void setPaging(boolean on) {
        paging = on;
    }

    public static boolean isPaging() {
        return paging;
    }

    /** Forgets the text in progress. */
    public static void reset(boolean on) {
        text = null;
        lines = new String[0];
        page = 0;
        shown = 0;
        paging = on;
    }

    /** Draws the text at the anchor, with a one-pixel outline unless outline is -1. */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int color, int outline,
            int anchor) {
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** The left and right soft key labels, at the bottom corners of the area from x, width wide. */
    public static void drawSoftKeys(Graphics g, String left, String right, int width, int bottom,
            int x) {
        drawOutlinedText(g, left, x + 2, bottom - 2, 16777215, 0, Graphics.BOTTOM | Graphics.LEFT);
        drawOutlinedText(g, right, x + width - 2, bottom - 2, 16777215, 0,
                Graphics.BOTTOM | Graphics.RIGHT);
    }
}
