/*
 * A table inflated from R.layout.special_table: a header row plus a list of row views inside a
 * SpecialScrollView. setHeader stores the column widths and addRow copies them onto each new row's
 * children, so a header must be set before rows are added. The lines between rows come from the
 * rows container's background showing through each row's bottom margin.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.ytzq.R;

public class SpecialTable extends LinearLayout {
    private LayoutInflater          inflater;
    private LinearLayout            rows;
    private int[]            width;
    private int                     borderWidth     = 0;
    private SpecialScrollView       scrollList;
    
    public SpecialTable( Context context ) {
        super( context );
        
        init();
    }

    public SpecialTable( Context context, AttributeSet attrs ) {
        super( context, attrs );
        
        init();
    }

    
    /**
     * widths needs at least labels.length entries; the header's children are replaced by one
     * inflated header item per label.
     */
    public void setHeader( String[] labels, int[] widths ){
        LinearLayout header = (LinearLayout) findViewById(R.id.special_table_header_row);
        header.removeAllViews();
        TextView item;

        for(int i=0; i<labels.length; i++){
            item = (TextView) inflater.inflate(R.layout.special_table_header_item, null, false);
            item.setWidth(widths[i]);
            item.setText(labels[i]);
            header.addView(item);
        }
        
        this.width=widths;
    }
    
    /**
     * Only the first min(children, widths) children are resized, and they must be TextViews; the
     * whole group then becomes the header row's only child.
     */
    public void setHeader( ViewGroup header, int[] widths ){
        int count = Math.min( header.getChildCount(), widths.length );
        TextView item = null;
        
        for(int i=0; i < count; i++){
            item = (TextView) header.getChildAt( i );
            item.setWidth( widths[i] );
        }
        
        LinearLayout mHeader = (LinearLayout) findViewById( R.id.special_table_header_row );
        mHeader.removeAllViews();
        mHeader.addView( header );
        
        this.width = widths;
    }
    
    private void init(){
        inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.special_table, this, true );
        rows = (LinearLayout) findViewById( R.id.special_table_list );
        scrollList = (SpecialScrollView) findViewById( R.id.specialtable_scrolllist );
    }
    
    /**
     * The row's children need existing layout params, since setItemsWidth writes into them. The
     * params are read after addView, so by then the container has given the row LinearLayout
     * params.
     */
    public void addRow( ViewGroup row ){
        setItemsWidth( row );
        rows.addView( row );
        
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
        params.bottomMargin = borderWidth;
    }
    
    public void removeAllRows(){
        rows.removeAllViews();
    }
    
    private void setItemsWidth(ViewGroup row){
        // Extra columns on either side are left as they are: a row of 5 cells under 3 widths gets
        // only its first 3 set.
        int count = Math.min( width.length, row.getChildCount() );
        View eachView = null;

        for(int i = 0; i < count; i++) {
            eachView = row.getChildAt( i );
            eachView.getLayoutParams().width = width[ i ];
        }
    }
    
    /**
     * Colours the rows container, which shows in the gaps left by each row's bottom margin.
     */
    public void setBorderBottomColor(int color){
        rows.setBackgroundColor( color );
    }
    
    /**
     * Applies now to existing rows and, through borderWidth, to rows added later; requestLayout is
     * needed because the margins were changed in place.
     */
    public void setBorderBottomWidth(int width){
        LinearLayout.LayoutParams params;

        for(int i=0; i<rows.getChildCount(); i++){
            params = (LinearLayout.LayoutParams) rows.getChildAt(i).getLayoutParams();
            params.bottomMargin = width;
        }
        rows.requestLayout();

        this.borderWidth = width;
    }
    
    public void setOnScrollListener(SpecialScrollView.OnScrollListener onScrollListener){
        scrollList.setOnScrollListener(onScrollListener);
    }
    
    /**
     * Counts data rows only; the header is not included.
     */
    public boolean isEmpty(){
        return (rows.getChildCount() < 1);
    }
}
