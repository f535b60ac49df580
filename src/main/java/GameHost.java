/*
 * Thin wrapper that builds one DeviceInfo from the MIDlet, display, callback, screen size and
 * soft-key codes, then forwards key presses, commands and dialog requests to it unchanged.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class GameHost {
	private DeviceInfo core;

	public void pressKey(int key, int amount) {
		this.core.postEvent(key, amount);
	}

	public void handleCommand(int cmd) {
		this.core.execute(cmd);
	}

	public void showDialog(int dialogType, String content, int btnType, int keyAction, String leftLabel, String centerLabel,
			String rightLabel) {
		this.core.showDialog(dialogType, content, btnType, keyAction, leftLabel, centerLabel, rightLabel);
	}

	public GameHost(MIDlet midlet, Display display, Displayable displayable, Callback callback, int width, int height,
			int leftSoftKey, int rightSoftKey, int reserved1, int reserved2, String name) {
		// core is assigned only here, so every forwarding method depends on the constructor having
		// run; the fixed 888888 is passed between reserved2 and name.
		this.core = new DeviceInfo(midlet, display, displayable, callback, width, height, leftSoftKey, rightSoftKey, reserved1, reserved2, 888888, name);
	}

}
