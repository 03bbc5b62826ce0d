/*
 * Renders an HTML string in a TextView and runs link clicks when ClickLinkMovementMethod is
 * installed as the movement method. The movement method sets a flag on the view when a touch lands
 * on a ClickableSpan. onTouchEvent clears that flag before passing the event on and then returns
 * it, so by default the view claims only touches on links and other touches can reach the parent.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 自定义HTML文本控件，支持链接点击
 *
 */
public class HtmlTextView extends TextView
{
    /** 为true时，仅在点击链接时消费触摸事件**/
    boolean consumeLinkTouch = true;
    /**
     * Set to true only by ClickLinkMovementMethod during super.onTouchEvent, and cleared at the
     * start of every event.
     */
    boolean linkClicked      = false;

    public HtmlTextView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        linkClicked = false;
        boolean consumed = super.onTouchEvent(event);
        // When consumeLinkTouch is false, the normal TextView result is returned.
        return consumeLinkTouch ? linkClicked : consumed;
    }

    public void setTextViewHTML(String html)
    {
        Spanned sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }

    public HtmlTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 可点击链接的 TouchEvent
     */
    public static class ClickLinkMovementMethod extends LinkMovementMethod
    {
        static ClickLinkMovementMethod sInstance;

        /**
         * Creates one shared instance on the first call and returns it from then on.
         */
        public static ClickLinkMovementMethod getInstance()
        {

            if (sInstance == null)
            {
                sInstance = new ClickLinkMovementMethod();
            }

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
        {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
            {
                // Moves and other actions go straight to the standard scroll handling without a
                // link check.
                return Touch.onTouchEvent(widget, buffer, event);
            }

            // Converts the touch point to text coordinates by removing padding and adding scroll,
            // so links are still found in scrolled text.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at this character offset is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP)
                {
                    // The click runs when the finger lifts. The press only highlights the link by
                    // selecting its text.
                    link[0].onClick(widget);
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }

                if (widget instanceof HtmlTextView)
                {
                    ((HtmlTextView) widget).linkClicked = true;
                }
                return true;
            }
            else
            {
                // Off a link, the selection is cleared and the touch still scrolls, but false is
                // returned so the event is not claimed.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
    }

}
