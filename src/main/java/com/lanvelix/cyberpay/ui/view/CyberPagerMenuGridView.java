package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.ui.adapter.CardOperationHelper;
import com.lanvelix.cyberpay.ui.adapter.MenuGridAdapter;

import org.dom4j.Element;

/**
 * 主界面一页菜单: a tap opens the item, a long press starts edit mode and drags the item; dropping
 * it on another cell moves it there, and holding it at a side edge turns the page.
 */
public class CyberPagerMenuGridView extends GridView implements AdapterView.OnItemClickListener
{
    /** 1-based menu index of the item being moved */
    public static int currentIndex = 0;

    /** set while a page turn started by dragging is under way */
    private static boolean pageTurning = false;

    MenuGridAdapter adapter;

    /** 拖动项当前所在位置 */
    int movePosition = GridView.INVALID_POSITION;
    /** 动画目标位置 */
    int targetPosition = GridView.INVALID_POSITION;
    int runningAnimations = 0;
    /** 按下的位置 */
    int pressPosition = GridView.INVALID_POSITION;

    /** 拖动的影像; null when nothing is dragged */
    Bitmap dragItem;
    int dragX;
    int dragY;

    private int downX;
    private int downY;
    /** finger offset inside the dragged cell */
    private int offsetX;
    private int offsetY;

    /** the page adapter the dragged item belongs to */
    private MenuGridAdapter dragAdapter;

    private final ScrollStepTask pressTask = new ScrollStepTask(this);

    public CyberPagerMenuGridView(Context context)
    {
        this(context, null);
    }

    public CyberPagerMenuGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    static void clearPressState()
    {
        pageTurning = false;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter)
    {
        adapter = (MenuGridAdapter) listAdapter;
        super.setAdapter(listAdapter);
    }

    /**
     * 打开菜单项; the "add" item opens the recommendations. An H5 item whose update is pending or
     * failed (r, f) updates instead, and an item that needs a newer client asks for the client
     * update. Nothing opens in edit mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (MenuState.syncing || dragItem != null)
        {
            return;
        }
        Element element = (Element) parent.getItemAtPosition(position);
        String[] update = MenuConfig.getUpdateFields(element);
        if ("add".equals(element.attributeValue("id")))
        {
            ConfigManager.getInstance().getPrimaryConfig().onClose();
        }
        else if (StringUtils.isUpdateRequired(element.attributeValue("minver")))
        {
            new CardOperationHelper(getContext());
        }
        else if (update != null && ("r".equals(update[1]) || "f".equals(update[1])))
        {
            MenuConfig.checkUpdate(element.attributeValue("id"), null);
        }
        else
        {
            StringUtils.launchApp(getContext(), element);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            onPress(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            MenuState.handler.removeCallbacks(pressTask);
        }
        return dragItem != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                onPress(event);
                break;
            case MotionEvent.ACTION_MOVE :
                if (dragItem != null)
                {
                    dragTo((int) event.getX(), (int) event.getY(), (int) event.getRawX(),
                            (int) event.getRawY());
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
                {
                    MenuState.handler.removeCallbacks(pressTask);
                }
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                MenuState.handler.removeCallbacks(pressTask);
                if (dragItem != null)
                {
                    stopDrag();
                    return true;
                }
                break;
            default :
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onPress(MotionEvent event)
    {
        downX = (int) event.getX();
        downY = (int) event.getY();
        dragX = (int) event.getRawX();
        dragY = (int) event.getRawY();
        pressPosition = pointToPosition(downX, downY);
        MenuState.handler.removeCallbacks(pressTask);
        if (pressPosition != GridView.INVALID_POSITION)
        {
            MenuState.handler.postDelayed(pressTask, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * 长按: enters edit mode and starts dragging the item at position (not the "add" item).
     */
    final void handlePress(int position)
    {
        if (position == GridView.INVALID_POSITION || position >= adapter.getCount())
        {
            return;
        }
        Element element = (Element) adapter.getItem(position);
        if (!MenuState.syncing)
        {
            MenuState.syncing = true;
            MenuState.setUpdating(true);
            ConfigManager.getInstance().getPrimaryConfig().onShow();
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if ("add".equals(element.attributeValue("id")) || child == null)
        {
            return;
        }
        // 拖动影像
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, child.getWidth()),
                Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();
        movePosition = position;
        currentIndex = CyberViewPager.currentPagerIndex * 12 + position + 1;
        CyberViewPager.nextItem = CyberViewPager.currentPagerIndex;
        CyberViewPager.pagingEnabled = false;
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        MenuState.overlayShown = true;
        MenuState.overlayPosition = position;
        adapter.setHiddenPosition(position);
        dragAdapter = adapter;
        refreshDrag(bitmap, dragX, dragY);
    }

