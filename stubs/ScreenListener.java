/*
 * Stand-in for the phone SDK's listener interface (outside code that is not here): the SDK core
 * (GameEngine) reports its events to it.
 */
public interface ScreenListener {

    void onEvent(int eventId, GameCommand cmd);
}
