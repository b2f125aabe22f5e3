/*
 * Arranges children in rows from left to right, starting a new row when the next child's
 * margin-inclusive width would pass the width inside the padding. onMeasure measures each visible
 * child and sums the row heights and the widest row to size the view when a dimension is not
 * EXACTLY. onLayout repeats the same wrap test over the measured sizes to place the children, so
 * the two wrap rules must change together. Both passes cast child params to MarginLayoutParams,
 * which the params overrides supply.
 */
package com.veldatix.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class YGFlowLayout extends ViewGroup {
    public YGFlowLayout(Context context) {
        this(context, null);
    }

    public YGFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YGFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public YGFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Children added without params get wrap-content margin params, which keeps the casts in both
     * passes valid.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft(); //x坐标
        int y = getPaddingTop(); //y坐标
        int lineH = 0; //行高(用于换行)

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Gone children take no width and leave the row height unchanged.
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            int childWT = childW + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHT = childH + layoutParams.topMargin + layoutParams.bottomMargin;
            //换行
            if (x - getPaddingLeft() + childWT > width) {
                x = getPaddingLeft();
                y += lineH;
                lineH = childHT; //将行高更新为当前的高度
            } else {
                //更新行高
                lineH = Math.max(lineH, childHT);
            }
            // Margins shift the child inside its slot, while x advances by the full
            // margin-inclusive width.
            child.layout(x + layoutParams.leftMargin
                    , y + layoutParams.topMargin
                    , x + layoutParams.leftMargin + childW
                    , y + layoutParams.topMargin + childH);
            x += childWT;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0; //用于保存最终结果
        int lineW = 0;
        int lineH = 0; //每一行的高度

        //可用宽度
        int layoutW = width - getPaddingLeft() - getPaddingRight();

        //测量每一个孩子
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A gone last child skips the closing step at the end of the loop, so the final
                // row is counted here instead.
                if (i == childCount - 1) {
                    //最后一个
                    maxWidth = Math.max(lineW, maxWidth);
                    maxHeight += lineH;
                }
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childH = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            //换行
            if (lineW + childW > layoutW) {
                //本行已满,需要换行
                maxWidth = Math.max(maxWidth, lineW);
                maxHeight += lineH;

                lineW = childW; //新行的宽度
                lineH = childH;
            } else {
                //不需要换行
                lineW = lineW + childW;
                lineH = Math.max(lineH, childH);
            }

            // The last row never reaches the wrap branch, so its width and height are added here.
            if (i == childCount - 1) {
                //最后一个
                maxWidth = Math.max(lineW, maxWidth);
                maxHeight += lineH;
            }

        }


        //计算测量的宽高
        if (modeW != MeasureSpec.EXACTLY) {
            width = maxWidth + getPaddingLeft() + getPaddingRight(); //非精确模式时按内容计算宽度
        }

        if (modeH != MeasureSpec.EXACTLY) {
            height = maxHeight + getPaddingTop() + getPaddingBottom(); //非精确模式时按内容计算高度
        }

        setMeasuredDimension(width, height);
    }
}