    /**
     * Shows the dragged image with the finger at (x, y) on the screen.
     */
    final void refreshDrag(Bitmap bitmap, int x, int y)
    {
        if (adapter != dragAdapter)
        {
            moveToPage();
        }
        dragItem = bitmap;
        dragX = x;
        dragY = y;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x - offsetX;
        params.y = y - offsetY - MenuState.getStatusBarHeight(getContext());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        if (MenuState.overlayView == null)
        {
            MenuState.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            MenuState.overlayView = new ImageView(getContext());
            MenuState.overlayView.setImageBitmap(bitmap);
            MenuState.windowManager.addView(MenuState.overlayView, params);
        }
        else
        {
            MenuState.overlayView.setImageBitmap(bitmap);
            MenuState.windowManager.updateViewLayout(MenuState.overlayView, params);
        }
    }

    private void dragTo(int x, int y, int rawX, int rawY)
    {
        refreshDrag(dragItem, rawX, rawY);

        // 拖到左右边缘时翻页
        int edge = getWidth() / 10;
        if ((x < edge || x > getWidth() - edge) && !pageTurning && MenuState.listeners.size() > 1)
        {
            pageTurning = true;
            MenuState.counter = x < edge ? -1 : 1;
            ConfigManager.getInstance().getPrimaryConfig().onRetry();
            MenuState.handler.postDelayed(new AdapterBindTask(this), 300);
            MenuState.handler.postDelayed(new ScrollResetTask(this), 1000);
            return;
        }

        int position = pointToPosition(x, y);
        if (position == GridView.INVALID_POSITION || position == movePosition
                || runningAnimations > 0 || position >= adapter.getCount()
                || "add".equals(((Element) adapter.getItem(position)).attributeValue("id")))
        {
            return;
        }
        shiftItems(position);
    }

    /**
     * Slides the cells between the dragged item and position one place towards the gap; the last
     * animation to end moves the item (PageAnimationListener).
     */
    private void shiftItems(int position)
    {
        targetPosition = position;
        int step = position > movePosition ? 1 : -1;
        int first = getFirstVisiblePosition();
        for (int i = movePosition + step; i != position + step; i += step)
        {
            View from = getChildAt(i - first);
            View to = getChildAt(i - step - first);
            if (from == null || to == null)
            {
                continue;
            }
            Animation animation = new TranslateAnimation(0, to.getLeft() - from.getLeft(), 0,
                    to.getTop() - from.getTop());
            animation.setDuration(200);
            animation.setAnimationListener(new PageAnimationListener(this, position));
            runningAnimations++;
            from.startAnimation(animation);
        }
        if (runningAnimations == 0)
        {
            adapter.moveItem(movePosition, position);
            adapter.setHiddenPosition(position);
            movePosition = position;
            currentIndex = CyberViewPager.currentPagerIndex * 12 + position + 1;
        }
    }

    /**
     * After a page turn (AdapterBindTask) the dragged item moves to the same cell of the new page;
     * every page then takes its 12 items again from the changed menu list.
     */
    private void moveToPage()
    {
        dragAdapter.setHiddenPosition(GridView.INVALID_POSITION);
        Element element = MenuState.selectMenuAt(currentIndex);
        MenuState.removeMenuAt(currentIndex);
        int index = Math.min(CyberViewPager.currentPagerIndex * 12 + movePosition,
                MenuState.getMenuList().size());
        MenuState.insertMenu(index, element);
        currentIndex = index + 1;
        int size = MenuState.getMenuList().size();
        for (int i = 0; i < MenuState.listeners.size(); i++)
        {
            MenuGridAdapter pageAdapter = (MenuGridAdapter) MenuState.listeners.get(i);
            pageAdapter.loadItems(i * 12, Math.min(i * 12 + 12, size));
            pageAdapter.notifyDataSetChanged();
        }
        movePosition = index - CyberViewPager.currentPagerIndex * 12;
        adapter.setHiddenPosition(movePosition);
        dragAdapter = adapter;
    }

    private void stopDrag()
    {
        dragItem = null;
        dragAdapter = null;
        adapter = (MenuGridAdapter) getAdapter();
        clearPressState();
        movePosition = GridView.INVALID_POSITION;
        MenuState.resetState();
        adapter.notifyDataSetChanged();
    }
}
