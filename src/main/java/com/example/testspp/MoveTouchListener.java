package com.example.testspp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows move gestures so the view cannot be dragged or scrolled.
 */
class MoveTouchListener
implements View.OnTouchListener
{
/**
 * A move is consumed; down, up and others pass through.
 */
public boolean onTouch(View view, MotionEvent motionevent)
{
  // consume move events only
  if(MotionEvent.ACTION_MOVE == motionevent.getAction())
      return true;
  else
      return false;
}

final ListActivity activity;

MoveTouchListener(ListActivity activity)
{
	this.activity = activity;
	
}
}
