/*
 * Pages through children by scrolling: every child gets the pager's size and child i sits at i
 * times the width, so page n shows at scrollX n times the width. A drag moves scrollX directly. On
 * release the target page goes to setCurrentScreen, and computeScroll replays that method's
 * Scroller run frame by frame. currentScreen is kept across relayouts, and the listener hears only
 * of changes made by a swipe.
 */
package origami.softairmontani.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each page as wide as the pager, and shows one page at a time.
 * A horizontal drag moves the pages with the finger; on release the pager settles on the nearest
 * page, or on the next one in the direction of a fling.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		/** Called when a swipe has changed the page. */
		void onScreenSwitched(int screen);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private final int flingVelocity;
	private VelocityTracker velocityTracker;
	private OnScreenSwitchListener onScreenSwitchListener;
	private int currentScreen;
	private float lastX;
	private boolean dragging;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		flingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		onScreenSwitchListener = listener;
	}

	/** Shows the page, scrolling to it when animate is true; out-of-range pages are clamped. */
	public void setCurrentScreen(int screen, boolean animate) {
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Remaining distance. For example, screen 2, width 480 and scrollX 300 give dx = 660.
		int dx = currentScreen * getWidth() - getScrollX();
		scroller.forceFinished(true);
		if (animate) {
			// The duration is one millisecond per pixel, capped at 600: a 200 px move takes 200 ms
			// and a 960 px move takes 600 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 600));
			invalidate();
		} else {
			scrollBy(dx, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A relayout during a settle leaves the animation running; otherwise the scroll snaps to
		// the current page at the new width.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** Takes the gesture from the pages once it has moved sideways past the touch slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			// A touch that lands while a settle is still running is taken at once, so the finger
			// catches the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(event.getX() - lastX) > touchSlop;
			break;
		default:
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int last = Math.max(0, getChildCount() - 1) * getWidth();
			// A finger moving left raises scrollX; lastX 400, x 350 and scrollX 0 give 50. The
			// result is clamped between the first and the last page.
			scrollTo(Math.max(0, Math.min(getScrollX() + (int) (lastX - event.getX()), last)), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			int previous = currentScreen;
			// Rounds to the nearest page: width 480 and scrollX 700 give 940/480 = 1, while
			// scrollX 730 gives 2. A width of 0, before layout, keeps the current page instead of
			// dividing by zero.
			int screen = getWidth() == 0 ? currentScreen : (getScrollX() + getWidth() / 2) / getWidth();
			// A fast fling steps one page from where the gesture began; positive velocity, with
			// the finger moving right, goes back. setCurrentScreen clamps, so a back fling on page
			// 0 stays on 0.
			if (velocity > flingVelocity) {
				screen = previous - 1;
			} else if (velocity < -flingVelocity) {
				screen = previous + 1;
			}
			setCurrentScreen(screen, true);
			if (currentScreen != previous && onScreenSwitchListener != null) {
				onScreenSwitchListener.onScreenSwitched(currentScreen);
			}
			break;
		}
		return true;
	}
}
