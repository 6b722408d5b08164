/*
 * Wraps a list or scroll view in a vertical LinearLayout so that pulling up past the end of the
 * content reveals a footer and, when the pull goes far enough, asks a listener to load more. A
 * header is added first with a top margin of minus its own height, the content comes from XML, and
 * the footer is appended after inflation. Changing the header's top margin shifts every child
 * below it, which is how the footer slides into view. onInterceptTouchEvent takes a drag only when
 * the content sits at an edge, onTouchEvent then moves the margin and steps the footer through
 * pull, release and refreshing states, and finishRefresh restores the resting layout.
 */
package hx.bj.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;

public class PullToRefreshView extends LinearLayout {

  private int scrollEdge;// 拉动方向: PULL_FROM_TOP 或 PULL_FROM_BOTTOM
  private View header;
  private ImageView headerImage;
  private ProgressBar headerProgress;
  private TextView headerText;
  private TextView headerUpdatedAt;
  private View footer;
  private ImageView footerImage;
  private ProgressBar footerProgress;
  private TextView footerText;

  /**
   * Measured in addHeaderView; the header rests at a top margin of -headerHeight.
   */
  private int headerHeight;
  private int headerState;
  private boolean refreshDisabled;
  private int footerHeight;
  /**
   * Holds PULL_UP_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; while REFRESHING, shouldIntercept
   * refuses every new drag.
   */
  private int footerState;
  /**
   * Raw screen Y of the drag origin, so it does not shift when the margin moves this layout under
   * the finger.
   */
  private int lastY;

  /**
   * Set by findContentViews; shouldIntercept checks whichever of these two is non-null.
   */
  private AdapterView adapterView;
  private ScrollView scrollView;

  /**
   * flipAnimation turns the footer arrow from 0 to -180 degrees when the release threshold is
   * crossed, and reverseAnimation turns it back; fillAfter keeps the final angle.
   */
  private RotateAnimation flipAnimation;
  private RotateAnimation reverseAnimation;
  private LayoutInflater inflater;
  private OnHeaderRefreshListener headerListener;
  private OnFooterRefreshListener footerListener;

  public static interface OnHeaderRefreshListener {
  }

  public static interface OnFooterRefreshListener {
    /**
     * Called from triggerFooterRefresh once the footer shows its progress state; finishRefresh is
     * the only call that takes footerState out of REFRESHING, so drags stay blocked until it runs.
     */
    public void onFooterRefresh(PullToRefreshView view);
  }

