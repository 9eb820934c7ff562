package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that the phone starts: it shows the game's canvas full-screen and runs its frames. */
public final class cMIDlet extends MIDlet implements Runnable {

    static cMIDlet midlet;
    static Game game;
    static GameCanvas canvas;
    volatile boolean running = false;

    protected void startApp() {
        if (midlet == null) {
            midlet = this;
            game = new Game();
            canvas = new GameCanvas();
            running = true;
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    /** The frame loop, about 20 frames a second: paint (Game.render), then run (Game.update). */
    public void run() {
        while (running) {
            if (GameCanvas.sceneRunning) {
                canvas.repaint();
                canvas.serviceRepaints();
                canvas.run();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Leaves the game. */
    static void exit() {
        GameCanvas.releaseDisplay();
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
