/*
 * A ScrollView that passes its touch events to a GestureDetector and reports three vertical events
 * to an OnScrollListener: a fling ending at the bottom, a fling ending at the top, and scrolling.
 * The gesture callbacks don't call the listener directly; they queue messages on scrollHandler
 * delayed by POST_DELAY ms, and handleMessage picks the callback by message code. Every gesture
 * callback returns false, so the ScrollView's own scrolling goes on as usual.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 只要是垂直是否滚动放这里来处理
 */
public class SpecialScrollView extends ScrollView {
    
    /**
     * Message codes read by scrollHandler; any other code, such as 0, is ignored there.
     */
    private final static int ON_TOP           = 1;
    private final static int ON_BOTTOM        = 2;
    private final static int ON_SCROLLING     = 3;
    private static final int POST_DELAY       = 200;
    private OnScrollListener scrollListener;
    private GestureDetector  gestureDetector;
    private OnTouchListener  touchListener;
    /**
     * Built with no looper argument, so it is bound to the thread that creates the view. Messages
     * are queued only while a listener is set.
     */
    private Handler          scrollHandler    = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_TOP) {
                scrollListener.onScrollToTop(SpecialScrollView.this);
            } else if (msg.what == ON_BOTTOM) {
                scrollListener.onScrollToBottom(SpecialScrollView.this);
            } else if (msg.what == ON_SCROLLING){
                scrollListener.onScroll(SpecialScrollView.this);
            }
        };
    };
    
    public SpecialScrollView( Context context ) {
        super( context );
        init();
    }

    public SpecialScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public SpecialScrollView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }
    
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Feeds the detector before the ScrollView dispatches the event, so gestures are seen even
        // when a child handles the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent( ev );
    }
    
    private void init() {
        this.gestureDetector = new GestureDetector( new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp( MotionEvent e ) {
                return false;
            }
            @Override
            public void onShowPress( MotionEvent e ) {
            }
            @Override
            public void onLongPress( MotionEvent e ) {
            }
            @Override
            public boolean onDown( MotionEvent e ) {
                return false;
            }
            @Override
            public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                if (scrollListener != null && e1 != null && e2 != null) {
                    Message msg = new Message();
                    // A positive start-minus-end Y is a fling with the finger moving up. Bottom
                    // test: with scroll range 2000 and height 800, scrollY 1200 gives 2000 >=
                    // 2000, so ON_BOTTOM. The top test needs scrollY 0. A fling meeting neither
                    // test leaves what at 0, which the handler ignores.
                    if (e1.getY() - e2.getY() > 0 && getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                        //向上滑动并且滑到底了
                        msg.what = ON_BOTTOM;
                    } else if (e1.getY() - e2.getY() < 0 && getScrollY() < 1) {
                        //向下滑动并且在顶部
                        msg.what = ON_TOP;
                    }
                    scrollHandler.sendMessageDelayed(msg, POST_DELAY);
                }
                return false;
            }
            @Override
            public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
                if (scrollListener != null && e1 != null && e2 != null) {
                     Message msg = new Message();
                     // Sent once per onScroll callback, so a drag queues a stream of ON_SCROLLING
                     // messages, each delivered 200 ms later.
                     msg.what = ON_SCROLLING;
                     scrollHandler.sendMessageDelayed( msg, POST_DELAY );
                }
                return false;
            }
        });
        
        this.setLongClickable( true );
        
        this.touchListener = new OnTouchListener(){
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                gestureDetector.onTouchEvent( event );
                // Returning false leaves the event to the ScrollView's own handling.
                return false;
            }
        };
        
        this.setOnTouchListener( touchListener );
    }
    
    /**
     * Messages already queued go to whichever listener is set when they are handled, since the
     * handler reads this field at that time.
     */
    public void setOnScrollListener( OnScrollListener onScrollListener ) {
        this.scrollListener = onScrollListener;
    }
    
    public interface OnScrollListener {
        void onScrollToTop( ScrollView v);
        void onScrollToBottom( ScrollView v);
        void onScroll( ScrollView v );
    }
}
