/*
 * Turns a finished vertical translation into a lasting margin change. The listener keeps the moved
 * view and the distance, and only onAnimationEnd acts on them.
 */
package origami.softairmontani.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Listens to a sliding panel's move. The move's animation has no fillAfter, so when it ends the
 * panel's margins take over its offset: the panel stays where the animation took it, and the next
 * move starts from there.
 */
public class MyAnimationListener implements Animation.AnimationListener {
	private final View view;
	private final int height;

	public MyAnimationListener(View view, int height, Context context) {
		this.view = view;
		this.height = height;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Drops the ended animation from the view before its layout params change, so from then on
		// only the margins place it.
		view.clearAnimation();
		// A top margin moves a view down where it hangs from the top, a bottom margin moves it up
		// where it stands on the bottom: changing both keeps the move in either case.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// For example, height 150 with both margins at 0 leaves topMargin at 150 and bottomMargin
		// at -150.
		params.topMargin += height;
		params.bottomMargin -= height;
		view.setLayoutParams(params);
	}
}
