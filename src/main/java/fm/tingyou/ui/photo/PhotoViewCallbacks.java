package fm.tingyou.ui.photo;

import android.support.v4.app.Fragment;

/**
 * Callbacks from PhotoView into the View that owns it.
 */
public interface PhotoViewCallbacks {

	/**
	 * Implemented by each page that wants focus and move-interception callbacks. It is registered
	 * under its position.
	 */
	public interface OnScreenListener {
		/**
		 * Called when a view becomes the currently focused page.
		 */
		void onViewActivated();

		/**
		 * Called when a view wants to intercept a move to the left.
		 */
		boolean onInterceptMoveLeft(float dx, float dy);

		/**
		 * Called when a view wants to intercept a move to the right.
		 */
		boolean onInterceptMoveRight(float dx, float dy);
	}

	/**
	 * Subscribe to updates about what page is in focus.
	 */
	public void addScreenListener(int position, OnScreenListener listener);
	/**
	 * Takes the same position that was passed to addScreenListener.
	 */
	public void removeScreenListener(int position);
	public boolean isFragmentActive(Fragment f);
}
