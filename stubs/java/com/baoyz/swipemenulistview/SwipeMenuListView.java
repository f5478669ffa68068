/**
 * Stand-in for the SwipeMenuListView library's list: a ListView whose rows show the menu made by
 * the SwipeMenuCreator to the right of the app's row view. A drag to the left on a row reveals
 * its menu (it stays open past half the menu's width); a tap on a revealed item calls the
 * OnMenuItemClickListener with (position, menu, index) and closes the row. A touch elsewhere
 * while a row is open only closes it. Taps on closed rows are item clicks as usual.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
	public static final int DIRECTION_LEFT = 1;

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private int direction = DIRECTION_LEFT;
	/** Position of the row whose menu is open, or INVALID_POSITION. */
	int openPosition = INVALID_POSITION;

	private float downX, downY;
	private int touchPosition;
	private SwipeRow swipingRow;
	private int startReveal;
	/** This gesture closed an open row and does nothing else. */
	private boolean closingTouch;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	/** Only DIRECTION_LEFT (menu on the right) opens menus. */
	public void setSwipeDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
	}

	SwipeMenu newMenu() {
		SwipeMenu menu = new SwipeMenu();
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return menu;
	}

	void menuItemClicked(SwipeRow row, int index) {
		closeOpenRow();
		if (menuItemClickListener != null) {
			menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			swipingRow = null;
			closingTouch = false;
			if (openPosition != INVALID_POSITION) {
				SwipeRow open = rowAt(openPosition);
				boolean onMenu = open != null && touchPosition == openPosition && downX >= open.getWidth() - open.menuWidth;
				if (!onMenu) {
					closeOpenRow();
					closingTouch = true;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (swipingRow == null && startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (closingTouch) {
			return true;
		}
		int action = ev.getActionMasked();
		if (swipingRow == null && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// Ends the list's own handling (press, tap, long press) of this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swipingRow == null) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			swipingRow.setReveal(startReveal + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = swipingRow.getScrollX() > swipingRow.menuWidth / 2;
			swipingRow.setOpen(open);
			openPosition = open ? swipingRow.position : INVALID_POSITION;
			swipingRow = null;
			break;
		}
		return true;
	}

	/** Starts swiping the touched row when the finger has moved left more than the touch slop, and more across than down. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = downX - ev.getX();
		float dy = ev.getY() - downY;
		if (direction != DIRECTION_LEFT || dx <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		SwipeRow row = rowAt(touchPosition);
		if (row == null || row.menuWidth == 0) {
			return false;
		}
		swipingRow = row;
		startReveal = row.getScrollX() - touchSlop;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private SwipeRow rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	private void closeOpenRow() {
		SwipeRow open = rowAt(openPosition);
		if (open != null) {
			open.setOpen(false);
		}
		openPosition = INVALID_POSITION;
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
