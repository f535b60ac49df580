import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/*
 * Stand-in for the phone SDK core (outside code that is not here, with a server that is not
 * either).
 */
public final class GameEngine {

    public GameEngine(MIDlet midlet, Display display, Displayable displayable, ScreenListener listener, int width, int height, int leftSoftKey, int rightSoftKey, int option, int limit, int gameId, String title) {
    }

    public final void sendCommand(int command, int value) {
    }

    public final void sendCode(int code) {
    }

    public final void showMessage(int type, String message, int x, int y, String first, String second, String third) {
    }
}
