import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/*
 * Stand-in for the phone SDK core behind ScreenController (outside code that is not here, nor its
 * server). It keeps the listener and hands it the SDK's events through deliver; it sends nothing,
 * since there is no server to send to.
 */
public final class GameEngine {
    /**
     * The engine built last; deliver hands its listener the events.
     */
    private static GameEngine current;
    private Display display;
    private Displayable displayable;
    private ScreenListener listener;

    public GameEngine(MIDlet midlet, Display display, Displayable displayable, ScreenListener listener, int width, int height, int leftSoftKey, int rightSoftKey, int option, int limit, int gameId, String title) {
        this.display = display;
        this.displayable = displayable;
        this.listener = listener;
        current = this;
    }

    /**
     * Hands an event and its command to the listener of the engine built last, as the SDK does
     * when its own screens report back.
     */
    public static void deliver(int eventId, GameCommand cmd) {
        current.listener.onEvent(eventId, cmd);
    }

    /**
     * There is no server: nothing is sent.
     */
    public final void sendCommand(int command, int value) {
    }

    /**
     * There is no server: nothing is sent.
     */
    public final void sendCode(int code) {
    }

    /**
     * Shows the message in an alert, then returns to the game's screen.
     */
    public final void showMessage(int type, String message, int x, int y, String first, String second, String third) {
        display.setCurrent(new Alert(null, message, null, null), displayable);
    }
}
