package app.calendar;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.fl.mycalendar.DragGridView;

public final class DragStartListener implements AdapterView.OnItemLongClickListener{

	public final DragGridView gridView;

	public DragStartListener(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		gridView.dragPosition = position;
		// The old cache is dropped first so the snapshot shows the current content. createBitmap
		// copies it, so the cache can be dropped later.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		WindowManager.LayoutParams params = gridView.windowParams;
		// With TOP|LEFT gravity, x and y are absolute. A 100x50 item becomes 120x60, centred on
		// the touch point.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = (int)(bitmap.getWidth() * 1.2F);
		params.height = (int)(bitmap.getHeight() * 1.2F);
		params.x = gridView.touchX - params.width / 2;
		params.y = gridView.touchY - params.height / 2;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		// Remove a drag image that is still attached to the window
		if ((Integer) gridView.dragImage.getTag() == 1) {
			gridView.windowManager.removeView(gridView.dragImage);
			gridView.dragImage.setTag(0);
		}

		gridView.dragImage.setImageBitmap(bitmap);
		gridView.windowManager.addView(gridView.dragImage, params);
		gridView.dragImage.setTag(1);
		gridView.isDragging = true;
		// Keeps the settings' ScrollView from taking the drag over until the finger lifts.
		gridView.getParent().requestDisallowInterceptTouchEvent(true);
		CompareListAdapter adapter = (CompareListAdapter) gridView.getAdapter();
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
		// Returning true consumes the long click.
		return true;
	}
}
