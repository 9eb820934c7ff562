/*
 * Runs the game's screens one frame at a time. render paints the background and then gives the
 * frame to the message box if one is shown, otherwise to PurchaseFlow, otherwise to the screen in
 * gameState. update then ends the frame. The screens and GameCanvas share the static key masks,
 * gameState and graphics, so render must run before update in each frame. A screen changes through
 * open, which also drops key presses for a short while so the key that chose it does not act on
 * the new screen.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.Dialog;
import unnamed.Painter;
import unnamed.Ticker;

/**
 * The game's state and its screens. Each frame render draws and runs the current screen, then
 * update ends the frame.
 */
public final class Game {

    /** The screens, in gameState; 7, the menu, is where PurchaseFlow sends the game. */
    static final int GUIDE = 0, MENU = 7, ITEMS = 8, SHOP = 9, SAVE = 10, EXIT = 11;

    /** Key masks: down in this frame, kept down across frames, released without being kept. */
    static int currentKeys = 0, heldKeys = 0, releasedKeys = 0;
    /** Frames during which presses are dropped, counted down by update. */
    static int inputLock = 0;
    static int gameState = GUIDE;
    static int room = 0;
    static int offsetX = 0, offsetY = 0;
    /**
     * While messageShown is true, the message box takes every frame, and closing it leads to MENU.
     */
    static boolean messageShown = false, revived = false;
    static Player[] players = {new Player()};
    /**
     * Set at the start of each render so the static drawing helpers paint on this frame's
     * Graphics.
     */
    static Graphics graphics;

    private static final String GUIDE_TEXT = "Mũi tên hoặc 2, 4, 6, 8: di chuyển. Phím giữa hoặc 5: "
            + "chọn. Phím mềm trái: đồng ý. Phím mềm phải: quay lại. Nhấn 0 để xem tiếp.";
    private static final String[] MENU_ITEMS = {"Túi", "Mua", "Lưu"};
    /** In the order of PurchaseFlow.startPurchase: stages, revive, seal stone, gold. */
    private static final String[] SHOP_ITEMS = {"Màn", "Hồi", "Đá", "Vàng"};
    private static final String[] TABS = {"Đạo cụ", "Vũ khí", "Giáp"};

    final MenuPanel menu = new MenuPanel();
    /**
     * Whether PurchaseFlow was busy after the previous frame.
     */
    private boolean purchasing = false;

    Game() {
        PurchaseFlow.loadData();
    }

    /**
     * open runs inside render, so update lowers this lock of 2 once at the end of that frame and
     * once at the end of the next. Presses until then are dropped.
     */
    private static void open(int state) {
        gameState = state;
        inputLock = 2;
    }

    void render(Graphics g) {
        graphics = g;
        Painter.fill(g, 16775392);
        if (messageShown) {
            if (MenuPanel.updateMessageBox(0, 0)) {
                open(MENU);
            }
            return;
        }
        // The frame that closes a purchase still owns its key.
        boolean purchased = purchasing;
        purchasing = PurchaseFlow.updatePurchase();
        if (purchasing || purchased) {
            return;
        }
        switch (gameState) {
            case GUIDE:
                menu.showMessage(GUIDE_TEXT, 160, 60, 80);
                if (!Dialog.isPaging()) {
                    open(MENU);
                }
                break;
            case MENU:
                Dialog.drawOutlinedText(g, "Cấp " + ItemData.level + "  Vàng " + ItemData.gold
                        + "  Điểm " + players[0].points, 88, 30, 15728550, 6566736, 17);
                // A nonzero entry n opens state MENU + n: 1 gives ITEMS, 2 gives SHOP and 3 gives
                // SAVE.
                int entry = menu.updateOptionMenu(MENU_ITEMS);
                if (entry != 0) {
                    open(MENU + entry);
                } else if (GameCanvas.keyDown(65536)) {
                    open(EXIT);
                }
                break;
            case ITEMS:
                // Each mask pairs an arrow with its number key: 1028 is UP and 2, 2304 is DOWN and
                // 8, 4112 is LEFT and 4, and 8256 is RIGHT and 6.
                if (GameCanvas.keyDown(1028)) {
                    menu.requestUp();
                } else if (GameCanvas.keyDown(2304)) {
                    menu.requestDown();
                } else if (GameCanvas.keyDown(4112)) {
                    menu.requestLeft();
                } else if (GameCanvas.keyDown(8256)) {
                    menu.requestRight();
                }
                menu.navigate();
                menu.drawItemList(ItemData.items, false, menu.getTab());
                Dialog.drawOutlinedText(g, "< " + TABS[menu.getTab()] + " >", 88,
                        GameCanvas.panelTop + GameCanvas.panelHeight + 18, 15728550, 6566736, 17);
                // 49184 covers key 5, FIRE and the left soft key. The row is clamped to the third,
                // so cursor 4 puts the particle at 40 + 2 * 25 = 90.
                if (GameCanvas.keyDown(49184)) {
                    menu.spawnParticle(50, GameCanvas.rowTop
                            + Math.min(menu.getCursor(), 2) * GameCanvas.panelRowStep, 16766720);
                }
                menu.updateParticles();
                menu.drawParticles();
                Dialog.drawSoftKeys(g, "", "Quay lại", 176, 220, 0);
                if (GameCanvas.keyDown(65536)) {
                    open(MENU);
                }
                break;
            case SHOP:
                // Read before updateOptionMenu, so the purchase started is the entry that was
                // highlighted as the frame began.
                int choice = menu.getChoice();
                if (menu.updateOptionMenu(SHOP_ITEMS) != 0) {
                    PurchaseFlow.startPurchase(choice);
                } else if (GameCanvas.keyDown(65536)) {
                    open(MENU);
                }
                break;
            case SAVE:
                int answer = menu.updateYesNoDialog("Có", "Không");
                Dialog.drawOutlinedText(g, "Lưu game?", 88, 76, 15728550, 6566736, 17);
                if (answer == 1) {
                    PurchaseFlow.saveData();
                    // The message box then takes over, and closing it returns to MENU.
                    MenuPanel.showMessage("Đã lưu game.");
                } else if (answer == 2) {
                    open(MENU);
                }
                break;
            case EXIT:
                int exit = menu.updateConfirmDialog("Thoát game?", "Có", "Không");
                if (exit == 1) {
                    cMIDlet.exit();
                } else if (exit == 2) {
                    open(MENU);
                }
                break;
            default:
                break;
        }
    }

    /** Ends the frame: keys not kept down count for this frame only. */
    void update() {
        // Only keys in heldKeys survive to the next frame, so a plain press acts for one frame.
        currentKeys &= heldKeys;
        releasedKeys = 0;
        if (inputLock > 0) {
            inputLock--;
        }
        Ticker.time++;
    }
}
