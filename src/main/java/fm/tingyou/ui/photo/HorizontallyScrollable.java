package fm.tingyou.ui.photo;

/**
 * Lets a horizontal scroll container intercept certain move events.
 */
public interface HorizontallyScrollable {

    /**
     * Called when a view wants to intercept the user moving left.
     * @return true to intercept the move.
     */
    boolean interceptMoveLeft(float dx, float dy);

    /**
     * Called when a view wants to intercept the user moving right.
     * @return true to intercept the move.
     */
    boolean interceptMoveRight(float dx, float dy);
}
