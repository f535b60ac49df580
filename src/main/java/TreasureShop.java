/*
 * Runs an in-game shop that sells four items through premium SMS messages, with screens for a
 * two-page item list, a send dialog, a waiting-for-result screen and a result message. setState
 * and the public entry points pick the item and the per-message price. handleKey moves between the
 * screens and starts an SmsSender thread with the chosen address and body. advanceStep counts
 * messages, grants the item once enough are counted and saves progress. Purchase progress lives in
 * record 1 of the "dtmsPay" record store, written by saveRecord and read back by loadRecord, while
 * paint draws whichever screen the state field selects, using the texts and panels built by
 * buildTexts.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class TreasureShop {
	private GameModel game;
	private GameLogic core;

	private SmsHelper billing;
	/**
	 * Set by setState for carriers other than 1; element 0 picks the unit price and element 1 is
	 * the address the message is sent to.
	 */
	private String[] replies;
	/**
	 * Carrier code read once at construction; value 1 uses the fixed ports and smsCommands tables,
	 * any other value uses replies.
	 */
	private int carrier;

	/**
	 * Destination per item index, used only when carrier is 1.
	 */
	private String[] ports = { "10600000000000", "10600000000000",
			"10600000000000", "10600000000000" };
	/**
	 * Message body per item index, used only when carrier is 1.
	 */
	private String[] smsCommands = { "YX,APP_ID,1,PAY_CODE_1,CHANNEL_ID",
			"YX,APP_ID,2,PAY_CODE_2,CHANNEL_ID", "YX,APP_ID,3,PAY_CODE_3,CHANNEL_ID",
			"YX,APP_ID,4,PAY_CODE_4,CHANNEL_ID" };
	/**
	 * Per-item code placed into the body composed for carriers other than 1.
	 */
	private String[] smsCodes = { "03", "15", "01", "10" };

	/**
	 * Price of one message; an item needs prices[i] / unitPrice messages, e.g. price 4 at unit 2
	 * needs 2. Static, so it is shared by every instance and reassigned by each setState.
	 */
	private static byte unitPrice = 1;
	/**
	 * Messages counted so far per item, persisted. Items 0 and 1 reset to 0 on grant so they can
	 * be bought again; items 2 and 3 stay at their total, which makes advanceStep refuse further
	 * steps for them.
	 */
	private byte[] counts = new byte[4];
	private int[] prices = { 2, 2, 4, 2 };
	/**
	 * Persisted purchase flags; advanceStep sets them for items 0, 2 and 3 but not for item 1.
	 */
	private boolean[] bought = new boolean[4];

	private static RecordStore store;

	/**
	 * First field of the saved record; here it is only copied between the record and this field.
	 */
	private boolean initialized;
	/**
	 * Screen code restored when the send dialog is left without going back to the list; taken from
	 * GameLogic.currentCode, or from core.previousCode when that code is 33.
	 */
	private byte previousState;
	/**
	 * Shop screen: 0 item list, 1 send dialog, 2 waiting for the send result, 3 result message; -1
	 * after setState with an unmatched param.
	 */
	private byte state;
	/**
	 * Item index 0 to 3 on the dialog and result screens, but page 0 or 1 on the list screen.
	 */
	private byte cursor;
	/**
	 * True when the dialog was reached from the list, so the back key returns to the list instead
	 * of the game.
	 */
	private boolean advancing;
	private String[][] texts;
	private ConfirmPanel[] panels;
	/**
	 * Lines shown by paintMessage, set when a purchase completes.
	 */
	private String[] messageLines;
	/**
	 * Set when advanceStep grants an item and cleared before each send; lets state 2 show the
	 * result even after counts was reset to 0.
	 */
	private boolean ready;

	public static int pendingCount;
	/**
	 * Set when item 0 is granted.
	 */
	public static boolean soulPurchased;
	/**
	 * Set when item 1 is granted.
	 */
	public static boolean gemPurchased;

	/**
	 * buildTexts runs here while state still holds its default 0, so the description texts get a
	 * width of 146.
	 */
	public TreasureShop(GameModel game, GameLogic core) {
		this.game = game;
		this.core = core;
		billing = new SmsHelper(_Project.instance);
		carrier = SmsHelper.getCarrier();

		buildTexts();
	}

	/**
	 * Records one more message for the current item and, when the count reaches the required
	 * number, applies the item's reward. The record and game progress are saved on every counted
	 * step, even when nothing is granted yet.
	 */
	public final void advanceStep() {
		// Guard example: price 2 at unit price 1 allows counts 1 and 2; a third call returns here
		// without saving.
		if (counts[cursor] + 1 > prices[cursor] / unitPrice)
			return;
		byte opt = cursor;
		counts[opt]++;

		// the item is granted once all of its messages have been sent
		if (counts[opt] == prices[opt] / unitPrice) {
			ready = true;
			switch (opt) {
			// Full revive: hp and mp to maximum, stagger cleared, action reset to 0 and the four
			// bonus values zeroed.
			case 0:
				core.player.hp = core.player.maxHp;
				core.player.mp = core.player.maxMp;
				core.player.staggered = false;
				core.player.changeAction((byte) 0);
				bought[opt] = true;
				counts[opt] = 0;
				soulPurchased = true;
				for (int i = 0; i < 4; i++)
					game.bonusValues[i] = 0;
				break;
			case 1:
				// The cap is raised to 5000 first, then 3000 is added and clamped to the cap:
				// power 2500 with cap 3000 ends at 5000.
				if (core.spiritMax < 5000)
					core.spiritMax = 5000;
				if (core.spiritPower + 3000 <= core.spiritMax)
					core.spiritPower += 3000;
				else
					core.spiritPower = core.spiritMax;
				gemPurchased = true;
				counts[opt] = 0;
				break;
			// Item 2 only marks itself bought; checkGrant reads that flag to stop reopening its
			// dialog.
			case 2:
				bought[opt] = true;
				break;
			// Item 3 sets all four cleared entries and maxes the weapon; checkGrant reapplies the
			// same changes while bought[3] is set.
			case 3:
				for (int i = 0; i < 4; i++)
					game.cleared[i] = true;
				core.setWeaponLevel(3);
				core.setWeaponXp(core.getWeaponXpCap());
				bought[opt] = true;
				break;
			}
		}
		saveRecord();
		core.saveProgress();
	}

	/**
	 * Reads record 1 and, when its first byte is -1, rewrites it with a false flag followed by the
	 * current counts and bought flags. loadRecord then runs in every case; exceptions are ignored,
	 * so a missing store or record still leads to that reload.
	 */
	public final void saveAndClose() {
		store = GameLogic.openRecordStore("dtmsPay");
		if (store != null) {
			try {
				byte[] buf = store.getRecord(1);
				// a first byte of -1 marks a record that still has to be reset
				if (buf[0] == -1) {
					store = GameLogic.openRecordStore("dtmsPay");
					if (store != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						try {
							// Layout must match saveRecord and loadRecord: one boolean, four
							// bytes, four booleans, nine bytes in all.
							dos.writeBoolean(false);
							for (int i = 0; i < counts.length; i++)
								dos.writeByte(counts[i]);
							for (int i = 0; i < bought.length; i++)
								dos.writeBoolean(bought[i]);

							dos.close();
							buf = baos.toByteArray();
							store.setRecord(1, buf, 0, buf.length);
							store.closeRecordStore();
						} catch (Exception e) {
						}
					}
					// Clears the shared static handle once the nested write is done.
					store = null;
				}
			} catch (Exception e2) {
			}
		}
		loadRecord();
	}

	/**
	 * Overwrites record 1 with the flag, counts and bought flags. setRecord requires record 1 to
	 * exist already, and any exception is ignored.
	 */
	private void saveRecord() {
		store = GameLogic.openRecordStore("dtmsPay");
		if (store != null) {
			byte[] buf;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				// record layout: flag, step counts, purchased flags
				dos.writeBoolean(initialized);
				for (int i = 0; i < counts.length; i++)
					dos.writeByte(counts[i]);
				for (int i = 0; i < bought.length; i++)
					dos.writeBoolean(bought[i]);
				dos.close();
				buf = baos.toByteArray();
				store.setRecord(1, buf, 0, buf.length);
				store.closeRecordStore();
			} catch (Exception e2) {
			}
		}
		store = null;
	}

	/**
	 * Reads the fields in the order saveRecord writes them; an exception part-way leaves the
	 * fields read so far updated and the rest unchanged.
	 */
	private void loadRecord() {
		store = GameLogic.openRecordStore("dtmsPay");
		if (store != null) {
			try {
				byte[] buf = store.getRecord(1);
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(buf));
				initialized = dis.readBoolean();
				for (int i = 0; i < counts.length; i++)
					counts[i] = dis.readByte();
				for (int i = 0; i < bought.length; i++)
					bought[i] = dis.readBoolean();
				dis.close();
				store.closeRecordStore();
			} catch (Exception e2) {
			}
		}
		store = null;
	}

	/**
	 * Opens the shop over the current screen. It remembers the screen to return to and switches
	 * the game logic to code 100. Param 0 to 3 opens that item's send dialog, and 127 opens the
	 * list with advancing set. Finally it sets unitPrice for the chosen item.
	 */
	private void setState(byte param) {
		previousState = GameLogic.currentCode;
		if (previousState == 33)
			previousState = core.previousCode;
		_Project.instance.gameScreen.game.logic.setCode((byte) 100);
		state = -1;
		cursor = -1;
		advancing = false;
		switch (param) {
		case 0:
			state = 1;
			cursor = 0;
			break;
		case 1:
			state = 1;
			cursor = 1;
			break;
		case 2:
			state = 1;
			cursor = 2;
			break;
		case 3:
			state = 1;
			cursor = 3;
			break;
		case 127:
			state = 0;
			cursor = 0;
			advancing = true;
			break;
		}
		// For carrier 1 the unit price is fixed: item 2 (price 4) at 4 and the others (price 2) at
		// 2 each need one message. Otherwise the fetched replies choose between 2 and 1.
		if (carrier == 1) {
			if (cursor == 2)
				unitPrice = 4;
			else
				unitPrice = 2;
		} else {
			if (cursor == 2)
				replies = SmsHelper.fetchReplies(4);
			else
				replies = SmsHelper.fetchReplies(2);
			if (replies[0].equals("1"))
				unitPrice = 2;
			else
				unitPrice = 1;
		}
	}
	
	/**
	 * At stage 6 while item 2 is not bought, opens its send dialog. From stage 6 on, if item 3 was
	 * bought, its cleared entries and weapon level are applied again on every call.
	 */
	public final void checkGrant() {
		if (GameLogic.stage == 6 && !bought[2])
			setState((byte)2);
		
		if (GameLogic.stage < 6)
			return;
		if (!bought[3])
			return;
		for (int i = 0; i < 4; i++)
			game.cleared[i] = true;
		core.setWeaponLevel(3);
		core.setWeaponXp(core.getWeaponXpCap());
	}
	
	/**
	 * Goes straight to item 0's send dialog rather than the list; advancing stays false, so the
	 * back key there releases the stage instead of returning to the list.
	 */
	public final void openShop() {
		setState((byte) 0);
	}
	
	/**
	 * The list opens only from stage 6 on; before that a game dialog is shown instead.
	 */
	public final void onBack() {
		if (GameLogic.stage >= 6)
			setState((byte) 127);
		else
			core.game.showDialog((byte) 127, false, false);
	}

	/**
	 * Wraps the item descriptions and builds the four confirm panels. The panel text captures
	 * unitPrice and prices at the time of the call, e.g. price 2 at unit 1 reads 2 messages.
	 */
	private void buildTexts() {
		texts = new String[4][];
		texts[0] = ImageLoader2.wrapText("支持正版，激活后续全部精彩剧情。",
				GameScreen.font,
				176);
		texts[1] = ImageLoader2.wrapText("倾听灵魂呼唤，返回现实世界，满血满魔复活并十秒钟无敌", GameScreen.font, 176);
		int width = 0;
		// Every call site sets state to 0 or 1 first, and the constructor runs with state 0, so
		// the width comes out as 146.
		switch (state) {
		case 0:
			width = 146;
			break;
		case 1:
			width = 146;
			break;
		default:
			break;

		}

		texts[2] = ImageLoader2.wrapText("购买获得魂魄3000个。初次购买时开启最高灵魂存储限制。(注意:重复购买时,魂魄不会超过5000.)",
				GameScreen.font, width);
		texts[3] = ImageLoader2
				.wrapText(
						"购买开启四大天赋并立刻让武器满级。（天赋也可以通过探索场景获得，武器也可以通过持续拾取晶石升级）",
						GameScreen.font, width);

		panels = new ConfirmPanel[4];
		panels[0] = new ConfirmPanel(
				(byte) 11,
				new StringBuffer("您将选择使用由某示例网络服务商提供的全能助理业务，信息费")
						.append(unitPrice).append("元/条（不含通信费），需要发送")
						.append(prices[2] / unitPrice).append("条短信，共")
						.append(prices[2]).append("元。继续点播获取游戏短信攻略，返回则不扣费。客服电话：4000000000。")
						.append("支持正版仅一次收费，激活后续全部精彩剧情。").toString(), 14, 44, 193,
				160, false);
		panels[1] = new ConfirmPanel(
				(byte) 11,
				new StringBuffer("您将选择使用由某示例网络服务商提供的全能助理业务，信息费")
						.append(unitPrice).append("元/条（不含通信费），需要发送")
						.append(prices[0] / unitPrice).append("条短信，共")
						.append(prices[0]).append("元。继续点播获取游戏短信攻略，返回则不扣费。客服电话：4000000000。")
						.append("倾听灵魂呼唤，返回现实世界，满血满魔复活并继续游戏。").toString(), 14, 44, 193, 160,
				false);
		panels[2] = new ConfirmPanel(
				(byte) 11,
				new StringBuffer("您将选择使用由某示例网络服务商提供的全能助理业务，信息费")
						.append(unitPrice).append("元/条（不含通信费），需要发送")
						.append(prices[1] / unitPrice).append("条短信，共")
						.append(prices[1]).append("元。继续点播获取游戏短信攻略，返回则不扣费。客服电话：4000000000。")
						.append("购买获得魂魄1000个。初次购买时开启最高灵魂存储限制。").toString(), 14, 44, 193,
				160, false);
		panels[3] = new ConfirmPanel(
				(byte) 11,
				new StringBuffer("您将选择使用由某示例网络服务商提供的全能助理业务，信息费")
						.append(unitPrice).append("元/条（不含通信费），需要发送")
						.append(prices[3] / unitPrice).append("条短信，共")
						.append(prices[3]).append("元。继续点播获取游戏短信攻略，返回则不扣费。客服电话：4000000000。")
						.append("购买开启四大天赋并立刻让武器满级。（天赋也可以通过探索场景获得，武器也可以通过持续拾取晶石升级）").toString(), 14,
				44, 193, 160, false);
	}

	/**
	 * Draws the screen that state selects. State 0 draws the game underneath, then a 176 by 208
	 * box centred on screen holding the page for cursor 0 or 1.
	 */
	public final void paint(Graphics graphics) {
		switch (state) {
		case 0:
			game.paint(graphics);
			game.drawBorderedBox(graphics,
					GameScreen.screenWidth / 2 - 88, GameScreen.screenHeight / 2 - 104, 176, 208);
			GraphicsUtil.drawOutlinedString(graphics, "宝物商城", GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2 - 104 + 5, 1, 1, 16711680, 0, 17);
			switch (cursor) {
			case 0:
				GraphicsUtil.drawOutlinedString(graphics, "-千魂鼎-", GameScreen.screenWidth / 2,
						GameScreen.screenHeight / 2 - 104 + 5 + GameScreen.fontHeight,
						1, 1, 16711680, 0, 17);
				for (int i = 0; i < texts[2].length; i++)
					GraphicsUtil.drawText(graphics, texts[2][i],
							GameScreen.screenWidth / 2 - 88 + 5,
							GameScreen.screenHeight / 2 - 104 + 5 + (GameScreen.fontHeight << 1)
									+ i * GameScreen.fontHeight, 0, 0);
				break;
			case 1:
				if (bought[3])
					GraphicsUtil.drawOutlinedString(graphics, "-仙狐觉醒-（已购买）",
							GameScreen.screenWidth / 2,
							GameScreen.screenHeight / 2 - 104 + 5 + GameScreen.fontHeight,
							1, 1, 16711680, 0, 17);
				else
					GraphicsUtil.drawOutlinedString(graphics, "-仙狐觉醒-", GameScreen.screenWidth / 2,
							GameScreen.screenHeight / 2 - 104 + 5 + GameScreen.fontHeight,
							1, 1, 16711680, 0, 17);
				for (int i = 0; i < texts[3].length; i++)
					GraphicsUtil.drawText(graphics, texts[3][i],
							GameScreen.screenWidth / 2 - 88 + 15,
							GameScreen.screenHeight / 2 - 104 + 5 + (GameScreen.fontHeight << 1)
									+ i * GameScreen.fontHeight, 0, 0);
				break;
			}
			// Page indicator; cursor 0 reads "1/2".
			GraphicsUtil.drawOutlinedString(graphics,
					new StringBuffer(String.valueOf(cursor + 1)).append("/")
							.append("2").toString(), GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2 + 104 - GameScreen.fontHeight - 5, 1, 1, 16777215, 0,
					17);
			GraphicsUtil.drawOutlinedString(graphics, "购买", GameScreen.screenWidth / 2 - 88 + 5,
					GameScreen.screenHeight / 2 + 104 - GameScreen.fontHeight - 5, 1, 1, 16711680, 0,
					0);
			GraphicsUtil.drawOutlinedString(graphics, "返回", GameScreen.screenWidth / 2 + 88 - 5,
					GameScreen.screenHeight / 2 + 104 - GameScreen.fontHeight - 5, 1, 1, 16777215, 0,
					24);
			break;
		case 1:
			paintSendDialog(graphics);
			break;
		// Shows the SmsSender status. Each text is drawn one pixel down and right in colour 0 and
		// then again on top, giving a shadow. A status outside 1 to 4 leaves only the filled
		// background.
		case 2:
			GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
			switch (SmsSender.status) {
			case 1:
				 GraphicsUtil.drawText(graphics, "操作成功", GameScreen.screenWidth / 2 + 1,
		                    (GameScreen.screenHeight - GameScreen.fontHeight) / 2 + 1, 0, 17);
				GraphicsUtil.drawText(graphics, "操作成功", GameScreen.screenWidth / 2,
						(GameScreen.screenHeight - GameScreen.fontHeight) / 2, 16777215, 17);
				break;
			case 2:
			case 3:
				 GraphicsUtil.drawText(graphics, "操作失败", GameScreen.screenWidth / 2 + 1,
	                        (GameScreen.screenHeight - GameScreen.fontHeight) / 2 + 1, 0, 17);
				GraphicsUtil.drawText(graphics, "操作失败", GameScreen.screenWidth / 2,
						(GameScreen.screenHeight - GameScreen.fontHeight) / 2, 16777215, 17);
				break;
			case 4:
				 GraphicsUtil.drawText(graphics, "正在进行，请稍后", GameScreen.screenWidth / 2 + 1,
	                        (GameScreen.screenHeight - GameScreen.fontHeight) / 2 + 1, 0, 17);
				GraphicsUtil.drawText(graphics, "正在进行，请稍后", GameScreen.screenWidth / 2,
						(GameScreen.screenHeight - GameScreen.fontHeight) / 2, 16777215, 17);
				break;
			}
			break;
		case 3:
			paintMessage(graphics);
			break;
		}
	}

	/**
	 * Draws the chosen item's description, then its total price, message count and unit price
	 * stacked below, plus send and cancel labels. Item 0 uses texts[1], item 1 texts[2], item 2
	 * texts[0] and item 3 texts[3]. Example: price 2 at unit price 1 shows 2 messages.
	 */
	private void paintSendDialog(Graphics graphics) {
		GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
		switch (cursor) {
		case 0:
			for (int i = 0; i < texts[1].length; i++)
				GraphicsUtil.drawText(graphics, texts[1][i],
						GameScreen.screenWidth - 176 >> 1, 10 + i * GameScreen.fontHeight,
						16777215, 0);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("只需信息费").append(prices[0]).append("元")
							.toString(), GameScreen.screenWidth / 2, 10
							+ GameScreen.fontHeight * texts[1].length, 16777215, 17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("需发送").append(prices[0] / unitPrice)
							.append("条").toString(), GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[1].length + 1), 16777215,
					17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer(String.valueOf(unitPrice))
							.append("元/条（不含通信费）").toString(),
					GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[1].length + 2), 16777215,
					17);
			GraphicsUtil.drawOutlinedString(graphics, "发送", 15, GameScreen.screenHeight - 10
					- GameScreen.fontHeight, 1, 1, 16711680, 0, 0);
			GraphicsUtil.drawOutlinedString(graphics, "取消", GameScreen.screenWidth - 15,
					GameScreen.screenHeight - 10 - GameScreen.fontHeight, 1, 1, 16777215, 0, 24);
			break;
		case 1:
			for (int i = 0; i < texts[2].length; i++)
				GraphicsUtil.drawText(graphics, texts[2][i],
						GameScreen.screenWidth - 176 >> 1, 10 + i * GameScreen.fontHeight,
						16777215, 0);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("只需信息费").append(prices[1]).append("元")
							.toString(), GameScreen.screenWidth / 2, 10
							+ GameScreen.fontHeight * texts[2].length, 16777215, 17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("需发送").append(prices[1] / unitPrice)
							.append("条").toString(), GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[2].length + 1), 16777215,
					17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer(String.valueOf(unitPrice))
							.append("元/条（不含通信费）").toString(),
					GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[2].length + 2), 16777215,
					17);
			GraphicsUtil.drawOutlinedString(graphics, "发送", 15, GameScreen.screenHeight - 10
					- GameScreen.fontHeight, 1, 1, 16711680, 0, 0);
			GraphicsUtil.drawOutlinedString(graphics, "取消", GameScreen.screenWidth - 15,
					GameScreen.screenHeight - 10 - GameScreen.fontHeight, 1, 1, 16777215, 0, 24);
			break;
		case 2:
			for (int i = 0; i < texts[0].length; i++)
				GraphicsUtil.drawText(graphics, texts[0][i], GameScreen.screenWidth - 176
						>> 1, 10 + i * GameScreen.fontHeight, 16777215, 0);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("只需信息费").append(prices[2]).append("元")
							.toString(), GameScreen.screenWidth / 2, 10
							+ GameScreen.fontHeight * texts[0].length, 16777215, 17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("需发送").append(prices[2] / unitPrice)
							.append("条").toString(), GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[0].length + 1), 16777215,
					17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer(String.valueOf(unitPrice))
							.append("元/条（不含通信费）").toString(),
					GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[0].length + 2), 16777215,
					17);
			GraphicsUtil.drawOutlinedString(graphics, "发送", 15, GameScreen.screenHeight - 10
					- GameScreen.fontHeight, 1, 1, 16711680, 0, 0);
			GraphicsUtil.drawOutlinedString(graphics, "取消", GameScreen.screenWidth - 15,
					GameScreen.screenHeight - 10 - GameScreen.fontHeight, 1, 1, 16777215, 0, 24);
			break;
		case 3:
			for (int i = 0; i < texts[3].length; i++)
				GraphicsUtil.drawText(graphics, texts[3][i], GameScreen.screenWidth - 176
						>> 1, 10 + i * GameScreen.fontHeight, 16777215, 0);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("只需信息费").append(prices[3]).append("元")
							.toString(), GameScreen.screenWidth / 2, 10
							+ GameScreen.fontHeight * texts[3].length, 16777215, 17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer("需发送").append(prices[3] / unitPrice)
							.append("条").toString(), GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[3].length + 1), 16777215,
					17);
			GraphicsUtil.drawText(graphics,
					new StringBuffer(String.valueOf(unitPrice))
							.append("元/条（不含通信费）").toString(),
					GameScreen.screenWidth / 2,
					10 + GameScreen.fontHeight * (texts[3].length + 2), 16777215,
					17);
			GraphicsUtil.drawOutlinedString(graphics, "发送", 15, GameScreen.screenHeight - 10
					- GameScreen.fontHeight, 1, 1, 16711680, 0, 0);
			GraphicsUtil.drawOutlinedString(graphics, "取消", GameScreen.screenWidth - 15,
					GameScreen.screenHeight - 10 - GameScreen.fontHeight, 1, 1, 16777215, 0, 24);
			break;
		}
	}

	/**
	 * The left label appears only for items 1 and 3, the two reachable from the list; this matches
	 * state 3 in handleKey, where that key does nothing for items 0 and 2.
	 */
	private void paintMessage(Graphics graphics) {
		GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
		for (int i = 0; i < messageLines.length; i++) {
			GraphicsUtil.drawText(graphics, messageLines[i], 16, 16 + i
					* GameScreen.fontHeight, 0, 0);
			GraphicsUtil.drawText(graphics, messageLines[i], 15, 15 + i
					* GameScreen.fontHeight, 16777215, 0);
		}
		if (cursor != 2 && cursor != 0)
			GraphicsUtil.drawOutlinedString(graphics, "宝物商城", 15, GameScreen.screenHeight - 15
					- GameScreen.fontHeight, 1, 1, 16711680, 0, 0);
		GraphicsUtil.drawOutlinedString(graphics, "返回游戏", GameScreen.screenWidth - 15,
				GameScreen.screenHeight - 15 - GameScreen.fontHeight, 1, 1, 16777215, 0, 24);
	}

	/**
	 * Moves between the shop screens on a key code; codes sharing one case are alternative keys
	 * for the same action.
	 */
	public final void handleKey(int key) {
		switch (state) {
		case 0:
			switch (key) {
			default:
				break;
			// Leaves the shop by setting code 31.
			case -7:
				GameLogic.currentCode = 31;
				break;
			// Only two pages exist, so the cursor stays within 0 and 1.
			case 104:
			case -4:
				if (cursor + 1 < 2)
					cursor++;
				buildTexts();
				break;
			case 102:
			case -3:
				if (cursor - 1 >= 0)
					cursor--;
				buildTexts();
				break;
			// Page 0 opens item 1's dialog. Page 1 opens item 3's dialog, unless it is already
			// bought or all four cleared entries are already set. advancing makes the back key
			// return to the list.
			case 103:
			case -5:
			case -6:
				switch (cursor) {
				default:
					state = 1;
					advancing = true;
					break;
				case 0:
					state = 1;
					advancing = true;
					cursor = 1;
					buildTexts();
					break;
				case 1:
					if (bought[3] == true
							|| (game.cleared[0] && game.cleared[1]
									&& game.cleared[2] && game.cleared[3]))
						break;
					state = 1;
					advancing = true;
					cursor = 3;
					buildTexts();
					break;
				}
			}
			break;
		case 1:
			switch (key) {
			default:
				break;
			case 116:
			case -1:
				panels[cursor].cancel();
				break;
			case 98:
			case -2:
				panels[cursor].confirm();
				break;
			// Back from the list flow maps item 1 to page 0 and item 3 to page 1 (3 - 2).
			// Otherwise items 0 and 2 release the stage and load scene resources, and items 1 and
			// 3 restore previousState.
			case -7:
				if (advancing) {
					state = 0;
					if (cursor == 1)
						cursor--;
					else
						cursor -= 2;
					buildTexts();
					break;
				}
				switch (cursor) {
				default:
					GameLogic.currentCode = previousState;
					break;
				case 0:
				case 2:
					game.releaseStage((byte) 31);
					game.loadSceneResources((byte) 4);
					break;
				}
				break;
			// For carrier 1 the item's fixed port and command are used. Otherwise the address is
			// replies[1], and the body joins replies[0], device values from SmsHelper,
			// smsCodes[cursor] and the item number after a 0, so item 2 adds "03". The send runs
			// on its own thread while state 2 waits for its status.
			case -6:
				ready = false;
				if (carrier == 1) {
					SmsSender.address = ports[cursor];
					SmsSender.body = smsCommands[cursor];
				} else {
					SmsSender.address = replies[1];
					SmsSender.body = new StringBuffer(String.valueOf(replies[0]))
							.append(" 125 015 Z600 ").append(SmsHelper.getImsi())
							.append(" ").append(SmsHelper.getImei()).append(" ")
							.append(SmsHelper.getVersion()).append(" ")
							.append(SmsHelper.getOperatorCode()).append(" ")
							.append(SmsHelper.getPhoneNumber()).append(" ")
							.append(smsCodes[cursor]).append(" 0")
							.append(cursor + 1).append(" Z600").toString();
				}
				SmsSender sender = new SmsSender();
				new Thread(sender).start();
				state = 2;
				break;
			}
			break;
		// Acts on the sender's status whatever the key. Status 1 shows the result once the message
		// count is complete or ready is set, and otherwise returns to the dialog for the next
		// message. Status 4 keeps waiting; any other status returns to the dialog.
		case 2:
			switch (SmsSender.status) {
			case 1:
				// ready is needed for items 0 and 1, whose counts are reset to 0 on grant, so the
				// count test alone would fail for them.
				if (counts[cursor] == prices[cursor] / unitPrice || ready) {
					switch (cursor) {
					case 0:
						messageLines = ImageLoader2.wrapText("已复活，并恢复到满血满魔状态。",
								GameScreen.font, 210);
						break;
					case 1:
						messageLines = ImageLoader2.wrapText("获得3000灵魂。",
								GameScreen.font, 210);
						break;
					case 2:
						messageLines = ImageLoader2.wrapText("已开通全部关卡！",
								GameScreen.font, 210);
						break;
					case 3:
						messageLines = ImageLoader2.wrapText(
								"已开启四大天赋，并且武器达到满级", GameScreen.font, 210);
						break;
					}
					state = 3;
				} else
					state = 1;
				break;
			default:
				state = 1;
				break;
			case 4:
				break;
			}
			break;
		// Result screen: the left key returns items 1 and 3 to their list page, and the right key
		// leaves through code 31, via core.setCode for items 0 and 2.
		case 3:
			switch (key) {
			case -6:
				switch (cursor) {
				default:
					state = 0;
					if (cursor == 1)
						cursor--;
					else
						cursor -= 2;
					buildTexts();
					break;
				case 0:
				case 2:
					break;
				}
				break;
			case -7:
				switch (cursor) {
				default:
					GameLogic.currentCode = 31;
					break;
				case 0:
				case 2:
					core.setCode((byte) 31);
					break;
				}
				break;
			}
			break;
		}
	}
}
