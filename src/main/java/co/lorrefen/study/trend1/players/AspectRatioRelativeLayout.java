/*
 * Ties a RelativeLayout's height to its measured width: height = width × ratio. The ratio comes
 * from the layout's XML attributes or defaults to 0.5625. The normal RelativeLayout measure pass
 * runs first, then the height is overridden.
 */
package co.lorrefen.study.trend1.players;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.lorrefen.study.trend1.R;

public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * With the default, a 1080-pixel-wide layout gets height 607, because 1080 × 0.5625 = 607.5 is
     * truncated.
     */
    float ratio = 0.5625f;

    /**
     * This constructor skips init, so a view built in code keeps the default ratio.
     */
    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        if (a != null) {
            // Reads index 0 of the RatioImageView styleable, with the current ratio as the
            // fallback when the attribute is absent.
            ratio = a.getFloat(0, ratio);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero or negative ratio leaves the size from super unchanged.
        if (ratio > 0.0f) {
            int width = getMeasuredWidth();
            int height = (int) (width * ratio);
            setMeasuredDimension(width, height);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The height is also written into the layout params, so the parent's later layout
            // passes use the fixed height.
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }
}
