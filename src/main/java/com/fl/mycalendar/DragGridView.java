/*
 * Reorders the grid of compared teams by drag and drop. Touch-down coordinates are kept in public
 * fields, and long presses go to DragStartListener. While isDragging is true, onTouchEvent takes
 * every event: moves drag the floating image along in the window, and release or cancel reorders
 * the adapter's items, clears its highlight, detaches the image and ends the drag.
 */
package com.fl.mycalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import app.calendar.CompareListAdapter;
import app.calendar.DragStartListener;

import java.util.List;

/**
 * Grid of the compared teams whose order is set by dragging. A long press (DragStartListener)
 * lifts an item as a floating image; releasing it moves the item to where it was dropped.
 */
public class DragGridView extends GridView {
    public int dragPosition = INVALID_POSITION;
    public int touchX;
    public int touchY;
    public boolean isDragging;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * The tag is 1 while the image is attached to the window, 0 otherwise.
     */
    public final ImageView dragImage;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dragImage = new ImageView(context);
        dragImage.setTag(0);
        setOnItemLongClickListener(new DragStartListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are kept, the same kind that positions the floating image in
            // the window.
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            // Without a drag, the grid scrolls and clicks as usual.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Subtracting half the image size keeps the image centred under the finger.
                windowParams.x = (int) ev.getRawX() - windowParams.width / 2;
                windowParams.y = (int) ev.getRawY() - windowParams.height / 2;
                windowManager.updateViewLayout(dragImage, windowParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop target uses view-relative coordinates, unlike the screen coordinates
                // used for the image.
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                CompareListAdapter adapter = (CompareListAdapter) getAdapter();
                // A cancel never reorders, and neither does a drop outside any item or back on the
                // lifted item.
                if (ev.getAction() == MotionEvent.ACTION_UP && dropPosition != INVALID_POSITION && dropPosition != dragPosition) {
                    List items = adapter.items;
                    // Remove, then insert at the drop index. With items A B C D and a drag from 0
                    // to 2, removing A leaves B C D, and inserting gives B C A D.
                    items.add(dropPosition, items.remove(dragPosition));
                }
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                // Removing only while the tag is 1 keeps a later release or cancel from removing
                // an image that is no longer in the window.
                if ((Integer) dragImage.getTag() == 1) {
                    windowManager.removeView(dragImage);
                    dragImage.setTag(0);
                }
                isDragging = false;
                break;
        }
        // Every event is consumed while dragging, so the grid does not scroll under the finger.
        return true;
    }
}
