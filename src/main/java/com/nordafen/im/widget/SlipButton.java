/*
 * Draws a two-state slide switch from four bitmaps: an on and an off track, and an on and an off
 * knob. onSizeChanged scales them to the view height and stores how far the knob can travel in
 * trackRect's width. onDraw places the knob at travel × process. Touch input moves process while
 * dragging, then on release either flips the value (a tap) or snaps to the nearer end. The
 * ObjectAnimator moves the knob by calling setProcess through the "process" property. In
 * right-to-left locales the mapping is reversed, so checked sits at process 0 instead of 1.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import android.animation.ObjectAnimator;
import com.nordafen.im.R;

import java.util.Locale;

/**
 * 切换Button
 */
public class SlipButton extends View {
	/**
	 * 纵向偏移量
	 */
	private static int topOffset = 0;

	/** 当前进度 */
	private float process = 0;
	/**
	 * 可见轨道的范围
	 */
	private RectF trackRect;
	/** 画笔 */
	private Paint paint;
	/** 开关按键上的位图 */
	private Bitmap ballOnBitmap;
	/** 开关按键off上的位图 */
	private Bitmap ballOffBitmap;
	/** 开关开的位图 */
	private Bitmap switchOnBitmap;
	/** 开关关的位图 */
	private Bitmap switchOffBitmap;

	/**
	 * init selects drawIdle, which puts the knob at a fixed end; enable, click and drag all select
	 * drawDragging, which puts it at the process position.
	 */
	public enum State {
		/** 等待可用状态 */
		enable,
		/** 点击状态 */
		click,
		/**
		 * drag状态
		 */
		drag,
		/**
		 * 初始化状态
		 */
		init
	}

	/** 当前状态 */
	private State state = State.init;
	/**
	 * 是否为右向左布局
	 */
	boolean isRtl = false;

	/**
	 * The one- and two-argument constructors chain here with null attrs and defStyle 0, so
	 * initAttributes runs exactly once per instance.
	 */
	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private int touchSlop;
	private int clickTimeout;

	/**
	 * 初始化属性
	 * 
	 * @param attrs
	 *            属性
	 */
	private void initAttributes(AttributeSet attrs) {
		// 获取touch监听器的最大距离
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// A release that comes sooner than this many milliseconds after the press can count as a
		// tap.
		clickTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();

		// With null attrs the switch backgrounds keep their field defaults; indices 0 and 1 are
		// positions within R.styleable.SlipButton, and the knob resources are never read from
		// attributes.
		if (null != attrs) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(
					attrs, R.styleable.SlipButton, 0, 0);
			try {
				switchOnBackground = a.getResourceId(0,
						R.drawable.common_slipbutton_on);
				switchOffBackground = a.getResourceId(1,
						R.drawable.common_slipbutton_off);
			} finally {
				// Recycling in finally releases the TypedArray even if a lookup throws.
				a.recycle();
			}
		}
		trackRect = new RectF();
		paint = new Paint();
		// onTouchEvent ignores input when the view is not clickable, so without this the switch
		// would not respond to touch.
		setClickable(true);

