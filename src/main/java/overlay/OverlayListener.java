/*
 * Callback contract with a single onOverlayEvent notification that takes no arguments.
 */
package overlay;

public interface OverlayListener {

    public void onOverlayEvent();
}
