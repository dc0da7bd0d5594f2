package Rotation3d;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * Waits for the first half of the flip to end, then has the container swap the views.
 */
class DisplayNextView implements Animation.AnimationListener {
	private ViewGroup container = null;
	private ViewFlipper flipper = null;

	public DisplayNextView(ViewGroup container, ViewFlipper flipper) {
		this.container = container;
		this.flipper = flipper;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		container.post(new SwapViews(container, flipper));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
