/*
 * A list where each row can be dragged left to reveal a menu of width menuWidth on its right.
 * Touch-down picks the row under the finger and remembers the row picked before it. The first
 * decisive move fixes the gesture as horizontal or vertical, and horizontal drags scroll the row
 * directly. On release, ScrollHandler animates the row open or closed. isMenuOpen and prevItemView
 * track the one open row, and the list measures itself at full content height.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvelix.cyberpay.ui.R;

public class SwipeListView extends ListView
{

    /**
     * Null until a move settles the direction; TRUE means a horizontal swipe and FALSE a vertical
     * one. It is reset on each touch-down.
     */
    private Boolean isHorizontalSwipe;

    private boolean isMenuOpen;

    private float downX;

    private float downY;

    /**
     * Together with scrollStepFactor, this makes each animation tick move one tenth of the total
     * distance: step = distance * 10 / 100.
     */
    private final int scrollDuration = 100;

    private final int scrollStepFactor = 10;

    private int menuWidth;

    /**
     * Row picked at the latest touch-down; prevItemView holds the row picked before it.
     */
    private View itemView;

    private View prevItemView;

    public SwipeListView(Context context)
    {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public SwipeListView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset,
                R.styleable.swipelistviewstyle);
        // Width of the revealed menu, read from the first styled attribute; it is 150 px if unset.
        menuWidth = (int)typedarray.getDimension(0, 150F);
        typedarray.recycle();
    }

    private void animateClose(View view)
    {
        if (view != null)
        {
            // A fresh handler runs each animation: arg1 is the current offset and arg2 the target
            // 0. isMenuOpen is cleared at once, before the animation ends.
            ScrollHandler scrollhandler = new ScrollHandler();
            Message message = scrollhandler.obtainMessage();
            message.obj = view;
            message.arg1 = view.getScrollX();
            message.arg2 = 0;
            message.sendToTarget();
            isMenuOpen = false;
        }
    }

    public final int getMenuWidth()
    {
        return menuWidth;
    }

    public final void closeView(View view)
    {
        animateClose(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        float f = motionevent.getX();
        float f1 = motionevent.getY();
        switch (motionevent.getAction())
        {
            case 0: // '\0'
                isHorizontalSwipe = null;
                downX = f;
                downY = f1;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index. A touch outside any row, which gives a
                // negative position, leaves both row fields unchanged.
                int i = pointToPosition((int)downX, (int)downY);
                if (i >= 0)
                {
                    View view = getChildAt(i - getFirstVisiblePosition());
                    prevItemView = itemView;
                    itemView = view;
                }
                break;

            // Example with width 480 and menuWidth 150: a release at x 400 on the open row keeps
            // the menu open, while x 300 closes it.
            case 1: // '\001'
            case 3: // '\003'
                if (isMenuOpen)
                {
                    // a touch on the open menu of the same item keeps it open
                    if (prevItemView == itemView
                            && !(f < (float)(getWidth() - menuWidth)))
                        break;
                    animateClose(prevItemView);
                }
                break;

            case 2: // '\002'
                float f2 = f - downX;
                float f3 = f1 - downY;
                // Intercepts only when the finger has moved at least 5 px on both axes; otherwise
                // the default ListView interception decides.
                if (Math.abs(f2) >= 5F && Math.abs(f3) >= 5F)
                    return true;
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(motionevent);
    }

    @Override
    protected void onMeasure(int i, int j)
    {
        // AT_MOST with a very large height lets the list measure to the full height of all its
        // rows.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(
                0x1fffffff, 0x80000000));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean flag = true;
        float f = motionevent.getX();
        float f1 = motionevent.getY();
        switch (motionevent.getAction())
        {
            case 1: // '\001'
            case 3: // '\003'
                if (itemView != null)
                    itemView.setPressed(false);
                setPressed(false);
                refreshDrawableState();
                if (isMenuOpen)
                    animateClose(prevItemView);
                if (isHorizontalSwipe != null && isHorizontalSwipe
                        .booleanValue())
                {
                    // A left drag of more than half the menu width opens it. With menuWidth 150,
                    // an 80 px drag opens and a 70 px drag snaps back.
                    if (downX - f > (float)(menuWidth / 2))
                    {
                        View view = itemView;
                        ScrollHandler scrollhandler1 = new ScrollHandler();
                        Message message1 = scrollhandler1.obtainMessage();
                        message1.obj = view;
                        message1.arg1 = view.getScrollX();
                        message1.arg2 = menuWidth;
                        message1.sendToTarget();
                        isMenuOpen = flag;
                    }
                    else
                    {
                        animateClose(itemView);
                    }
                    return flag;
                }
                break;

            case 2: // '\002'
                float f2 = f - downX;
                float f3 = f1 - downY;
                if (isHorizontalSwipe == null)
                {
                    // The direction is fixed once one axis exceeds 30 px and is more than twice
                    // the other; e.g. dx -40 with dy 10 is horizontal. Until then, the event goes
                    // to ListView unchanged.
                    if (Math.abs(f2) > 30F
                            && (double)Math.abs(f2) > 2D * (double)Math
                                    .abs(f3))
                        isHorizontalSwipe = Boolean.valueOf(flag);
                    else
                    if (Math.abs(f3) > 30F
                            && (double)Math.abs(f3) > 2D * (double)Math
                                    .abs(f2))
                        isHorizontalSwipe = Boolean.valueOf(false);
                    else
                        break;
                }
                if (isHorizontalSwipe.booleanValue())
                {
                    if (isMenuOpen && prevItemView != itemView)
                        animateClose(prevItemView);
                    // Dragging a row that is already open continues from its open offset, so f2 is
                    // shifted by menuWidth.
                    if (isMenuOpen && prevItemView == itemView)
                        f2 -= menuWidth;
                    // The row follows only left drags shorter than menuWidth. scrollTo with a
                    // positive x moves its content left.
                    if (f2 < 0.0F && f2 > (float)(-menuWidth))
                        itemView.scrollTo((int)(-f2), 0);
                    return flag;
                }
                if (isMenuOpen)
                    animateClose(prevItemView);
                break;

            default:
                break;
        }
        return super.onTouchEvent(motionevent);
    }

    final class ScrollHandler extends Handler
    {

        View targetView;

        int startX;

        int targetX;

        int step;

        private boolean running;

        @Override
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);
            // A message arriving while step is 0 starts a new animation. Later ticks are empty
            // messages that skip this setup.
            if (step == 0)
            {
                if (running)
                    return;
                running = true;
                targetView = (View)message.obj;
                startX = message.arg1;
                targetX = message.arg2;
                step = (int)((targetX - startX) * scrollStepFactor
                        * 1.0D / (double)scrollDuration);
                if (step < 0 && step >= 0)
                    step = -1;
                else
                if (step > 0 && step <= 0)
                    step = 1;
                // Distances under 10 px jump straight to the target, which also ensures the step
                // below is at least 1 in size.
                if (Math.abs(targetX - startX) < scrollStepFactor)
                {
                    targetView.scrollTo(targetX, 0);
                    reset();
                    return;
                }
            }
            startX += step;
            // stop once the target position has been passed
            boolean flag1 = step > 0 && startX > targetX
                    || step < 0 && startX < targetX;
            // Example, 0 to 150 with step 15: ten ticks reach 150, then the eleventh overshoots to
            // 165 and is clamped back.
            if (flag1)
                startX = targetX;
            targetView.scrollTo(startX, 0);
            invalidate();
            // Ticks repeat every 10 ms until the target is reached, then reset returns the handler
            // to idle.
            if (flag1)
                reset();
            else
                sendEmptyMessageDelayed(0, 10L);
        }

        private void reset()
        {
            running = false;
            step = 0;
        }

        ScrollHandler()
        {
            running = false;
            step = 0;
        }
    }

}
