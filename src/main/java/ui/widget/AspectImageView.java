/*
 * Image view that, while its drawable has a positive intrinsic width, takes the full width its
 * parent offers and sets its height to keep the drawable's aspect ratio; otherwise it measures
 * like a plain ImageView.
 */
package ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImageView extends ImageView {

    private boolean keepRatio = true; // keep the image aspect ratio when
                                      // scaling it

    public AspectImageView(Context context)
    {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) // measure the dimension
    {
        Drawable d = getDrawable();
        if (keepRatio && d != null)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int iw = d.getIntrinsicWidth();
            if (iw > 0)
            {
                // The height scales with the drawable. A 1080 px width and a 400x300 drawable give
                // 1080 * 300 / 400 = 810. The width spec's mode and the whole height spec are
                // ignored.
                int height = width * d.getIntrinsicHeight() / iw;
                this.setMeasuredDimension(width, height);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
