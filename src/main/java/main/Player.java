package main;

/** The player's character, as PurchaseFlow reads and changes it. */
public final class Player {

    int points = 0;
    /** State of the character; 5 is kept through a revive. */
    int state = 0;
    /** Frame within the state, restarted by setState. */
    int frame = 0;

    void setState(int state, int frame) {
        this.state = state;
        this.frame = frame;
    }
}
