/*
 * Stand-in for the phone SDK's command (outside code that is not here): the id and text that come
 * with an event the SDK core (GameEngine) reports.
 */
public final class GameCommand {
    private int id;
    private String text;

    public GameCommand(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public final int getId() {
        return id;
    }

    public final String getText() {
        return text;
    }
}
