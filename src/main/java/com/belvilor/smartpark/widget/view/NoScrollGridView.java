/*
 * A GridView that measures itself tall enough for all of its rows, so that inside a scrolling
 * parent the outer container scrolls instead of the grid.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
* 用于解决与ScrollView嵌套后只显示第一行的问题
*/
public class NoScrollGridView extends GridView
{

    public NoScrollGridView(Context context)
    {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 通过MeasureSpec让控件根据里面的内容自适应高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifting MAX_VALUE right by 2 keeps the size within the 30 bits that MeasureSpec gives
        // to size. AT_MOST lets the grid report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
