/*
 * These tests run shop purchases through the live game. Phone.pick chooses the shop entry and
 * Inventory.saveCount sets how much credit counts as paid. Phone.press and Phone.frame then
 * advance the frames that PurchaseFlow and Dialog answer on. Before each test, `shop` resets the
 * game state, the room, the stage unlock and the saved counts.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Dialog;
import unnamed.Inventory;

/**
 * Purchases as the shop starts them and Game's frames drive them. The stage unlock can be bought
 * once in a run, so the declines go before the paid purchases.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void shop() {
        Game.gameState = Game.SHOP;
        Game.room = 0;
        ItemData.allStagesUnlocked = false;
        // The loop counter is PurchaseFlow.selectedIndex itself, so saveCount(0) runs with it set
        // to 0, 1, 2 and 3 in turn. The loop leaves it at 4.
        for (PurchaseFlow.selectedIndex = 0; PurchaseFlow.selectedIndex < 4; PurchaseFlow.selectedIndex++) {
            Inventory.saveCount(0);
        }
    }

    /** Picks the shop's entry with that much credit and waits for the description's buttons. */
    private static void choose(int entry, int credit) {
        // The credit is set after the entry is picked and before select opens the description. The
        // extra frame lets the description's buttons appear.
        Phone.pick(entry);
        Inventory.saveCount(credit);
        Phone.press(-5);
        Phone.frame();
    }

    /** Chooses the entry with one message of credit, agrees and closes the success text. */
    private static void buyWithCredit(int entry) {
        choose(entry, 1);
        // -6 agrees to the purchase. Select is then pressed until Dialog.text is null, which
        // closes every message that follows the success.
        Phone.press(-6);
        do {
            Phone.press(-5);
        } while (Dialog.text != null);
    }

    @Test
    public void unpaidPurchaseFailsAndReturnsToTheDescription() throws Exception {
        int stones = ItemData.getAmount(0);
        choose(2, 0);
        String description = Dialog.text;
        Phone.press(-6);
        Phone.frame();
        assertEquals("Gửi, xin vui lòng đợi ......", Dialog.text);
        // Sending runs while the frames stand still, so the test sleeps until it ends. After that,
        // up to 40 frames are allowed for the failure text and then for the description to return.
        while (Inventory.isSending()) {
            Thread.sleep(10);
        }
        String failure = "Thanh toán không thành công, hãy thử lại.";
        for (int i = 0; i < 40 && !failure.equals(Dialog.text); i++) {
            Phone.frame();
        }
        assertEquals(failure, Dialog.text);
        for (int i = 0; i < 40 && !description.equals(Dialog.text); i++) {
            Phone.frame();
        }
        assertEquals(description, Dialog.text);
        // A failed purchase leaves the amount of item 0 unchanged.
        assertEquals(stones, ItemData.getAmount(0));
        Phone.press(-5);
        Phone.press(-7);
        Phone.frame();
        // Leaving with -7 ends the purchase, so updatePurchase then returns false.
        assertFalse(PurchaseFlow.updatePurchase());
    }

    @Test
    public void paidPurchasesGiveEachKindsReward() {
        ItemData.items = new int[][] {{0, 18, 1, 0}};
        int gold = ItemData.gold;
        buyWithCredit(2);
        // Entry 2 raises item 0 (id 18) from 1 to 2, adds 8888 gold, and uses up the credit.
        assertEquals(2, ItemData.getAmount(0));
        assertEquals(gold + 8888, ItemData.gold);
        assertEquals(0, Inventory.counts[0]);
        buyWithCredit(3);
        // Entry 3 adds another 8888 plus 20000 gold.
        assertEquals(gold + 2 * 8888 + 20000, ItemData.gold);
        buyWithCredit(0);
        assertTrue(ItemData.allStagesUnlocked);
        // Once every stage is unlocked, starting purchase 0 again is refused.
        PurchaseFlow.startPurchase(0);
        assertFalse(PurchaseFlow.updatePurchase());
        GameCanvas.gameOver = true;
        ItemData.hp = 0;
        // Entry 1 on a lost game with 0 hp clears gameOver, refills hp to maxHp and sets
        // Game.revived.
        buyWithCredit(1);
        assertFalse(GameCanvas.gameOver);
        assertEquals(ItemData.maxHp, ItemData.hp);
        assertTrue(Game.revived);
    }

    @Test
    public void decliningAppliesEachKindsFallback() {
        Game.room = 202;
        choose(0, 0);
        Phone.press(-7);
        Phone.frame();
        // Declining entry 0 from room 202 moves to room 203 and state 2.
        assertEquals(203, Game.room);
        assertEquals(2, Game.gameState);

        Game.gameState = Game.SHOP;
        int points = Game.players[0].points;
        choose(0, 0);
        Phone.press(-7);
        Phone.frame();
        // A second decline of entry 0 costs 12800 points and returns to MENU.
        assertEquals(points - 12800, Game.players[0].points);
        assertEquals(Game.MENU, Game.gameState);

        ItemData.allStagesUnlocked = true;
        Game.gameState = Game.SHOP;
        choose(1, 0);
        Phone.press(-7);
        Phone.frame();
        // With every stage unlocked, declining entry 1 ends the game.
        assertTrue(GameCanvas.gameOver);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void reviveIsRefusedWhileStagesAreLocked() {
        PurchaseFlow.startPurchase(1);
        // `shop` has just reset allStagesUnlocked to false, so the revive is refused at once.
        assertFalse(PurchaseFlow.updatePurchase());
    }

    @Test
    public void savedDataLoadsBack() {
        ItemData.allStagesUnlocked = true;
        ItemData.level = 5;
        ItemData.items = new int[][] {{1, 1, 1, 2}, {0, 18, 3, 0}};
        PurchaseFlow.saveData();
        ItemData.allStagesUnlocked = false;
        ItemData.level = 1;
        ItemData.items = new int[0][];
        PurchaseFlow.loadData();
        assertTrue(ItemData.allStagesUnlocked);
        assertEquals(5, ItemData.level);
        // Of the two saved items only {0, 18, 3, 0} loads back, keeping id 18 and amount 3.
        assertEquals(1, ItemData.items.length);
        assertEquals(18, ItemData.getItemId(0));
        assertEquals(3, ItemData.getAmount(0));
    }
}
