package Rotation3d;

import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ViewFlipper;

public class RotaionManager {
	
	private ViewGroup container = null;
	private ViewFlipper flipper = null;
	
	public RotaionManager(ViewGroup container, ViewFlipper flipper){
		this.container = container;
		this.flipper = flipper;
	}
	
	/**
	 * Starts the first half of the flip; the listener set in applyRotation takes over once this
	 * animation ends.
	 */
	public void rotate(){	
		applyRotation(0, 90);
	}
	
	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = container.getWidth() / 2.0f;
		// The pivot uses the container's current size, so calling this before layout (width and
		// height 0) pivots on the top-left corner; a 480x800 container pivots at (240, 400).
		final float centerY = container.getHeight() / 2.0f;   

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		
		rotation.setDuration(500);
		// Keeps the end transform applied after the animation finishes instead of snapping back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(container, flipper));        
		container.startAnimation(rotation);
	}
}
