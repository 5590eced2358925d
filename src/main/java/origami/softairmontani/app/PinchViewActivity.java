/*
 * Loads one photo into an ImageView through Universal Image Loader and scales it with a
 * ScaleGestureDetector fed by the view's touch listener. The matrix field is the only zoom state:
 * each pinch step multiplies into it, and the result is pushed to the ImageView.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

/**
 * Shows one boutique photo, named by the "foto" extra, at full size; a two-finger pinch zooms it.
 */
public class PinchViewActivity extends Activity {
	/**
	 * Built up step after step: scale factors of 1.1 and then 1.2 leave the image 1.32 times its
	 * first size.
	 */
	private final Matrix matrix = new Matrix();
	private ImageView foto;
	private ScaleGestureDetector scaleDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinchview);
		foto = (ImageView) findViewById(R.id.foto);

		// The full-size twin of the thumbnail that ShopBoutique shows.
		final String imageUrl = "http://www.appbuilder.example/upload/activities/big/" + getIntent().getStringExtra("foto");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		ImageLoader.getInstance().displayImage(imageUrl, foto, options, new ImageLoadingListener() {
			// The system delete icon is shown while loading and again on failure; on success the
			// loader puts the photo in the view itself.
			public void onLoadingStarted() {
				foto.setImageResource(android.R.drawable.ic_delete);
			}

			public void onLoadingFailed() {
				foto.setImageResource(android.R.drawable.ic_delete);
			}

			public void onLoadingComplete() {
			}
		});

		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus point keeps the spot between the fingers in place while
				// the rest grows or shrinks.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				foto.setImageMatrix(matrix);
				return true;
			}
		});
		foto.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return scaleDetector.onTouchEvent(event);
			}
		});
	}
}
