/*
 * Keeps the owned items as rows of four ints, along with gold, level and HP/MP, and looks up item
 * names and kinds in a catalogue that the constructor reads once. The lookups search the catalogue
 * arrays by id and fall back to "?" or 0 for an unknown id. countByType and filterByType work as a
 * pair: the count sizes the index array.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The owned items, gold and level, and the item catalogue that the constructor loads from
 * /data/items.txt (one item a line: id, kind and name).
 */
public final class ItemData {

    /** Owned items, a row each: tab type, item id, amount, status (2: in use). */
    static int[][] items = {{0, 18, 1, 0}, {1, 1, 1, 2}, {2, 2, 1, 0}};
    static int gold = 0;
    static int level = 1;
    static int hp = 100, mp = 50, maxHp = 100, maxMp = 50;
    static boolean allStagesUnlocked = false;

    private static int[] ids = new int[0], kinds = new int[0];
    private static String[] names = new String[0];

    ItemData() {
        try {
            InputStream in = getClass().getResourceAsStream("/data/items.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads byte by byte into memory so the whole file can be decoded as UTF-8 at once.
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            // Only lines that end in a newline are counted, so a last line without one is not
            // read.
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    count++;
                }
            }
            ids = new int[count];
            kinds = new int[count];
            names = new String[count];
            int start = 0;
            for (int n = 0; n < count; n++) {
                int end = text.indexOf('\n', start);
                // The first two spaces split a line: "18 3 Đá niêm phong" gives id 18, kind 3 and
                // the name with its own spaces kept. trim drops a trailing carriage return.
                int s1 = text.indexOf(' ', start), s2 = text.indexOf(' ', s1 + 1);
                ids[n] = Integer.parseInt(text.substring(start, s1));
                kinds[n] = Integer.parseInt(text.substring(s1 + 1, s2));
                names[n] = text.substring(s2 + 1, end).trim();
                start = end + 1;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private static int find(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    static String getName(int id) {
        int i = find(id);
        return i < 0 ? "?" : names[i];
    }

    static int getKind(int id) {
        int i = find(id);
        return i < 0 ? 0 : kinds[i];
    }

    static int getItemId(int index) {
        return items[index][1];
    }

    static int getAmount(int index) {
        return items[index][2];
    }

    static int getStatus(int index) {
        return items[index][3];
    }

    static int countByType(int type, int[][] rows) {
        int count = 0;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == type) {
                count++;
            }
        }
        return count;
    }

    /** Indices of the rows of the type, in order. */
    static int[] filterByType(int type, int count, int[][] rows) {
        int[] result = new int[count];
        // Stops after count matches, so a count from countByType fills every slot. For example,
        // the default items give filterByType(0, 1, items) = {0}.
        for (int i = 0, n = 0; i < rows.length && n < count; i++) {
            if (rows[i][0] == type) {
                result[n++] = i;
            }
        }
        return result;
    }

    /** Adds the amount to the owned item, or adds the item as a new row. */
    static void addItem(int type, int id, int amount) {
        // Matching is by id alone, so the type of an existing row is left as it is.
        for (int i = 0; i < items.length; i++) {
            if (items[i][1] == id) {
                items[i][2] += amount;
                return;
            }
        }
        // Each new id grows the array by one, copying the row references; the new row starts with
        // status 0.
        int[][] grown = new int[items.length + 1][];
        System.arraycopy(items, 0, grown, 0, items.length);
        grown[items.length] = new int[] {type, id, amount, 0};
        items = grown;
    }

    static void resetItems() {
        items = new int[0][];
    }

    static void addGold(int amount) {
        gold += amount;
    }

    /** HP and MP full again. */
    static void restore() {
        hp = maxHp;
        mp = maxMp;
    }
}
