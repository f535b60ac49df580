/*
 * Builds the game canvas when the MIDlet is constructed, connects it to the display, creates its
 * menu, starts its loop thread and shows it. quit stops that loop and ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class _Project extends MIDlet {

    public GameScreen gameScreen;

    public static _Project instance;

    public _Project() {
        // Set first because initMenu passes _Project.instance to ScreenController.
        instance = this;

        gameScreen = new GameScreen();
        gameScreen.display = Display.getDisplay(this);
        gameScreen.initMenu();
        new Thread(gameScreen).start();
        gameScreen.showScreen();
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        quit();
    }

    public final void quit() {
        instance = null;
        GameScreen.running = false;
        notifyDestroyed();
    }
}
