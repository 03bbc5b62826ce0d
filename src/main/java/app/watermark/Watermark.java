/*
 * Draws repeated, rotated text over an activity's whole content area. A Builder collects the
 * context, paint, texts, angle, size and colour resource ids, with -1 meaning default; build hands
 * it to the private constructor, whose apply copies each value, resolving colour ids and replacing
 * each -1 with a default. show adds a full-size FrameLayout to the activity's content view with a
 * WatermarkDrawable as its background, and that drawable reads the outer object's fields on every
 * draw. texts must be non-empty, since draw measures its first element.
 */
package app.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class Watermark {
    private Paint paint;
    private List<String> texts;
    private Context context;
    private int angle,textSize,backgroundColor,textColor;

    private Watermark(Builder builder) {
        paint = (null == paint) ? new Paint() : paint;
        apply(builder);
    }


    private void apply(Builder builder){
        paint = builder.paint;
        texts = builder.texts;
        context = builder.context;
        angle = builder.angle;
        // -1 selects 14, which draw converts from sp to pixels through spToPx.
        textSize = (-1 == builder.textSize) ? 14 :builder.textSize;
        // Values other than -1 are treated as colour resource ids and resolved through context, so
        // the colour setters take ids, not ARGB values; the default background has zero alpha and
        // is transparent.
        backgroundColor = (-1 == builder.backgroundColor)
                ? Color.parseColor("#00FDFDFD")
                : context.getResources().getColor(builder.backgroundColor);
        textColor = (-1 == builder.textColor)
                ? Color.parseColor("#50AEAEAE")
                : context.getResources().getColor(builder.textColor);
    }

    public void show(Activity activity) {
        WeakReference<Activity> theActivity = new WeakReference<>(activity);
        // Returns without adding anything when activity is null.
        if (null == theActivity.get()) {
            return;
        }
        WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
        // The overlay is added as the last child of the content view, so it draws above the
        // existing content; calling show twice stacks two overlays.
        ViewGroup container = theActivity.get().findViewById(android.R.id.content);
        FrameLayout watermarkLayout = new FrameLayout(theActivity.get());
        watermarkLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        watermarkLayout.setBackground(watermarkDrawable);
        container.addView(watermarkLayout);
    }


    private class WatermarkDrawable extends Drawable {

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Uses right and bottom as the size, which equals width and height when the bounds
            // start at 0,0, as they do for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;
            int textWidth = 80;
            int lineNo = 0;
            // With height 1000, lineMargin is 100 and rows sit at y = 100, 280, 460, 640, 820 and
            // 1000, each lineMargin plus textWidth (180) apart.
            int lineMargin = height / 10;
            int lineHeight = 50;
            canvas.drawColor(backgroundColor);
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(spToPx(context,textSize));
            canvas.save();
            // Rotates in degrees about the top-left origin; rows start at -width so the rotated
            // pattern still covers the left edge.
            canvas.rotate(angle);

            // The step is the width of the first text only, and get(0) throws when texts is empty.
            float stepHorizontal = paint.measureText(texts.get(0));
            for (int positionY = lineMargin; positionY <= height; positionY += (lineMargin + textWidth)) {
                // Copies are two steps apart and odd rows start one step later: with step 100 and
                // width 500, row 0 draws at x = -500, -300, -100, 100, 300 and row 1 at -400,
                // -200, 0, 200, 400.
                float fromX = -width;
                // odd lines are shifted by one text width
                for (float positionX = fromX + stepHorizontal * (lineNo % 2); positionX < width;
                     positionX += 2 * stepHorizontal) {
                    // Each line of texts is drawn 50 pixels below the one before it, starting at
                    // positionY.
                    int sep = 0;
                    for (String text : texts) {
                        canvas.drawText(text, positionX, positionY + sep, paint);
                        sep += lineHeight;
                    }
                }
                lineNo++;
            }

            // Undoes the rotation so later drawing on this canvas is not rotated.
            canvas.restore();

        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    public static class Builder {
        private static final int MIN_ANGLE = 0;
        private Context context;
        private Paint paint;

        private List<String> texts;

        private int angle, textSize, backgroundColor, textColor;

        /**
         * Angle starts at 0 and -1 marks the defaults for size and both colours; texts stays null
         * until setTexts is called.
         */
        public Builder(Context context) {
            this.context = context;
            paint = new Paint();
            angle = MIN_ANGLE;
            textSize = backgroundColor = textColor = -1;
        }

        /**
         * This paint is used directly by draw, which resets its colour, antialiasing and text size
         * on every draw.
         */
        public Builder setPaint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder setAngle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setTexts(List<String> texts) {
            this.texts = texts;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Watermark build() {
            return new Watermark(this);
        }
    }

    /**
     * Scales sp by the display's scaledDensity and adds 0.5 before truncating, rounding to the
     * nearest pixel: 15 sp at 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
