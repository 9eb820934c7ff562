/*
 * Runs a frame-by-frame SMS purchase dialog for four kinds of reward and persists its results.
 * startPurchase maps a menu choice to an item index and arms the flow. The caller then invokes
 * updatePurchase once per frame: it draws the current dialog and steps a small state machine
 * through describe-and-confirm, sending, success, failure or decline. When Inventory's counts
 * cover the required count, grantReward applies the reward, deducts the count and calls saveData.
 * saveData and loadData keep purchase limits, the unlock flag, level and an item-18 quantity in
 * one record of a record store; all of this state is static and shared.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Dialog;
import unnamed.Inventory;
import unnamed.Painter;
import unnamed.Screen;
import unnamed.Setting;

public final class PurchaseFlow {
    static boolean featureEnabled = true;
    /**
     * Instance used only for send; the counts, refresh, sending flag and result are read through
     * Inventory's static members.
     */
    private static Inventory smsSender = new Inventory();
    /**
     * True while a purchase dialog is active; updatePurchase returns it so the caller knows
     * whether to keep calling each frame.
     */
    private static boolean busy = false;

    //<editor-fold defaultstate="collapsed" desc="===== TIN NHẮN VÀ ĐẦU SỐ QUA ĐƯỜNG SMS =====">
    private static String[] smsKeywords =
            {"SMS GAME1", "SMS GAME4", "SMS GAME2", "SMS GAME3"};
    /**
     * Parallel to smsKeywords and indexed by selectedIndex; startPurchase only produces indices 0
     * to 3, so four entries match the eight-entry tables for those indices.
     */
    private static String[] smsShortCodes =
            {"8785", "8785", "8785", "8785"};
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="===== GIÁ TIỀN QUA ĐƯỜNG SMS =====">
    private static int[] requiredCounts =
            {1, 1, 1, 1, 1, 1, 1, 1};
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="===== MÔ TẢ CÁC MẶT HÀNG =====">
    private static String[] itemDescriptions =
            {"Để nhận 1 viên đá niêm phong (thần ký) giúp hóa giải phong ấn 1 vũ khí và được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 0 đồng",
                    "Nhận thêm 20000 vàng cộng thêm 8888 tiền vàng nữa chỉ với 0 đồng",
                    "Điều gì sẽ xảy ra sau khi Đổng Trác đưa Điêu Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn sẽ được nhận 8888 vàng. Chỉ với 0 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.",
                    "Hồi sinh ngay, có thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 0 đồng sau đó ấn OK là có thể nâng cấp cho nhân vật của bạn.",
                    "Để nhận 1 viên đá niêm phong (thần ký) giúp hóa giải phong ấn 1 vũ khí và được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 0 đồng",
                    "Nhận thêm 20000 vàng cộng thêm 8888 tiền vàng nữa chỉ với 0 đồng",
                    "Điều gì sẽ xảy ra sau khi Đổng Trác đưa Điêu Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn sẽ được nhận 8888 vàng. Chỉ với 0 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.",
                    "Hồi sinh ngay, có thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 0 đồng sau đó ấn OK là có thể nâng cấp cho nhân vật của bạn."};
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="===== GIỚI HẠN MUA HÀNG BẰNG TIN NHẮN VÀ CÁC BIẾN TRẠNG THÁI =====">
    private static int[] purchaseLimits =
            {-1, -1, 1, -1, -1, -1, 1, -1};
    /**
     * The reward kind is selectedIndex % (requiredCounts.length / 2), i.e. modulo 4, so indices 4
     * to 7 would repeat kinds 0 to 3.
     */
    public static int selectedIndex = 0;
    /**
     * 0 is the first frame of the description, 1 waits for a confirm or decline key, 2 waits for
     * the send, 3 is success, 4 is failure and 5 is decline.
     */
    private static int state = 0;
    /**
     * Set on the first frame the success text is complete, so the closing key is only honoured
     * from the next frame on.
     */
    private static boolean awaitingConfirm = false;
    /**
     * Scratch holder for the item-18 quantity during save and load; loadData puts it back to 0
     * afterwards.
     */
    private static int savedSlot = 0;
    //</editor-fold>

    static {
        // Bảng cục bộ, không được dùng tới
        int[] amounts = {2, 2, 4, 2, 2, 2, 4, 2};
        String[][] codes =
                {
                        {"03", "06", "01", "02", "03", "06", "01", "02"},
                        {"01", "02", "03", "04", "01", "02", "03", "04"},};
    }

    /**
     * The menu index must be 0 to 3 or the table lookup throws; for example menu 0 becomes item 2
     * and menu 2 becomes item 0.
     */
    public static void startPurchase(int index) {
        int[] indexTable = {2, 3, 0, 1};
        index = indexTable[index];
        // Item 2 is refused once all stages are unlocked and item 3 while they are not; on refusal
        // busy and state are left untouched.
        if ((ItemData.allStagesUnlocked && index == 2) || (!ItemData.allStagesUnlocked && index == 3)) {
            return;
        }
        Dialog.reset(false);
        selectedIndex = index;
        state = 0;
        busy = true;
    }

    /**
     * Paints the background, runs the current state, and returns busy; when busy is false it does
     * nothing and returns false. Cases that break fall through to the shared teardown at the end.
     */
    public static boolean updatePurchase() {
        if (busy) {
            Painter.fill(Game.graphics, 536648);
            switch (state) {
                case 0:
                case 1:
                {
                    // Hiển thị nội dung mô tả, rồi xác nhận việc gửi tin
                    if (purchaseLimits[selectedIndex] == 0) {
                        // purchaseLimits uses -1 for unlimited, a positive value for purchases
                        // left and 0 for exhausted; at 0 this notice is shown and, once complete,
                        // the break below ends the flow.
                        drawDialog("Tính năng này được bật, không bật lại", 176, 180, 20);
                        if (!Dialog.isTextComplete()) {
                            return busy;
                        }
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(itemDescriptions[selectedIndex]);
                        Inventory.refresh();
                        drawDialog(buffer.toString(), 156, 180, 20);
                        // Soft keys appear only after the whole text has been revealed on its last
                        // page.
                        if (Dialog.isTextComplete() && !Dialog.hasNextPage()) {
                            Dialog.drawSoftKeys(Game.graphics, "Đồng ý", "Không", 176, 220, 0);
                            // State 0 only switches to 1 here, so key checks begin on the
                            // following frame and a key that finished paging cannot also confirm.
                            if (state == 1) {
                                if (GameCanvas.keyDown(32768))
                                {
                                	Inventory.refresh();
                                    // With a required count of 1 and a stored count of 1,
                                    // remaining is 0 and the reward is granted at once without
                                    // sending a message.
                                    int remaining = requiredCounts[selectedIndex]
                                            - Inventory.counts[selectedIndex];
                                    if (remaining <= 0) {
                                        grantReward();
                                        state = 3;
                                    } else {
                                        Object object = null;
                                        Object object2 = null;
                                        // A missing keyword goes straight to the failure state
                                        // instead of sending.
                                        if ((object2 = smsKeywords[selectedIndex]) == null) {
                                            state = 4;
                                            return busy;
                                        }
                                        String code = smsShortCodes[selectedIndex];
                                        // Sends the shortfall with the short code and keyword,
                                        // then waits for completion in state 2.
                                        smsSender
                                                .send(requiredCounts[selectedIndex]
                                                                - Inventory.counts[selectedIndex],
                                                        code, (String) object2);
                                        state = 2;
                                    }
                                    Dialog.reset(false);
                                } else if (GameCanvas.keyDown(65536)) {
                                    state = 5;
                                }
                            } else {
                                state = 1;
                            }
                        }
                        return busy;
                    }
                }
                break;

                case 2:
                    // Đang gửi – nếu đã xong, kiểm tra số lượng hiện có
                {
                    drawDialog("Gửi, xin vui lòng đợi ......", 176, 180, 20);
                    // Waits for both the text and the send to finish before reading the result; a
                    // nonzero result means failure.
                    if (Dialog.isTextComplete() && !Inventory.isSending()) {
                        Dialog.reset(false);
                        if (Inventory.getResult() == 0) {
                            if (Inventory.counts[selectedIndex] >= requiredCounts[selectedIndex]) {
                                // grantReward sets state 3 itself; otherwise, if the item is still
                                // allowed (the same test as startPurchase), the flow returns to
                                // the description to retry.
                                grantReward();
                            } else if ((!ItemData.allStagesUnlocked || selectedIndex != 2)
                                    && (ItemData.allStagesUnlocked || selectedIndex != 3)) {
                                // Cho phép thử lại
                                Dialog.reset(false);
                                state = 0;
                                busy = true;
                            }
                        } else {
                            state = 4;
                        }
                    }
                }
                return busy;

                case 3:
                    // Hoàn tất giao dịch, yêu cầu lưu trạng thái
                {
                    drawDialog(
                            "Giao dịch thành công! Vui lòng lưu lại game để tránh mất đi những thành quả đã đạt được. Chúc bạn có những giây phút vui vẻ với Phượng Thiên Họa Kích",
                            156, 180, 20);
                    if (Dialog.isTextComplete()) {
                        // The first completed frame only sets awaitingConfirm; a later matching
                        // key closes the flow, clears the flag and calls setTimer(0).
                        if (awaitingConfirm && GameCanvas.keyDown(49184))
                        {
                            state = 0;
                            busy = false;
                            Dialog.reset(false);
                            awaitingConfirm = false;
                            GameCanvas.setTimer(0);
                        } else {
                            awaitingConfirm = true;
                        }
                    }
                }
                return busy;

                case 4:
                    // Giao dịch thất bại – cho phép thử lại
                {
                    drawDialog("Thanh toán không thành công, hãy thử lại.", 176, 180, 20);
                    // Returns to state 0 with busy still true, so the description and confirmation
                    // are shown again.
                    if (Dialog.isTextComplete()) {
                        state = 0;
                        Dialog.reset(false);
                    }
                }
                return busy;

                case 5:
                    // Xử lý theo loại mặt hàng (selectedIndex % (requiredCounts.length / 2))
                {
                    // This state draws no dialog of its own, so the completion check uses the last
                    // text shown.
                    if (Dialog.isTextComplete()) {
                        switch (selectedIndex % (requiredCounts.length / 2)) {
                            case 2:
                                // For kind 2, room 202 moves on to room 203; elsewhere the player
                                // loses 12800 points, is set to state 0, the game state becomes 7
                                // and the stored count is cleared.
                                if (Game.room == 202) {
                                    Game.room = 203;
                                    Game.gameState = 2;
                                } else {
                                    Setting.active = false;
                                    Game.gameState = 7;
                                    Game.players[0].points -= 12800;
                                    Game.players[0].setState(0, 0);
                                    Inventory.counts[selectedIndex] = 0;
                                }
                                break;
                            case 3:
                                // For kind 3, declining the revive ends the game and clears the
                                // stored count; kinds 0 and 1 just close.
                                Game.gameState = 7;
                                GameCanvas.gameOver = true;
                                Inventory.counts[selectedIndex] = 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        return busy;
                    }
                }
                break;

                default:
                    return busy;
            }
            // Shared teardown for every case that breaks out of the switch.
            state = 0;
            busy = false;
            Dialog.reset(false);
        }
        return busy;
    }

    private static void grantReward() {
        // Kind 0 adds one item of type 18, kind 1 adds 20000 gold, kind 2 sets the unlock flag,
        // and kind 3 revives the player, keeping state 5 if already in it.
        switch (selectedIndex % (requiredCounts.length / 2)) {
            case 0:
                ItemData.addItem(0, 18, 1);
                break;
            case 1:
                ItemData.addGold(20000);
                break;
            case 2:
                ItemData.allStagesUnlocked = true;
                break;
            case 3:
                if (Game.players[0].state == 5) {
                    Game.players[0].setState(5, 0);
                } else {
                    Game.players[0].setState(0, 0);
                }
                ItemData.restore();
                GameCanvas.gameOver = false;
                Game.revived = true;
                break;
            default:
                break;
        }
        // Every kind also gets 8888 gold.
        ItemData.addGold(8888);
        // Kind 2 keeps its stored count; other kinds pay from it, e.g. a count of 3 with a
        // required count of 1 drops to 2.
        if ((selectedIndex % (requiredCounts.length / 2)) != 2) {
            Inventory.counts[selectedIndex] -= requiredCounts[selectedIndex];
        }
        Inventory.saveCount(Inventory.counts[selectedIndex]);
        // Limits of -1 stay unlimited; positive limits count down toward 0, which blocks the item.
        if (purchaseLimits[selectedIndex] > 0) {
            purchaseLimits[selectedIndex]--;
        }
        saveData();
        state = 3;
    }

    //<editor-fold defaultstate="collapsed" desc="===== LƯU TRỮ DỮ LIỆU (RMS) =====">
    public static void saveData() {
        // Layout is eight limit ints, the unlock boolean, the level int and the item-18 quantity
        // int; loadData must read in the same order.
        byte[] data = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < purchaseLimits.length; i++) {
                dos.writeInt(purchaseLimits[i]);
            }
            dos.writeBoolean(ItemData.allStagesUnlocked);
            dos.writeInt(ItemData.level);
            // The last item entry of type 18 wins; if none exists, savedSlot keeps its previous
            // value.
            for (int j = 0; j < ItemData.items.length; j++) {
                if (ItemData.items[j][1] == 18) {
                    savedSlot = ItemData.items[j][2];
                }
            }
            dos.writeInt(savedSlot);
            data = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception e) {
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("buylike3_Country", true);
            // Record 1 is overwritten when present, otherwise added; if serialization threw, data
            // is null and the write fails inside this try and is ignored.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e2) {
        }
    }

    public static void loadData() {
        RecordStore rs = null;
        try {
            // Opening with create set means a missing store is created empty and nothing is read;
            // any exception is only printed.
            rs = RecordStore.openRecordStore("buylike3_Country", true);
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                for (int i = 0; i < purchaseLimits.length; i++) {
                    purchaseLimits[i] = dis.readInt();
                }
                ItemData.allStagesUnlocked = dis.readBoolean();
                ItemData.level = dis.readInt();
                savedSlot = dis.readInt();
                // The item list is reset and only the item-18 entry is rebuilt from the saved
                // quantity.
                ItemData.resetItems();
                ItemData.addItem(0, 18, savedSlot);
                savedSlot = 0;
                bais.close();
                dis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    //</editor-fold>

    private static void drawDialog(String message, int width, int height, int top) {
        // The shift binds after the subtraction, so the panel is centred on a width of 176: a
        // width of 156 gives x 10 and 176 gives x 0.
        Painter.fillRect(Game.graphics, 176 - width >> 1, 20, width, 180, 2130706432);
        // With a margin of 0 and a width of 156 the text x is (176 - 154 + 4) >> 1, which is 13.
        Dialog.drawWrappedText(Game.graphics, message, 15597476, (176 - (width - 2 - Screen.margin)) + 4 >> 1,
                26, width - Screen.margin, 172);
        // One key set pages forward and the other pages back; either one first completes text that
        // is still being revealed.
        if (GameCanvas.keyDown(51488)
            ) {
            if (Dialog.isTextComplete()) {
                Dialog.nextPage();
            } else {
                Dialog.completeText();
            }
        } else if (GameCanvas.keyDown(1028)
                ) {
            if (Dialog.isTextComplete()) {
                Dialog.previousPage();
            } else {
                Dialog.completeText();
            }
        }
    }
}
