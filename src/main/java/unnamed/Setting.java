package unnamed;

/** The game's setting switch; PurchaseFlow turns it off when a declined stage unlock costs points. */
public final class Setting {

    public static boolean active = true;
}
