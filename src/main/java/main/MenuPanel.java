/*
 * Draws and drives in-game menu widgets for a 176×220 screen: a scrolling item list with tab
 * switching, confirm, option and yes/no dialogs, paged message boxes, and a pool of rising tinted
 * particles. Key presses reach the list and tabs as flags set by requestUp/Down/Left/Right and
 * consumed the next time drawItemList or navigate runs, while the dialogs poll GameCanvas.keyDown
 * themselves. Each dialog method both draws and handles input, so it is called once per frame and
 * returns 0 until the user decides. The choice field is shared by the three dialogs and reset to 0
 * whenever one returns a result. Particles go through spawnParticle, then updateParticles and
 * drawParticles each frame.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.ImageLoader;
import unnamed.Painter;
import unnamed.Screen;
import unnamed.Ticker;

public final class MenuPanel {

    /** Con trỏ item. */
    private int cursor = 0;
    private int lastCursor = 0;
    /** Tab hiện tại. */
    private int tab = 0;
    /** Trạng thái phím. */
    private boolean upRequested = false, downRequested = false, leftRequested = false,
                    rightRequested = false;
    /** Dòng đầu tiên được hiển thị trên panel item. */
    private int scrollTop = 0;

    /** Lựa chọn hộp thoại chọn lựa. */
    private int choice = 0;
    /** Con trỏ nháy. */
    private boolean blink = false;

    private int count = 0;

    /**
     * Column indices into each particle row, with column 0 being y; they must stay distinct and
     * below 8. PHASE: 0 rising, 1 holding, 2 freed on the next update.
     */
    private static final int X = 1, STATE = 2, SPEED = 3, PHASE = 4, COUNT = 5, ACTIVE = 6, COLOR = 7;
    // Chỉ số 0 của mỗi hạt là tọa độ y, các chỉ số còn lại theo các hằng ở trên.
    private int[][] particles = new int[20][8];

    static {
        // Runs once when MenuPanel is first loaded, so an ItemData instance exists before any list
        // is drawn.
        new ItemData();
    }

    /**
     * Vẽ danh sách item lên bảng nền với ô khung.
     * 
     * @param vtItems - danh sách item
     * @param format - mô tả hay lời gọi yêu cầu
     * @param type - loại item muốn lấy
     */
    final void drawItemList(int[][] vtItems, boolean format, int type) {
        // Panel background, then a frame 5 pixels below it; the three white rows are the visible
        // slots the scroll logic keeps the cursor inside.
        GameCanvas.fillPanel(GameCanvas.panelLeft, GameCanvas.panelTop, GameCanvas.panelWidth, GameCanvas.panelHeight);
        GameCanvas.drawFrame(GameCanvas.panelLeft, GameCanvas.panelTop + GameCanvas.panelHeight + 5, GameCanvas.panelWidth, GameCanvas.frameHeight);
        for (int i = 0; i < 3; i++) {
            // Each row is panelWidth - 10 wide and centred on x 88, half the 176-pixel screen;
            // with panelWidth 150 the row is 140 pixels wide starting at x 18.
            Painter.fillRow(Game.graphics, 16777215, 88 - (GameCanvas.panelWidth - 10) / 2, GameCanvas.rowTop + 5 + i * GameCanvas.panelRowStep, GameCanvas.panelWidth - 10, 20);
        }
        // arrayFilter holds indices into vtItems of entries of the requested type, so cursor and
        // scrollTop count positions in this filtered list, not in vtItems.
        int[] arrayFilter = ItemData.filterByType(type, ItemData.countByType(type, vtItems), vtItems);
        String mota = null;
        for (int i = 0; i < arrayFilter.length; i++) {
            // With a row step of 25 and scrollTop 2, row 3 lands at rowTop + 25.
            int ly = GameCanvas.rowTop + i * GameCanvas.panelRowStep - scrollTop * GameCanvas.panelRowStep;
            // Rows scrolled above rowTop or past rowTop + panelHeight - 10 are skipped; the same
            // scroll offset is applied to the highlight and text y below.
            if (ly < GameCanvas.rowTop || ly > GameCanvas.rowTop + GameCanvas.panelHeight - 10) {
                continue;
            }
            if (i == cursor) {
                Painter.fillRow(Game.graphics, 13955323, 88 - (GameCanvas.panelWidth - 10) / 2, GameCanvas.rowTop + 5 + i * GameCanvas.panelRowStep - scrollTop * GameCanvas.panelRowStep, GameCanvas.panelWidth - 10, 20);
            }
            if (format) {
                switch (type) {
                    // In this mode the name comes from column 1 of the vtItems row itself.
                    case 0:case 1:case 2: mota = ItemData.getName(vtItems[arrayFilter[i]][1]); break;
                }
                Dialog.drawOutlinedText(Game.graphics, mota, 88, GameCanvas.rowTop + 8 + i * GameCanvas.panelRowStep + 20 - 2 - scrollTop * GameCanvas.panelRowStep, 7557940, -1, 33);
            } else {
                switch (type) {
                    // Here the filtered index is passed to ItemData instead; a status of 2 appends
                    // "-OK".
                    case 0:case 1:case 2: int itemId = ItemData.getItemId(arrayFilter[i]); mota = ItemData.getName(itemId) + (ItemData.getStatus(arrayFilter[i]) == 2?"-OK":""); break;
                }
                int kind = ItemData.getKind(ItemData.getItemId(arrayFilter[i]));
                // Items whose kind is 1 also show "*" and their amount, such as a name followed by
                // "*3".
                Dialog.drawOutlinedText(Game.graphics, mota + (kind == 1?"*" + ItemData.getAmount(arrayFilter[i]):""), 88, GameCanvas.rowTop + 8 + i * GameCanvas.panelRowStep + 20 - 2 - scrollTop * GameCanvas.panelRowStep, 7557940, -1, 33);
            }
        }
        // Key requests are applied after drawing, so the moved highlight shows on the next frame;
        // the early return leaves a pending down request for the following call.
        if(upRequested) {
            if(cursor > 0) {
                cursor--;
                // Once the cursor moves above scrollTop, the window shifts up one row to follow
                // it.
                if (cursor - scrollTop < 0) {
                    scrollTop--;
                }
            }
            upRequested = false;
            Dialog.setPaging(false);
            return;
        }
        if (downRequested) {
            if(cursor < arrayFilter.length - 1) {
                cursor++;
                // Three rows are visible, so the window scrolls when the cursor would sit more
                // than two rows below scrollTop: with scrollTop 0, moving from 2 to 3 gives 3 - 0
                // > 2 and scrollTop becomes 1.
                if (cursor > 2 && cursor - scrollTop > 2) {
                    scrollTop++;
                }
            }
            downRequested = false;
            Dialog.setPaging(false);
        }
    }

    /**
     *  Cập nhật trạng thái của các tab bằng phím bấm.
     */
    final void navigate() {
        // Left is handled first and returns, so a simultaneous right request waits for the next
        // call; the tab is clamped to 0..2.
        if (leftRequested) {
            tab--;
            // The cursor and scroll reset on every left or right request, even at an edge where
            // the clamp leaves the tab unchanged.
            resetCursor();
            if (tab < 0) {
                tab = 0;
            }
            Dialog.setPaging(false);
            leftRequested = false;
            return;
        }
        if (rightRequested) {
            tab++;
            resetCursor();
            if (tab > 2) {
                tab = 2;
            }
            rightRequested = false;
            Dialog.setPaging(false);
        }
    }

    /**
     * The four request methods only set flags; nothing moves until drawItemList (up, down) or
     * navigate (left, right) consumes them.
     */
    final void requestUp() {
        upRequested = true;
    }
    final void requestDown() {
        downRequested = true;
    }
    final void requestLeft() {
        leftRequested = true;
    }
    final void requestRight() {
        rightRequested = true;
    }

    final void resetCursor() {
        cursor = 0;
        lastCursor = 0;
        scrollTop = 0;
    }

    final int getCursor() {
        return cursor;
    }

    final int getTab() {
        return tab;
    }

    final void resetTab() {
        tab = 0;
    }

    /**
     * Lấy lựa chọn trên hộp thoại chọn lựa.
     * 
     * @return chỉ số lựa chọn hiện tại.
     */
    final int getChoice() {
        return choice;
    }

    /** Reset. */
    final void resetChoice() {
        choice = 0;
    }

    /**
     *  Cập nhật trạng thái của hộp thoại chọn lựa thường nằm dưới đỉnh và có tiêu đề, đáy. 
     * Thường là như câu hỏi.
     * 
     * @param title - Tiêu đề.
     * @param leftLabel  - Nhãn bên trái.
     * @param rightLabel - Nhãn bên phải.
     */
    public final int updateConfirmDialog(String title, String leftLabel, String rightLabel) {
        // Returns 0 while undecided, 1 when confirmed on the left option, and 2 when confirmed on
        // the right option or when mask 65536 is pressed.
        GameCanvas.drawPanel(10, 50, 160, 100);
        // The title starts at (176 - (158 - margin) + 4) >> 1; with a margin of 4 that is x 13.
        Dialog.drawWrappedText(Game.graphics, title, 0, (176 - (158 - Screen.margin) + 4) >> 1, 65 + ((24 - Screen.fontHeight) >> 1), 160 - Screen.margin, Screen.fontHeight);
        if (choice == 0) {
            Painter.drawBox(Game.graphics, 16, 128, 54, 25, 16354824, 9710356);
        } else if (choice == 1) {
            Painter.drawBox(Game.graphics, 107, 128, 54, 25, 16354824, 9710356);
        }
        Dialog.drawOutlinedText(Game.graphics, leftLabel, 16 + ((54 - Screen.font.stringWidth(leftLabel)) >> 1), 128 + ((25 - Screen.fontHeight) >> 1), 16777215, 0, 20);
        Dialog.drawOutlinedText(Game.graphics, rightLabel, 107 + ((54 - Screen.font.stringWidth(rightLabel)) >> 1), 128 + ((25 - Screen.fontHeight) >> 1), 16777215, 0, 20);
        // Once the current page of the title is fully shown, a page advance is requested every 10
        // ticks, so long titles page on their own.
        if (Dialog.isTextComplete() && Ticker.every(10)) {
            Dialog.nextPage();
        }
        if (GameCanvas.keyDown(49184)) {
            Dialog.setPaging(false);
            if (choice == 0) {
                choice = 0;
                return 1;
            }
            choice = 0;
            return 2;
        }
        if (GameCanvas.keyDown(65536)) {
            choice = 0;
            return 2;
        }
        if (GameCanvas.keyDown(4112)) {
            choice = 0;
        } else if (GameCanvas.keyDown(8256)) {
            choice = 1;
        }
        return 0;
    }

    /**
     * Lays options out in equal slots across 160 pixels from x 8, centring each label: with two
     * options spaceX is 80 and the centres are 48 and 128. options must not be empty, since its
     * length is a divisor. Returns 0 while undecided and 1, 2 or 3 on confirm for choice 0, 1 or
     * anything higher.
     */
    public final int updateOptionMenu(String[] options) {
        GameCanvas.drawPanel(10, 70, 160, 60);
        Dialog.drawSoftKeys(Game.graphics, "Đồng ý", "Quay lại", 160, 140, 8);
        int spaceX = 160 / options.length, empX = (Screen.margin << 1) + 8, empY = Screen.fontHeight + 4;
        for (int i = 0; i < options.length; i++) {
            if (choice == i) {
                Painter.drawBox(Game.graphics, 8 + (spaceX / 2) + i * spaceX - (empX / 2), 83, empX, empY, 16707534, 6826508);
            }
            Dialog.drawOutlinedText(Game.graphics, options[i], 8 + (spaceX / 2) + i * spaceX, 85, 15728550, 6566736, 17);
        }
        if (GameCanvas.keyDown(49184)) {
            Dialog.setPaging(false);
            if (choice == 0) {
                choice = 0;
                return 1;
            } else if (choice == 1) {
                choice = 0;
                return 2;
            } else {
                choice = 0;
                return 3;
            }
        } else if (GameCanvas.keyDown(65536)) {
            // Mask 65536 only moves the highlight back to the first option and returns 0; the menu
            // stays open.
            choice = 0;
        } else if (GameCanvas.keyDown(4112)) {
            if (choice > 0) {
                choice--;
            }
        } else if (GameCanvas.keyDown(8256)){
            if (choice < options.length - 1) {
                choice++;
            }            
        }
        return 0;
    }

    /**
     * Two boxes like the confirm dialog but 46 pixels wide at y 98, confirmed with mask 16416;
     * choice stays within 0..1 and the result is 1 for left, 2 for right, 0 otherwise.
     */
    public final int updateYesNoDialog(String leftLabel, String rightLabel) {
        GameCanvas.drawPanel(10, 70, 160, 60);
        if (choice == 0) {
            Painter.drawBox(Game.graphics, 16, 128 - 30, 46, 25, 16707534, 6826508);
        } else if (choice == 1) {
            Painter.drawBox(Game.graphics, 108, 128 - 30, 46, 25, 16707534, 6826508);
        }
        Dialog.drawOutlinedText(Game.graphics, leftLabel, 16 + ((46 - Screen.font.stringWidth(leftLabel)) >> 1), 128 - 30 + ((25 - Screen.fontHeight) >> 1), 15728550, 6566736, 20);
        Dialog.drawOutlinedText(Game.graphics, rightLabel, 108 + ((46 - Screen.font.stringWidth(rightLabel)) >> 1), 128 - 30 + ((25 - Screen.fontHeight) >> 1), 15728550, 6566736, 20);
        if (GameCanvas.keyDown(16416)) {
            Dialog.setPaging(false);
            if (choice == 0) {
                choice = 0;
                return 1;
            } else if (choice == 1) {
                choice = 0;
                return 2;
            }
        } else if (GameCanvas.keyDown(4112)) {
            if (choice > 0) {
                choice--;
            }
        } else if (GameCanvas.keyDown(8256)) {
            if (choice < 1) {
                choice++;
            }
        }
        return 0;
    }

    /**
     * Vẽ hộp notice với nội dung và tự động kích thước.
     * 
     * @param notice Nội dung.
     * @param width Chiều dài, -1 là toàn màn hình.
     * @param height Chiều cao.
     * @param y Tọa độ y.
     */
    public final void showMessage(String notice, int width, int height, int y) {
        // The key icon is loaded on first use and kept in GameCanvas.keyIcon for later calls.
        if (GameCanvas.keyIcon == null) GameCanvas.keyIcon = ImageLoader.load("/menu/key.png");
        if (width == -1) {
            width = 176;
        }

        Painter.dimScreen(Game.graphics);
        // Shift binds looser than subtraction, so 176 - width >> 1 is (176 - width) >> 1, the left
        // edge that centres the box; width 160 gives x 8.
        Dialog.drawWrappedText(Game.graphics, notice, 3160905, 176 - width >> 1, y, width, height);
        // nút hướng dẫn
        if (blink) {
            // The 13×15 hint icon sits in the box's bottom-right corner; its source x toggles
            // between 0 and 13 as blink flips every 3 ticks.
            Painter.drawRegion(Game.graphics, GameCanvas.keyIcon, (176 - width >> 1) + width - 13, y + height - 15, 13, 15, 0, 0);
        } else {
            Painter.drawRegion(Game.graphics, GameCanvas.keyIcon, (176 - width >> 1) + width - 13, y + height - 15, 13, 15, 13, 0);
        }
        if (Ticker.every(3)) {
            blink = !blink;
        }
        // Mask 1 first finishes a partly shown page, then advances pages; when nextPage reports no
        // further page, paging stops and the timer is set to 0.
        if (GameCanvas.keyDown(1)) {
            if (Dialog.isTextComplete()) {
                if (!Dialog.nextPage()) {
                    Dialog.setPaging(false);
                    GameCanvas.setTimer(0);
                }
            } else {
                Dialog.completeText();
            }
        }
    }

    /**
     * Draws the text set by showMessage(String) centred vertically on the 220-pixel screen and
     * returns true only on the press that dismisses its last page, which also clears
     * Game.messageShown.
     */
    public static boolean updateMessageBox(int fillIndex, int fillIndex2) {
        // With a font height of 14, boxHeight is 26 and the outer box top is (220 - 26) >> 1 = 97;
        // the inner box is inset 1 pixel on each side, leaving a border.
        int boxHeight = Screen.fontHeight + 12;
        Painter.drawBox(Game.graphics, -2, 220 - boxHeight >> 1, 180, boxHeight, 16777024, 5115393);
        Painter.drawBox(Game.graphics, -1, 220 - (boxHeight - 2) >> 1, 178, boxHeight - 2, 5115393, 12670208);
        Dialog.drawWrappedText(Game.graphics, GameCanvas.messageText, 16777215, 176 - (178 - Screen.margin) + 4 >> 1, 220 - (boxHeight - 8) + 4 >> 1,
                180 - Screen.margin, boxHeight - 8);
        if (GameCanvas.keyDown(114721)) {
            if (Dialog.isTextComplete()) {
                if (!Dialog.nextPage()) {
                    Dialog.setPaging(false);
                    Game.messageShown = false;
                    GameCanvas.setTimer(0);
                    return true;
                }
            } else {
                Dialog.completeText();
            }
        }
        return false;
    }

    /**
     * Only arms the message by storing the text and setting Game.messageShown; updateMessageBox
     * draws and dismisses it.
     */
    public static void showMessage(String notice) {
        Dialog.setPaging(false);
        Game.messageShown = true;
        GameCanvas.messageText = notice;
    }
    
    
    
    
    /**
     * Takes the first free slot of the 20; when all are active the call does nothing. The particle
     * starts rising at speed -5 with x offset by Ticker.random(20) + 5.
     */
    public final void spawnParticle(int x, int y, int color) {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][ACTIVE] == 0) {
                particles[i][ACTIVE] = 1;
                particles[i][X] = x + Ticker.random(20) + 5;
                particles[i][0] = y;
                particles[i][STATE] = 0;
                particles[i][SPEED] = -5;
                particles[i][PHASE] = 0;
                particles[i][COUNT] = 0;
                particles[i][COLOR] = color;
                break;
            }
        }
    }
    /**
     * Phase 0 adds SPEED to y and makes it one more negative, so the particle speeds up: it lasts
     * 8 updates and rises 5 + 6 + ... + 12 = 68 pixels. Phase 1 runs 6 updates as COUNT falls from
     * 5 to 0, rising 1 pixel each, and the next update frees the slot.
     */
    public final void updateParticles() {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][ACTIVE] == 1) {
                switch (particles[i][PHASE]) {
                    case 0:
                        particles[i][0] += particles[i][SPEED];
                        particles[i][SPEED]--;
                        // Post-increment means the test sees 0 through 7; the update that sees 7
                        // switches to phase 1 with COUNT 5.
                        if(particles[i][COUNT]++ > 6) {
                            particles[i][COUNT] = 5;
                            particles[i][PHASE] = 1;
                            particles[i][SPEED] = -1;
                        }
                        continue;
                    case 1:
                        // The update that sees COUNT 0 sets phase 2 but still moves y by the -1
                        // speed below.
                        if(particles[i][COUNT]-- <= 0) {
                            particles[i][COUNT] = 0;
                            particles[i][PHASE] = 2;
                            particles[i][SPEED] = -1;
                        }
                        particles[i][0] += particles[i][SPEED];
                        continue;
                    // ACTIVE 0 marks the slot free for spawnParticle to reuse.
                    case 2:
                        particles[i][COUNT] = 0;
                        particles[i][PHASE] = 0;
                        particles[i][COLOR] = 0;
                        particles[i][ACTIVE] = 0;
                        continue;
                }
            }
        }
    }
    
    /**
     * Positions are world coordinates, shifted by Game.offsetX and Game.offsetY when drawn; the
     * sprite is loaded once into GameCanvas.sumImages.
     */
    public final void drawParticles() {
        if (GameCanvas.sumImages == null) {
            GameCanvas.sumImages = new Image[1];
            GameCanvas.sumImages[0] = ImageLoader.load("/effect/sum1.png");
        }
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][ACTIVE] == 1) {
                switch (particles[i][PHASE]) {
                    case 0:
                        Painter.drawTintedRegion(Game.graphics, GameCanvas.sumImages[0], particles[i][COLOR], particles[i][X] - Game.offsetX, particles[i][0] - Game.offsetY, 14, 15, 1, 0);
                        break;
                    case 1:
                        // In phase 1 the sprite is drawn COUNT times at one spot, so the
                        // overlapping copies drop from 5 to 0 as the hold counts down; phase 2
                        // particles are not drawn.
                        int times = particles[i][COUNT];
                        for (int j = 0; j < times; j++) {
                            Painter.drawTintedRegion(Game.graphics, GameCanvas.sumImages[0], particles[i][COLOR], particles[i][X] - Game.offsetX, particles[i][0] - Game.offsetY, 14, 15, 1, 0);
                        }
                        break;
                        
                }
            }
        }
        // The clip is set back to the whole 176×220 screen after the particles.
        Painter.setClip(Game.graphics, 0, 0, 176, 220);
    }
}
