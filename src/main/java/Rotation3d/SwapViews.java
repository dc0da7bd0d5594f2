/*
 * Runs the second half of a flip: it reads the container's current centre, advances the flipper to
 * its next child, then starts a decelerating 500 ms Rotate3dAnimation from 90 back to 0 about that
 * centre, mirroring the 0 to 90 turn that RotaionManager starts.
 */
package Rotation3d;

import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

/**
 * This class is responsible for swapping the views and start the second half
 * of the animation.
 */
class SwapViews implements Runnable {
	private ViewGroup container = null;
	private ViewFlipper flipper = null;
	
	public SwapViews(ViewGroup container, ViewFlipper flipper){
		this.container = container;
		this.flipper = flipper;
	}
	public void run() {
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;            
		// The flipper advances before the animation starts, so the child that turns into view is
		// the new one.
		flipper.showNext();
		Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		container.startAnimation(rotation);
	}
}