		// getLayoutDirectionFromLocale needs API 17; on older devices isRtl stays false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			/**
			 * 设置方向
			 */
			isRtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
		}

		// The property name "process" is bound by reflection to setProcess and getProcess, so
		// renaming them stops the animation. The constant start and end values here are
		// placeholders that animateTo replaces before each start.
		if (isRtl) {
			// 如果是右向左布局，把process设置为1
			process = 1;
			animator = ObjectAnimator.ofFloat(this, "process", new float[] { 1.0F, 1.0F }).setDuration(250L);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		} else {
			animator = ObjectAnimator.ofFloat(this, "process", new float[] { 0.0F, 0.0F }).setDuration(250L);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		}

	}

	/**
	 * Only ballOnBackground's size is measured; the off knob is scaled to the same box. Example:
	 * knob 40×40, track 100×40, h = 60 gives ballWidth 60, track height 60, width 150 and
	 * topOffset 0.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		int ballWidth = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the same
		// options object is reused for the track measurement.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), ballOnBackground, options);
		int ballHeight = options.outHeight;
		// 拖动按钮的宽高比
		double ballRatio = (double) options.outWidth / (double) ballHeight;
		ballWidth = (int) (h * ballRatio);

		BitmapFactory.decodeResource(getResources(), switchOnBackground,
				options);
		double heightRatio = (double) options.outHeight
				/ (double) ballHeight;
		double widthRatio = (double) options.outHeight
				/ (double) options.outWidth;
		int height = (int) (h * heightRatio);
		int width = (int) (height / widthRatio);
		// Centers the track vertically; because topOffset is static, its value is shared by every
		// instance of the class.
		topOffset = (h - height) / 2;

		Bitmap switchOnRaw = BitmapFactory.decodeResource(getResources(),
				switchOnBackground);
		Bitmap switchOffRaw = BitmapFactory.decodeResource(getResources(),
				switchOffBackground);
		Bitmap ballOnRaw = BitmapFactory.decodeResource(getResources(),
				ballOnBackground);
		Bitmap ballOffRaw = BitmapFactory.decodeResource(getResources(),
				ballOffBackground);

		// extractThumbnail scales and center-crops each raw bitmap to the computed size.
		switchOnBitmap = ThumbnailUtils.extractThumbnail(switchOnRaw, width,
				height);
		switchOffBitmap = ThumbnailUtils.extractThumbnail(switchOffRaw, width,
				height);
		ballOnBitmap = ThumbnailUtils.extractThumbnail(ballOnRaw, ballWidth, h);
		ballOffBitmap = ThumbnailUtils.extractThumbnail(ballOffRaw, ballWidth,
				h);

		// Only the width of trackRect is used: the knob's travel. In the example above it is 150 −
		// 60 = 90.
		float x1 = switchOffBitmap.getWidth() - ballOnBitmap.getWidth();
		this.trackRect.set(0, 0, x1, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (state) {
		case init:
			drawIdle(canvas);
			break;
		case enable:
		case drag:
		case click:
			drawDragging(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * 画背景图
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawIdle(Canvas canvas) {

		// Because the right-to-left mapping is reversed, a checked knob is drawn at x 0 and an
		// unchecked one at the far end.
		if (isRtl) {
			if (checked) {
				canvas.drawBitmap(switchOnBitmap, 0, SlipButton.topOffset,
						paint);
				canvas.drawBitmap(ballOnBitmap, 0, 0, paint);
			} else {
				canvas.drawBitmap(switchOffBitmap, 0, SlipButton.topOffset,
						paint);
				canvas.drawBitmap(this.ballOffBitmap, trackRect.width(), 0,
						paint);
			}
		} else {
			if (checked) {
				canvas.drawBitmap(switchOnBitmap, 0, SlipButton.topOffset,
						paint);
				canvas.drawBitmap(ballOnBitmap, trackRect.width(), 0, paint);
			} else {
				canvas.drawBitmap(switchOffBitmap, 0, SlipButton.topOffset,
						paint);
				canvas.drawBitmap(ballOffBitmap, 0, 0, paint);
			}
		}

	}

	/**
	 * 画当前状态
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawDragging(Canvas canvas) {
		// Which bitmaps are used follows checked, not process, so the images change only when the
		// release commits a new value. Example: travel 90 and process 0.5 put the knob at x 45.
		if (checked) {
			canvas.drawBitmap(switchOnBitmap, 0, SlipButton.topOffset, paint);
			canvas.drawBitmap(ballOnBitmap, trackRect.width() * process, 0,
					paint);
		} else {
			canvas.drawBitmap(switchOffBitmap, 0, SlipButton.topOffset, paint);
			canvas.drawBitmap(ballOffBitmap, trackRect.width() * this.process,
					0, paint);
		}
	}

	/**
	 * Where the current gesture went down; used on release to measure the total movement.
	 */
	private float downX;

	/**
	 * The previous move position, so each move adds only its own delta.
	 */
	private float lastX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable()) {
			return false;
		}
		// Measured from the downX of the current gesture; only the up and cancel branch reads it.
		float xDiff = event.getX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下的时候
			downX = event.getX();
			lastX = downX;

			break;
		case MotionEvent.ACTION_MOVE:
			// 拖动
			float currentX = event.getX();
			this.state = State.drag;
			// Dividing the pixel delta by the travel converts it to progress: moving 45 px with
			// travel 90 adds 0.5. setProcess clamps the sum to 0..1.
			this.setProcess(this.getProcess()
					+ (currentX - lastX) / trackRect.width());
			lastX = currentX;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean lastChecked;
			// The release counts as a tap when the movement is below touchSlop, touchSlop is
			// positive and the press lasted less than clickTimeout. A tap flips checked no matter
			// where the knob is.
			float timeDiff = event.getEventTime() - event.getDownTime();
			/**
			 * 点击逻辑，小于可以滑动宽度而且按键时间小于系统默认
			 */
			if (xDiff < touchSlop && 0 < touchSlop && timeDiff < clickTimeout) {
				lastChecked = !checked;
				// This runs before checked changes, so click listeners still see the old value.
				performClick();
				state = State.click;
				setCheckedImmediately(lastChecked);
			} else {
				// Otherwise the nearer end decides. Process 0.7 yields true for left-to-right and
				// false for right-to-left; exactly 0.5 yields false in both directions.
				if (isRtl) {
					lastChecked = getProcess() < 0.5 ? true : false;
				} else {
					lastChecked = getProcess() > 0.5 ? true : false;
				}
				state = State.click;
				// 状态已经改变就执行改变后的动作
				if (lastChecked != checked) {
					playSoundEffect(SoundEffectConstants.CLICK);
					this.setCheckedImmediately(lastChecked);
				} else {
					this.animateTo(lastChecked);
				}
			}
			break;
		default:
			break;
		}
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * @return the process
	 */
	public final float getProcess() {
		return process;
	}

	/**
	 * @param process
	 *            the process to set
	 */
	public final void setProcess(float process) {
		// ObjectAnimator also calls this setter on every frame, so the clamping and invalidate
		// apply to animation as well as dragging.
		if (process > 1) {
			process = 1;
		} else if (process < 0) {
			process = 0;
		}
		this.process = process;
		invalidate();
	}

	/**
	 * 动画控制器
	 */
	private ObjectAnimator animator;

	/**
	 * The animation starts from the current process, so it continues smoothly after a drag or an
	 * interrupted animation. Cancelling first keeps only one animation writing process at a time.
	 */
	protected void animateTo(boolean checkState) {
		if (null != animator) {
			if (animator.isRunning()) {
				animator.cancel();
			}
			animator.setDuration(250L);
			if (isRtl) {
				if (checkState) {
					animator.setFloatValues(new float[] { process, 0 });
				} else {
					animator.setFloatValues(new float[] { process, 1 });
				}
			} else {
				if (checkState) {
					animator.setFloatValues(new float[] { process, 1 });
				} else {
					animator.setFloatValues(new float[] { process, 0 });
				}
			}
			animator.start();
		}
	}

	private OnChangedListener listener;
	private boolean hasListener = false;

	/**
	 * hasListener is true only while a non-null listener is set.
	 */
	public void setOnChangedListener(OnChangedListener listener) {
		hasListener = listener != null;
		this.listener = listener;
	}

	/**
	 * The comparison happens before the assignment, so the listener fires only for a real change,
	 * and it already sees the new checked value.
	 */
	private void setCheckedImmediately(boolean value) {
		if (checked != value) {
			this.animateTo(value);
		}
		if (hasListener && value != checked) {
			checked = value;
			this.listener.onChanged(this, value);
		} else {
			checked = value;
		}
	}

	/**
	 * 选中状态
	 */
	private boolean checked;

	/**
	 * Sets the value programmatically: the knob jumps to its end with no animation and no listener
	 * call. Cancelling a running animation stops it from overwriting process afterwards.
	 */
	public void setChecked(boolean checkState) {
		checked = checkState;
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		if (isRtl) {
			setProcess(checkState ? 0 : 1);
		} else {
			setProcess(checkState ? 1 : 0);
		}
		invalidate();
	}

	public interface OnChangedListener {
		public void onChanged(View view, boolean checkState);
	}

	/** 默认背景 */
	private int switchOnBackground = R.drawable.common_slipbutton_on;
	/** 默认背景 */
	private int switchOffBackground = R.drawable.common_slipbutton_off;
	/**
	 * 中间滚动按钮
	 */
	private int ballOnBackground = R.drawable.common_slipbutton_ball_on;
	/**
	 * 中间滚动按钮off
	 */
	private int ballOffBackground = R.drawable.common_slipbutton_ball_off;

	public int getSwitchOnBackground() {
		return switchOnBackground;
	}

	/**
	 * Only the resource id is stored; the bitmaps are rebuilt in onSizeChanged, so the change
	 * appears after the next size change.
	 */
	public void setSwitchOnBackground(int switchOnBackground) {
		this.switchOnBackground = switchOnBackground;
	}

	public int getSwitchOffBackground() {
		return switchOffBackground;
	}

	public void setSwitchOffBackground(int switchOffBackground) {
		this.switchOffBackground = switchOffBackground;
	}
}
