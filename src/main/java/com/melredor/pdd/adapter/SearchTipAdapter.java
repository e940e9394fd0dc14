/*
 * Lists search suggestions. Each row shows the suggestion text with every occurrence of the
 * current keyword greyed, up to three tag chips, and a search icon. Clicking a tag or the icon
 * passes text to setSearchText on the hosting PddSearchActivity, and clicks are ignored under any
 * other host. setKeyword must be called before rows are bound. After the tags are filled,
 * hideOverflowTags hides those that would not fit in the screen width. Instances are made only
 * through create.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.PddSearchActivity;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索提示
 */

public class SearchTipAdapter extends HeaderFooterAdapter<SearchUrlModel> {

    private Context context;
    /**
     * Only set when the context is a BaseActivity; otherwise it stays 0 and hideOverflowTags
     * leaves tags as bindModel set them.
     */
    private int maxWidth;
    private String keyword;

    /**
     * Stores the keyword without rebinding, so rows already shown keep their old highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private SearchTipAdapter(Context context) {
        this.context = context;
        if (this.context instanceof BaseActivity) {
            maxWidth = AppUtils.getScreenWidth((BaseActivity) context);
        }
    }

    public static SearchTipAdapter create(Context context) {
        return new SearchTipAdapter(context);
    }

    private void bindViews(SearchTipViewHolder holder, View view) {
        holder.tipText = (TextView) view.findViewById(R.id.tv_tip);
        holder.tagsLayout = (LinearLayout) view.findViewById(R.id.ll_tags);
        holder.tag1 = (TextView) view.findViewById(R.id.tv_tag1);
        holder.tag2 = (TextView) view.findViewById(R.id.tv_tag2);
        holder.tag3 = (TextView) view.findViewById(R.id.tv_tag3);
        holder.searchIcon = (ImageView) view.findViewById(R.id.iv_search_tip);
        // Grouped into an array so bindModel can fill the three tag views in one loop.
        holder.tagViews = new TextView[]{holder.tag1, holder.tag2, holder.tag3};

    }

    private void bindModel(SearchTipViewHolder holder, final SearchUrlModel model) {
        highlightKeyword(model.getValue(), keyword, holder.tipText);

        LinkedList<SearchTagModel> tags = model.getTags();

        if (tags != null && tags.size() > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            int count = tags.size();
            LinkedList<TextView> textViews = new LinkedList<>();
            // Only three tag views exist, so tags past the third are never shown; rows with fewer
            // tags clear and hide the extra views.
            for (int i = 0; i < holder.tagViews.length; i++) {
                if (i < count) {
                    holder.tagViews[i].setText(tags.get(i).getDisplay_title());
                    holder.tagViews[i].setVisibility(View.VISIBLE);
                    textViews.addLast(holder.tagViews[i]);
                    holder.tagViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof PddSearchActivity) {
                                // Appends the clicked tag to the suggestion, so "shoes" plus the
                                // tag "red" searches "shoes red" with the flag true; the search
                                // icon passes the bare value with false.
                                String content = model.getValue() + " " + ((TextView) view).getText().toString();
                                ((PddSearchActivity) context).setSearchText(content, true);
                            }
                        }
                    });
                } else {
                    holder.tagViews[i].setText("");
                    holder.tagViews[i].setVisibility(View.GONE);
                    holder.tagViews[i].setOnClickListener(null);
                }

            }
            // Runs after the texts are set so the measured widths match; only the tags made
            // visible above are passed.
            hideOverflowTags(context, textViews, holder.tipText);

        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }
        //搜索
        holder.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof PddSearchActivity) {
                    ((PddSearchActivity) context).setSearchText(model.getValue(), false);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_tip, null);
        return new SearchTipViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, SearchUrlModel model) {
        SearchTipViewHolder holder2 = (SearchTipViewHolder) holder;
        bindModel(holder2, model);
    }


    class SearchTipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;
        LinearLayout tagsLayout;
        TextView tag1;
        TextView tag2;
        TextView tag3;
        ImageView searchIcon;
        TextView[] tagViews;

        public SearchTipViewHolder(View itemView) {
            super(itemView);
            bindViews(this, itemView);
        }
    }


    private void highlightKeyword(String data, String keyword, TextView textView) {
        try {
            if (StringUtils.isBlankOrNull(keyword) || !data.contains(keyword)) {
                textView.setText(data);
                return;
            }
            // 末尾补一个字符，保证以关键字结尾时也能拆分出最后一段
            String[] datas = (data.endsWith(keyword) ? data + "_" : data).split(Pattern.quote(keyword));
            if (datas.length > 1) {
                StringBuilder tempBuilder = new StringBuilder();
                List<Integer> positionList = new ArrayList<>();
                // Each start offset is the length of the text so far. In the example, the loop
                // records 0 and 3, giving grey spans [0,2) and [3,5).
                for (int i = 0; i < datas.length - 1; i++) {
                    tempBuilder.append(datas[i]);
                    positionList.add(tempBuilder.toString().length());
                    tempBuilder.append(keyword);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(data);
                for (int index : positionList) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff808080")), index, index + keyword.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(builder);
            }
        } catch (Exception ex) {
            // Any failure, including null data, falls back to the plain text.
            textView.setText(data);
        }
    }

    /**
     * 根据文本宽度隐藏超出可见区域的标签
     *
     * @param context
     * @param textViews 可滚动的标签列表
     * @param leftText  不会滚动的左边文本标签
     */
    private void hideOverflowTags(Context context, LinkedList<TextView> textViews, TextView leftText) {

        //不可以超过一行，否则进行处理，逐步去掉最后面一个TextView
        if (maxWidth > 0) {
            //先计算左边TextView占的宽度
            float leftWidth = AppUtils.measureTextWidth(leftText);
            int rightPadding = AppUtils.dpToPx(context, 82);

            // The space left for tags is the screen width minus the title width minus a fixed 82dp
            // on the right.
            float spanWidth = maxWidth - leftWidth - rightPadding;

            if (spanWidth > 0) {
                for (int i = 0; i < textViews.size(); i++) {

                    if (spanWidth > 0) {
                        float width = AppUtils.measureTextWidth(textViews.get(i));
                        // Each tag costs its text width plus 20dp if it is first or 25dp
                        // otherwise. Example: 1080px screen, 400px title and density 3 leave
                        // 1080−400−246 = 434px. A 150px first tag leaves 224 and stays, a 150px
                        // second tag leaves −1 and is hidden, and every later tag is hidden too.
                        float padding = i > 0 ? AppUtils.dpToPx(context, 25) : AppUtils.dpToPx(context, 20);
                        spanWidth -= width + padding;
                        if (spanWidth > 0) {
                            textViews.get(i).setVisibility(View.VISIBLE);
                        } else {
                            textViews.get(i).setVisibility(View.GONE);
                        }
                    } else {
                        textViews.get(i).setVisibility(View.GONE);
                    }
                }
            }

        }

    }
}
