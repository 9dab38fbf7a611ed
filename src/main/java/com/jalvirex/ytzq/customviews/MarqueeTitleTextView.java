package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTitleTextView extends TextView
{

    private boolean focusFlag = false;

    public MarqueeTitleTextView(Context context)
    {
        super(context);
    }

    public MarqueeTitleTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueeTitleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Reports the roll flag as focus so the marquee scrolls only when enabled
    public boolean isFocused()
    {
        return focusFlag;
    }

    /**
     * The marquee scrolls only while isFocused returns true, so this flag starts or stops it. A
     * redraw alone does not, so the selected state, which TextView follows, is set with it.
     */
    public void setRoll(boolean flag)
    {
        this.focusFlag = flag;
        setSelected(flag);
        super.invalidate();
    }
}
