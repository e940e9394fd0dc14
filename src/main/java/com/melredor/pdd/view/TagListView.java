/*
 * Builds a flowing group of clickable TextView tags from a list of models, one view per model, in
 * list order. setTags clears everything and adds each model with its list index. That index is
 * stored on the view and compared with currentLocation to choose the selected style. Clicks return
 * the model and its index through OnTagClickListener. The model's type decides which layout, text
 * field and styling are used.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.DynamicCategoryModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.wedget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private int tagViewBackgroundRes;
    private int tagViewTextColorRes;

    /**
     * Kept in step with the child views by addTag, removeTag and setTags.
     */
    private List<BaseModel> tags;

    private OnTagClickListener onTagClickListener;

    // 是否是淘客菜单搜索
    private boolean taoKeMenuSearch = false;

    // 当前位置
    private int currentLocation = 0;

    public int getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(int currentLocation) {
        this.currentLocation = currentLocation;
    }

    public boolean isTaoKeMenuSearch() {
        return taoKeMenuSearch;
    }

    public void setTaoKeMenuSearch(boolean taoKeMenuSearch) {
        this.taoKeMenuSearch = taoKeMenuSearch;
    }

    public TagListView(Context context) {
        super(context);
        this.tags = new ArrayList<BaseModel>();
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tags = new ArrayList<BaseModel>();
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tags = new ArrayList<BaseModel>();
        init();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // The model was stored as the view's plain tag and the index under R.id.tag_first in
            // addTagView; both are read back here.
            BaseModel tag = (BaseModel) v.getTag();
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick((TextView) v, tag, (Integer) v.getTag(R.id.tag_first));
            }
        }
    }

    private void init() {
    }

    /**
     * title is the tag's position; SearchTagModel and DynamicCategoryModel each get their own
     * branch, and any other model is cast to BannerModel.
     */
    private void addTagView(BaseModel cloudTag, int title) {
        TextView tagView = null;

        if (cloudTag instanceof SearchTagModel) {
            SearchTagModel iCloudTag = (SearchTagModel) cloudTag;

            tagView = (TextView) View.inflate(getContext(), R.layout.item_search_tag, null);

            tagView.setText(iCloudTag.getDisplay_title());
            tagView.setTag(iCloudTag);
            tagView.setTag(R.id.tag_first, title);

            // When the colour field is zero or below, the colour and background are chosen from
            // this tag; a positive value set through setTagViewTextColorRes is used as is.
            if (tagViewTextColorRes <= 0) {
                // The string "1" selects the red text; both outcomes use the same grey frame.
                if ("1".equals(iCloudTag.getObviously())) {
                    tagViewTextColorRes = getResources().getColor(R.color.search_tag_red_color);
                    tagViewBackgroundRes = R.drawable.shape_search_tag_gary_frame;
                } else {
                    tagViewTextColorRes = getResources().getColor(R.color.search_tag_gary_color);
                    tagViewBackgroundRes = R.drawable.shape_search_tag_gary_frame;
                }
            }
            tagView.setTextColor(tagViewTextColorRes);
            tagView.setBackgroundResource(tagViewBackgroundRes);

            tagView.setOnClickListener(this);
        } else if (cloudTag instanceof DynamicCategoryModel) {
            DynamicCategoryModel iCloudTag = (DynamicCategoryModel) cloudTag;

            tagView = (TextView) View.inflate(getContext(), R.layout.item_hot_tag, null);

            tagView.setText(iCloudTag.getName());
            tagView.setTag(iCloudTag);
            tagView.setTag(R.id.tag_first, title);

            if (tagViewTextColorRes <= 0) {
                // For example, with currentLocation 2, the tag at index 2 gets the chosen drawable
                // and colour, and every other index gets the plain style.
                if (currentLocation == title) {
                    tagViewTextColorRes = getResources().getColor(R.color.pdd_color);
                    tagViewBackgroundRes = R.drawable.item_hot_tag_choose_style;
                } else {
                    tagViewTextColorRes = getResources().getColor(R.color.search_tag_title_color);
                    tagViewBackgroundRes = R.drawable.item_hot_tag_style;
                }
            }
            tagView.setTextColor(tagViewTextColorRes);
            tagView.setBackgroundResource(tagViewBackgroundRes);

            tagView.setOnClickListener(this);
        } else {
            BannerModel iCloudTag = (BannerModel) cloudTag;

            tagView = (TextView) View.inflate(getContext(), R.layout.item_hot_tag, null);

            tagView.setText(iCloudTag.getBanner_title());
            tagView.setTag(iCloudTag);
            tagView.setTag(R.id.tag_first, title);

            // Menu-search mode ignores the configured fields and uses fixed 15dp/4dp padding, 13sp
            // text and white text on a dedicated frame.
            if (taoKeMenuSearch) {
                tagView.setPadding(AppUtils.dpToPx(getContext(), 15.0F), AppUtils.dpToPx(getContext(), 4.0F), AppUtils.dpToPx(getContext(), 15.0F), AppUtils.dpToPx(getContext(), 4.0F));
                tagView.setTextSize(13);
                tagView.setBackgroundResource(R.drawable.shape_taoke_menu_tag_frame);
                tagView.setTextColor(getResources().getColor(R.color.white));
            } else {
                if (tagViewTextColorRes <= 0) {
                    if (currentLocation == title) {
                        tagViewTextColorRes = getResources().getColor(R.color.pdd_color);
                        tagViewBackgroundRes = R.drawable.shape_search_tag_gary_frame;
                    } else {
                        tagViewTextColorRes = getResources().getColor(R.color.search_tag_gary_color);
                        tagViewBackgroundRes = R.drawable.shape_search_tag_gary_frame;
                    }
                }
                tagView.setTextColor(tagViewTextColorRes);
                tagView.setBackgroundResource(tagViewBackgroundRes);
            }

            tagView.setOnClickListener(this);
        }
        addView(tagView);
    }

    public void addTag(BaseModel tag, int title) {
        tags.add(tag);
        addTagView(tag, title);
    }

    public List<BaseModel> getTags() {
        return tags;
    }

    /**
     * findViewWithTag matches children whose plain tag equals the model, which addTagView set.
     */
    public View findTagView(BaseModel tag) {
        return findViewWithTag(tag);
    }

    public void removeTag(BaseModel tag) {
        // Removes the model from the list and its view from the layout.
        tags.remove(tag);
        removeView(findTagView(tag));
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTagViewBackgroundRes(int tagViewBackgroundRes) {
        this.tagViewBackgroundRes = tagViewBackgroundRes;
    }

    public void setTagViewTextColorRes(int tagViewTextColorRes) {
        this.tagViewTextColorRes = tagViewTextColorRes;
    }

    public void setTags(List<? extends BaseModel> tags) {
        removeAllViews();
        this.tags.clear();
        // Indexes restart at 0 on each call, and they become both the title stored on each view
        // and the selection key.
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), i);
        }
    }

    public interface OnTagClickListener {
        /**
         * title is the tag's index at the time it was added through setTags or addTag.
         */
        public void onTagClick(TextView view, BaseModel tag, int title);
    }
}
