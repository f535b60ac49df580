/**
 * The frames of one actor state code: its sheet and the frame counts of its animations.
 */
public final class FrameSet {

    public final void loadFrames(byte code) {
    }
}
