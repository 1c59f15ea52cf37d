/*
 * Starts the game as a MIDlet. The constructor builds one GameCanvas and stores itself in a static
 * field, startApp shows that canvas, and quit ends the app through the static field.
 */
package baby;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class BabyApp extends MIDlet {

    public GameCanvas canvas;
    public static BabyApp instance;

    public BabyApp() {
        this.canvas = new GameCanvas(this);
        instance = this;
    }

    public final void startApp() {
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public static final void quit() {
        instance.notifyDestroyed();
        instance = null;
    }
}
