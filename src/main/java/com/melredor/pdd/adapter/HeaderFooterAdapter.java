/*
 * Wraps a RecyclerView adapter around a LinkedList of data items, with an optional single header
 * view at position 0 and an optional single footer view at the last position. getItemCount,
 * getItemViewType and getDataPosition convert adapter positions to data indexes by subtracting one
 * when a header is set. Subclasses supply createItemViewHolder and bindItemViewHolder for data
 * rows, and may override getDataCount and getDataItemType. Header and footer rows use
 * ExtraViewHolder and are never bound. In a grid layout the header and footer fill the whole row,
 * and in a staggered grid position 0 fills the whole row.
 */
package com.melredor.pdd.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 添加了头在视图的 RecyclerView.Adapter
 */
 
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. Any value a subclass returns from getDataItemType must differ from 0 and
     * -1, or onBindViewHolder would treat those data rows as header or footer.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = -1;
    /**
     * Live backing list. getItems hands out this same instance, so edits made through it skip
     * every notify call.
     */
    private LinkedList<T> items = new LinkedList<>();
    private View headerView;
    private View footerView;
    /**
     * onBindViewHolder attaches click handlers only when this is non-null at bind time, so set it
     * before rows are bound.
     */
    private OnItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.itemClickListener = listener;
    }

    public void addHeaderView(View headerView){
        this.headerView = headerView;
        // getItemViewType always places the header at position 0.
        notifyItemInserted(0);
    }

    public void addFooterView(View footerView){
        this.footerView = footerView;
        // getItemCount already includes the new footer, so count - 1 is its position. For example,
        // 5 items plus a header give 7 rows, with the footer at 6.
        int count = getItemCount();
        notifyItemInserted(count - 1);
    }

    public LinkedList<T> getItems(){
        return items;
    }

    public View getHeaderView(){
        return headerView;
    }

    public View getFooterView(){
        return footerView;
    }

    public void appendItems(List<T> datas){
        // Skips input that is null, empty or already fully contained. Otherwise it adds, in order,
        // each element not yet present by equals, so [a, b] plus [b, c, c] becomes [a, b, c].
        if(datas!=null&&datas.size()>0&&items.containsAll(datas)==false){
            int originalCount = getItemCountWithHeader(); // 原来的List有多少个项目（包括这个Header视图）
            for (T data : datas) {
                if(items.contains(data)==false){
                    items.add(data);
                }
            }
            // Refreshes the whole list rather than reporting a range insert.
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> datas){
        if(datas!=null&&datas.size()>0){
            // Copies the input into a new list but issues no notify call. Null or empty input
            // leaves the old items in place, so the view updates only on a later notify.
            items = new LinkedList<T>(datas);
        }
    }


    public  void replaceItems(List<T> datas){
        // Clearing first also empties the old list instance that earlier getItems callers may
        // hold. Null input leaves the list empty.
        items.clear();
        if(datas != null) {
            items = new LinkedList<T>(datas);
        }
        notifyDataSetChanged();
    }

    public  void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no header or footer, the position is already a data index.
        if (headerView == null&& footerView==null) {
            return getDataItemType(position);
        }
        // put out the non-header views. Header comes first with position == 0
        if(footerView!=null&&position ==getItemCount() -1){
            return TYPE_FOOTER;
        }
        if (headerView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                position--; // offset the position by one since the 0th position is the header
            }
        }
        return getDataItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == TYPE_HEADER) {
            return new ExtraViewHolder(headerView);
        }
        if (footerView != null && viewType == TYPE_FOOTER){
            return new ExtraViewHolder(footerView);
        }

        // Every other type goes to the subclass, including the header or footer code when that
        // view is unset.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return; // nothing to bind, this is just a wrapper for the header view
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return; // nothing to bind, this is just a wrapper for the footer view
        }

        // normal data item.
        final int dataPosition = getDataPosition(holder);
        final T item = items.get(dataPosition);
        bindItemViewHolder(holder, dataPosition, item);
        // dataPosition and item are captured at bind time, so a click reports the values from this
        // holder's most recent bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, dataPosition, item);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only here, so it must be set on the RecyclerView before this
        // adapter is attached, or no span lookup is installed.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) lm);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take every span and data rows take one. For example, in a
                    // 3-column grid the header stretches across all 3 columns.
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        case TYPE_HEADER: return gridManager.getSpanCount();
                        case TYPE_FOOTER: return gridManager.getSpanCount();
                        default: return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only adapter position 0 is made full span, whether it holds the header or the first data
        // row.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getPosition();
        // Maps an adapter position to an index into items: with a header, position 3 is item 2.
        return (headerView != null) ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // add one for the header if needed
        int itemCount = getDataCount();

        // Adds one row for each of header and footer that is set, so 10 items give 10, 11 or 12
        // rows.
        if(footerView == null){
            return (headerView != null )? itemCount+1:itemCount;
        }
        if(headerView == null){
            return (footerView != null )? itemCount+1:itemCount;
        }
        return itemCount + 1 + 1;
    }

    /**
     * Counts the header but never the footer.
     */
    public int getItemCountWithHeader(){
        int itemCount = getDataCount();
        return (headerView != null) ? itemCount + 1 : itemCount;
    }


    /**
     * Subclasses can override this to show fewer rows than items holds. getItemCount and every
     * position offset build on it.
     */
    protected int getDataCount(){
        return items.size();
    }

    /**
     * Receives the header-adjusted data index. By default every data row gets TYPE_ITEM.
     */
    protected int getDataItemType(int position){
        return TYPE_ITEM;
    }


    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    public void onEmpty(){

    }

    public class ExtraViewHolder extends RecyclerView.ViewHolder {

        public ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * dataPosition is the header-adjusted index into items at the time the row was bound.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(View v, int dataPosition, T item);
    }
}
