/*
 * A custom View that reads its title text, text colour, text size, image and image scale type from
 * the current theme's FloatingMenuIconView attributes. measureSize works out a size from the image
 * and the measured title bounds. drawIcon paints the image either stretched over the padded area
 * or centred above the text. The overridden onMeasure and onDraw pass straight to View's own
 * behaviour.
 */
package com.veldatix.sdk.floatmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veldatix.sdk.R;

public class FloatingMenuIconView extends View {

    private String titleText;
    private int titleTextColor;
    private int titleTextSize;
    private Bitmap image;
    private int imageScaleType;
    private Rect imageRect;
    private Paint paint;
    private TextPaint textPaint;
    private Rect textBounds;
    int viewWidth;
    int viewHeight;

    /**
     * All constructors are private and chain down to the char variant, which does the real setup.
     */
    private FloatingMenuIconView(Context context) {
        this(context, (byte) 0);
    }

    private FloatingMenuIconView(Context context, byte ignored) {
        this(context, '\0');
    }

    private FloatingMenuIconView(Context context, char ignored) {
        super(context, (AttributeSet)null, 0);
        // The AttributeSet is null and the default style is 0, so values come only from attributes
        // set in the context's theme.
        TypedArray array = context.getTheme().obtainStyledAttributes((AttributeSet)null, R.styleable.FloatingMenuIconView, 0, 0);

        // getIndexCount covers only the attributes that actually resolved. Any attribute that is
        // absent keeps its field default of null or 0.
        for(int position = 0; position < array.getIndexCount(); ++position) {
            int index = array.getIndex(position);
            if (index == R.styleable.FloatingMenuIconView_titleText) {
                this.titleText = array.getString(index);
            } else if (index == R.styleable.FloatingMenuIconView_titleTextColor) {
                // -16777216 is the ARGB value 0xFF000000, which is opaque black, and it is used
                // when the colour cannot be resolved.
                this.titleTextColor = array.getColor(index, -16777216);
            } else if (index == R.styleable.FloatingMenuIconView_titleTextSize) {
                // The default is 14 dp in pixels, for example 28 px at density 2.0.
                this.titleTextSize = array.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0F, this.getResources().getDisplayMetrics()));
            } else if (index == R.styleable.FloatingMenuIconView_image) {
                // The decoded bitmap is kept for the life of the view. A resource id of 0 falls
                // back to the getResourceId default.
                this.image = BitmapFactory.decodeResource(this.getResources(), array.getResourceId(index, 0));
            } else if (index == R.styleable.FloatingMenuIconView_imageScaleType) {
                this.imageScaleType = array.getInt(index, 0);
            }
        }

        // The TypedArray goes back to the pool and must not be read after this.
        array.recycle();
        this.imageRect = new Rect();
        this.paint = new Paint();
        this.textBounds = new Rect();
        this.paint.setTextSize((float) this.titleTextSize);
        // textBounds holds the pixel size of the title at titleTextSize. Both measureSize and
        // drawIcon use its width and height.
        this.paint.getTextBounds(this.titleText, 0, this.titleText.length(), this.textBounds);
        this.textPaint = new TextPaint(this.paint);
    }

    /**
     * 1073741824 is MeasureSpec.EXACTLY, which takes the given size as is. -2147483648 is AT_MOST,
     * which takes the wider of the image or the text, plus padding, capped at the limit. With
     * padding 8+8, an image 48 wide, text 60 wide and a limit of 100, the result is max(64, 76) =
     * 76. With UNSPECIFIED, viewWidth keeps its previous value.
     */
    private void measureSize(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;
        if (widthMode != 1073741824) {
            if (widthMode == -2147483648) {
                result = Math.max(this.getPaddingLeft() + this.image.getWidth() + this.getPaddingRight(), this.getPaddingLeft() + this.textBounds.width() + this.getPaddingRight());
                result = Math.min(result, widthSize);
                this.viewWidth = result;
            }
        } else {
            this.viewWidth = widthSize;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        result = 0;
        if (heightMode == 1073741824) {
            this.viewHeight = heightSize;
        } else if (heightMode == -2147483648) {
            // The image and the text are stacked. With padding 8 and 8, an image 48 tall and text
            // 20 tall, that gives 84 before the cap.
            result = this.getPaddingTop() + this.image.getHeight() + this.textBounds.height() + this.getPaddingBottom();
            result = Math.min(result, heightSize);
            this.viewHeight = result;
        }

        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * With scale type 0, the bitmap is stretched to fill the padded rectangle. With type 1, it is
     * drawn at its natural size, centred horizontally and within the area above the text. With
     * viewHeight 100, text 20 and an image 48 tall, the centre is 40, so the image spans 16 to 64.
     * Any other type draws nothing.
     */
    private void drawIcon(Canvas canvas) {
        this.paint.setStrokeWidth(4.0F);
        // The paint carries the title colour, which affects the bitmap only through its alpha.
        this.paint.setColor(this.titleTextColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.imageRect.left = this.getPaddingLeft();
        this.imageRect.right = this.viewWidth - this.getPaddingRight();
        this.imageRect.top = this.getPaddingTop();
        this.imageRect.bottom = this.viewHeight - this.getPaddingBottom();
        if (this.imageScaleType == 0) {
            canvas.drawBitmap(this.image, (Rect)null, this.imageRect, this.paint);
        } else if (this.imageScaleType == 1) {
            this.imageRect.left = this.viewWidth / 2 - this.image.getWidth() / 2;
            this.imageRect.right = this.viewWidth / 2 + this.image.getWidth() / 2;
            this.imageRect.top = (this.viewHeight - this.textBounds.height()) / 2 - this.image.getHeight() / 2;
            this.imageRect.bottom = (this.viewHeight - this.textBounds.height()) / 2 + this.image.getHeight() / 2;
            canvas.drawBitmap(this.image, (Rect)null, this.imageRect, this.paint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
