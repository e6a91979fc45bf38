package launcher.s10.galaxy.gridAdapter;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import launcher.s10.galaxy.Repository;

public class ExpandedGridView extends GridView {
  public ExpandedGridView (Context context) {
    super(context);
  }

  public ExpandedGridView (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandedGridView (Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  boolean isOnTouchEventListenerEnabled = true;

  boolean expanded = false;

  public boolean isExpanded () {
    return expanded;
  }

  public void setOnTouchEventListenerEnabled(boolean enabled) {
    isOnTouchEventListenerEnabled = enabled;
  }
  @Override
  public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

    if (isExpanded()) {
      // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two bits
      // hold the mode. With AT_MOST, an expanded grid measures to its full content height, and
      // copying that into the layout params stops it scrolling inside its parent.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
      getLayoutParams().height = getMeasuredHeight();
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  private static final int SWIPE_THRESHOLD = 20;
  float maxX = -1;
  float maxY = -1;
  /**
   * The bounds track the box around every touch point since the last check. Minimums start at 8000
   * and maximums at -1, so the first event sets all four, and startY, where the gesture began.
   */
  float minX = 400*20;
  float minY = 400*20;
  float startY;
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    // The first event may be a move, when a cell took the down.
    if (maxY < 0) {
      startY = y;
    }

    if (x > maxX) {
      maxX = x;
    }
    if (x < minX) {
      minX = x;
    }
    if (y < minY) {
      minY = y;
    }
    if (y > maxY) {
      maxY = y;
    }

    if (isOnTouchEventListenerEnabled && event.getAction() != MotionEvent.ACTION_CANCEL) {
      switch (event.getAction()) {
        // Returning true on down is what makes the view receive the move and up events that
        // follow.
        case MotionEvent.ACTION_DOWN:
          Log.d("motion", "down");
          return true;
        case MotionEvent.ACTION_UP:
          Log.d("motion", "up");
          if(maxX >= 0 && maxY >= 0) {

            swipeChecker(y);
          }
          return true;
        case MotionEvent.ACTION_MOVE:

          return true;
      }
      return false;
    } else {
      // A cancelled gesture, or one while the listener is off, is not checked; the next one
      // starts with an empty box.
      minY = 400*20; minX = 400*20; maxY = -1; maxX = -1;
      return false;
    }
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  void swipeChecker(float endY){
    // The vertical swipe runs from the start point to the end point, upwards when positive. For
    // example, a swipe from y = 340 up to y = 300 gives 40, which passes the 20-pixel threshold.
    float swipeY = startY - endY;
    Log.d("swipe", "detected");
    // Проверяем дистанцию
    if( Math.abs(swipeY) > SWIPE_THRESHOLD ) {
      if( swipeY < 0) { Log.d("swipe", "bottom");
      }else {Log.d("swipe", "top");
          Repository.dockGrid.setVisibility(View.INVISIBLE);
          Repository.content.setVisibility(View.INVISIBLE);
          Repository.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    Log.d("swipe", "small");
    // Resets the bounds so the next gesture starts with an empty box.
    minY = 400*20; minX = 400*20; maxY = -1; maxX = -1;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }
}
