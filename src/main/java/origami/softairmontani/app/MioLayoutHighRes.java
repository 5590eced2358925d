/*
 * A LinearLayout that fills itself from slide_content and moves vertically by a given number of
 * pixels. Each move method starts a TranslateAnimation on this layout and gives
 * MyAnimationListener the same distance. When the animation ends, that offset is written into the
 * margins and the panel stays where it was moved.
 */
package origami.softairmontani.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Same sliding panel as MioLayout without logging; both inflate slide_content.
 */
public class MioLayoutHighRes extends LinearLayout {
	 Context mContext;
	 private View view;
	 private TextView textOne;
	 private TextView textTwo;
	 private boolean toTop = false;

	
	 public MioLayoutHighRes(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mContext = context;
	 }
	 @Override
	 protected void onFinishInflate() {
	  super.onFinishInflate();
	  // Inflating with this as root attaches slide_content here and returns this layout, so view
	  // refers to the panel itself.
	  view = ((LayoutInflater) getContext().getSystemService(
	    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slide_content,
	    this);
	 }
	 /**
	  * Moves the panel by height pixels over 300 ms. For example, height -200 slides it up 200 px,
	  * after which the listener has lowered topMargin by 200 and raised bottomMargin by 200.
	  */
	 public void animateClose(int height) {
		 // Vertical move from 0 to height pixels; a positive height moves down.
		 TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
		 anim.setDuration(300);
		 // Only fill is enabled, not fillAfter, so the translation stops applying when the
		 // animation ends and the margins take over.
		 anim.setFillEnabled(true);
		 MyAnimationListener list = new MyAnimationListener(view,height,getContext());
		 anim.setAnimationListener(list);
		 this.startAnimation(anim);
		 
	 }
	 
	 /**
	  * The same 300 ms move as animateClose; the direction comes only from the sign of height.
	  */
	 public void animateOpen(int height) {
		 TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
		 anim.setDuration(300);
		 anim.setFillEnabled(true);
		 MyAnimationListener list = new MyAnimationListener(view,height,getContext());
		 anim.setAnimationListener(list);
		 this.startAnimation(anim);
		 
	 }
	 
	 public void abbassa(int height) {
		 
		 TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
		 // 200 ms, shorter than the 300 ms of the other moves.
		 anim.setDuration(200);
		 anim.setFillEnabled(true);
		 MyAnimationListener list = new MyAnimationListener(view,height,getContext());
		 anim.setAnimationListener(list);
		 this.startAnimation(anim);
		 
	 }
	 
	 /**
	  * The same move again. Moves add up, because each one starts from the margins the previous
	  * one left.
	  */
	 public void move(int height) {
		 
		 
		 TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
		 anim.setDuration(300);
		 anim.setFillEnabled(true);
		 MyAnimationListener list = new MyAnimationListener(view,height,getContext());
		 anim.setAnimationListener(list);
		 this.startAnimation(anim);
		 
	 }

	/**
	 * toTop is only stored here and is never read by the animations.
	 */
	public boolean isToTop() {
		return toTop;
	}
	public void setToTop(boolean toTop) {
		this.toTop = toTop;
	}
	 
	}