  public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener) {
    this.headerListener = headerListener;
  }

  public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
    this.footerListener = footerListener;
  }

  public PullToRefreshView(Context context) {
    super(context);
    init();
  }

  public PullToRefreshView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Returns the header to rest and restores the footer arrow, which triggerFooterRefresh hid and
   * cleared, together with the pull label.
   */
  public void finishRefresh() {
    setHeaderTopMargin(-headerHeight);
    footerImage.setVisibility(View.VISIBLE);
    footerImage.setImageResource(CommonUtil.getResourceId(CommonUtil.packageName, "drawable", "taxi_pulltorefresh_arrow_up"));
    footerText.setText(CommonUtil.getResourceId(CommonUtil.packageName, "string", "hx_bj_taxi_pull_to_refresh_footer_pull_label"));
    footerProgress.setVisibility(View.GONE);
    footerState = PULL_UP_TO_REFRESH;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    addFooterView();//添加底部"正在加载"的view
    findContentViews();//获取ListView or scrollView,必须放在addFooterView之后
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // Down is never intercepted, so children still receive taps and ordinary scrolling.
      lastY = (int) ev.getRawY();
      break;
    case MotionEvent.ACTION_MOVE:
      int deltaY = (int) ev.getRawY() - lastY;
      // Once a move qualifies, the remaining events of the gesture come to onTouchEvent.
      if (shouldIntercept(deltaY)) {
        return true;
      }
      break;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!refreshDisabled) {
      int y = (int) event.getRawY();
      switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        int deltaY = y - lastY;
        // Only bottom pulls move the margin here, and only while AppState.hasMoreOrders is true;
        // otherwise the margin stays at rest and the release below snaps back.
        if (scrollEdge != PULL_FROM_TOP) {
          if (scrollEdge == PULL_FROM_BOTTOM) {
            if (AppState.hasMoreOrders) {
              updateFooter(deltaY);
            }
          }
        }
        // lastY advances once a move is large enough to shift the margin, so deltaY is the step
        // since then. scrollHeaderBy adds these steps into the margin.
        if ((int) (deltaY * PULL_OFFSET) != 0) {
          lastY = y;
        }
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // With headerHeight 60 and footerHeight 50, a margin of -115 on release triggers the
        // footer refresh, while -100 returns to -60.
        int topMargin = getHeaderTopMargin();
        if (scrollEdge != PULL_FROM_TOP) {
          if (scrollEdge == PULL_FROM_BOTTOM) {
            // On release the same threshold used in updateFooter decides whether the footer
            // refresh fires. Below it, the header returns to its resting margin.
            if (Math.abs(topMargin) >= (headerHeight + footerHeight)) {
              triggerFooterRefresh();
            } else {
              setHeaderTopMargin(-headerHeight);
            }
          }
        }
        break;

      }
    }
    return false;
  }

  /**
   * Takes a drag only if it has moved more than MOVE_SENSOR pixels and the content is at the
   * matching edge, recording that edge in scrollEdge. For a list, the top counts when the first
   * item is visible and its top is 0 or within 8 px of the top padding; the bottom counts when the
   * last item is visible and its view ends inside this layout's height.
   */
  private boolean shouldIntercept(int deltaY) {
    boolean result = false;
    if (headerState == REFRESHING || footerState == REFRESHING) {
      return false;
    }
    if (adapterView != null) {
      if (deltaY > MOVE_SENSOR) {
        View child = adapterView.getChildAt(0);
        // An empty list has no child to test, so the drag stays with the list.
        if (child == null) {
          return false;
        }
        if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
          scrollEdge = PULL_FROM_TOP;
          return true;
        } else {
          int top = child.getTop();
          int padding = adapterView.getPaddingTop();
          if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
            scrollEdge = PULL_FROM_TOP;
            return true;
          }
        }
      } else if (deltaY < -MOVE_SENSOR) {
        View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
        if (child == null) {
          return false;
        }
        if (child.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
          scrollEdge = PULL_FROM_BOTTOM;
          return true;
        }
      }
    }
    if (scrollView != null) {
      // 子scroll view
      View child = scrollView.getChildAt(0);
      if (deltaY > MOVE_SENSOR && scrollView.getScrollY() == 0) {
        scrollEdge = PULL_FROM_TOP;
        result = true;
      } else if (deltaY < -MOVE_SENSOR && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
        {
          scrollEdge = PULL_FROM_BOTTOM;
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Movements of 5 px or less stay with the child, so small jitters don't start a pull.
   */
  private static final int MOVE_SENSOR = 5;
  private static final float PULL_OFFSET = 0.3f;

  /**
   * The edge values 0 and 1 and the state values 2 to 4 are kept in separate fields and never
   * compared with each other.
   */
  private static final int PULL_FROM_BOTTOM = 0;
  private static final int PULL_FROM_TOP = 1;
  private static final int PULL_UP_TO_REFRESH = 2;
  private static final int RELEASE_TO_REFRESH = 3;
  private static final int REFRESHING = 4;

  /**
   * Moves the margin and then compares its size with headerHeight + footerHeight, for example 60 +
   * 50 = 110. Crossing 110 flips the arrow once, since RELEASE_TO_REFRESH blocks a repeat;
   * dropping below it reverses the arrow only if it had been flipped.
   */
  private void updateFooter(int deltaY) {
    int topMargin = scrollHeaderBy(deltaY);
    if (Math.abs(topMargin) >= (headerHeight + footerHeight) && footerState != RELEASE_TO_REFRESH) {
      footerText.setText(CommonUtil.getResourceId(CommonUtil.packageName, "string", "hx_bj_taxi_pull_to_refresh_footer_release_label"));
      footerImage.clearAnimation();
      footerImage.startAnimation(flipAnimation);
      footerState = RELEASE_TO_REFRESH;
    } else if (Math.abs(topMargin) < (headerHeight + footerHeight)) {
      if (footerState == RELEASE_TO_REFRESH) {
        footerImage.clearAnimation();
        footerImage.startAnimation(reverseAnimation);
      }
      footerText.setText(CommonUtil.getResourceId(CommonUtil.packageName, "string", "hx_bj_taxi_pull_to_refresh_footer_pull_label"));
      footerState = PULL_UP_TO_REFRESH;
    }
  }

  /**
   * Returns the resulting margin, which may be unchanged when a clamp applies.
   */
  private int scrollHeaderBy(int deltaY) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
    // Finger travel is scaled by PULL_OFFSET before it moves the header. A move of -20 px shifts
    // the margin by -6. The scaled step is truncated toward zero, so a move of -3 (-0.9) leaves
    // -60 at -60, and onTouchEvent keeps lastY until the step reaches a whole pixel.
    int topMargin = params.topMargin + (int) (deltaY * PULL_OFFSET);
    // Keep the header from moving past its resting or fully pulled position
    if (deltaY > 0 && scrollEdge == PULL_FROM_BOTTOM && Math.abs(params.topMargin) <= headerHeight) {
      // A bottom pull moving back down stops at rest: at -60 with headerHeight 60, a +10 move
      // keeps -60. The test uses the margin before the step, so one large step can land slightly
      // past rest.
      return params.topMargin;
    } else if (deltaY < 0 && scrollEdge == PULL_FROM_TOP && Math.abs(params.topMargin) >= headerHeight) {
      return params.topMargin;
    } else {
      params.topMargin = topMargin;
      header.setLayoutParams(params);
      invalidate();
      return params.topMargin;
    }
  }

  private int getHeaderTopMargin() {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
    return params.topMargin;
  }

  /**
   * Sets the margin absolutely, which snaps to rest or to the refresh position without scaling.
   */
  private void setHeaderTopMargin(int topMargin) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
    params.topMargin = topMargin;
    header.setLayoutParams(params);
    invalidate();
  }

  /**
   * Runs in both constructors, before any XML children are added, so the header becomes child 0.
   */
  private void init() {
    // Load all of the animations we need in code rather than through XML
    flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    flipAnimation.setInterpolator(new LinearInterpolator());
    flipAnimation.setDuration(250);
    flipAnimation.setFillAfter(true);
    reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    reverseAnimation.setInterpolator(new LinearInterpolator());
    reverseAnimation.setDuration(250);
    reverseAnimation.setFillAfter(true);
    inflater = LayoutInflater.from(getContext());
    addHeaderView();
  }

  private void addHeaderView() {
    header = (View) inflater.inflate(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_refresh_header"), this, false);
    headerImage = (ImageView) header.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_refresh_image"));
    headerText = (TextView) header.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_refresh_text"));
    headerUpdatedAt = (TextView) header.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_refresh_updated_at"));
    headerProgress = (ProgressBar) header.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_refresh_progress"));
    // 测量尺寸
    measureView(header);
    // This measured height becomes the header's fixed height and, negated, its top margin, which
    // keeps it just above the visible area.
    headerHeight = header.getMeasuredHeight();

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
    params.topMargin = -headerHeight;
    addView(header, params);
  }

  /**
   * Called from onFinishInflate, so the footer lands after the XML children and becomes the last
   * child.
   */
  private void addFooterView() {
    footer = (View) inflater.inflate(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_refresh_footer"), this, false);
    footerImage = (ImageView) footer.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_load_image"));
    footerText = (TextView) footer.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_load_text"));
    footerProgress = (ProgressBar) footer.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "pull_to_load_progress"));
    // 测量尺寸
    measureView(footer);
    footerHeight = footer.getMeasuredHeight();

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
    addView(footer, params);
  }

  /**
   * Expects header, content and footer, so fewer than three children throws.
   */
  private void findContentViews() {
    final int childCount = getChildCount();
    if (childCount < 3) {
      throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
    }
    // The last child is the footer and is skipped; if several children match, the later one wins.
    for (int i = 0; i < childCount - 1; ++i) {
      View view = getChildAt(i);
      if (view instanceof AdapterView<?>) {
        adapterView = (AdapterView<?>) view;
      }
      if (view instanceof ScrollView) {
        scrollView = (ScrollView) view;
      }
    }
    if (adapterView == null && scrollView == null) {
      throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
    }
  }

  /**
   * Holds the margin at -(headerHeight + footerHeight) so the footer stays fully shown, swaps the
   * arrow for the progress bar, and only then notifies the listener.
   */
  private void triggerFooterRefresh() {
    footerState = REFRESHING;
    setHeaderTopMargin(-(headerHeight + footerHeight));
    footerImage.setVisibility(View.GONE);
    footerImage.clearAnimation();
    footerImage.setImageDrawable(null);
    footerProgress.setVisibility(View.VISIBLE);
    footerText.setText(CommonUtil.getResourceId(CommonUtil.packageName, "string", "hx_bj_taxi_pull_to_refresh_footer_refreshing_label"));
    if (footerListener != null) {
      footerListener.onFooterRefresh(this);
    }
  }

  /**
   * Measures a view that has not yet been laid out, so its natural height can be read before it is
   * added.
   */
  private void measureView(View child) {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // A zero parent spec is UNSPECIFIED, so the width is left unconstrained here.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    // A positive fixed height is used exactly; match or wrap values are measured with no height
    // limit.
    if (lpHeight > 0) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpec, childHeightSpec);
  }
}
