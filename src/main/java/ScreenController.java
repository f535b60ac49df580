/*
 * Wraps a GameEngine built from the constructor's arguments and forwards every command, code and
 * message call to it unchanged.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ScreenController {
   private GameEngine game;

   public ScreenController(MIDlet midlet, Display display, Displayable displayable, ScreenListener listener, int width, int height, int leftSoftKey, int rightSoftKey, int option, int limit, String title) {
      // The engine takes one more argument than this constructor, fixed here at 888888, placed
      // between limit and title.
      this.game = new GameEngine(midlet, display, displayable, listener, width, height, leftSoftKey, rightSoftKey, option, limit, 888888, title);
   }

   public final void sendCommand(int command, int value) {
      this.game.sendCommand(command, value);
   }

   public final void sendCode(int code) {
      this.game.sendCode(code);
   }

   public final void showMessage(int type, String message, int x, int y, String first, String second, String third) {
      this.game.showMessage(type, message, x, y, first, second, third);
   }
}
