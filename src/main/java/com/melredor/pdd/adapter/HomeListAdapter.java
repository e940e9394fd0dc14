/*
 * Drives a RecyclerView feed that mixes three kinds of rows: search menus with an embedded grid of
 * banner links, two-column coupon cards, and banner sections. getDataItemType picks the row type
 * from the item's class, createItemViewHolder inflates the matching layout and holder, and
 * bindItemViewHolder casts the item back and passes it to the matching bind method. Card geometry
 * is shared state: initTaokeGridViews computes gridSpacing from the screen width, and
 * bindTaokeGrid combines it with gridStartIndex to place each card in the left or right column.
 * Clicks reach the hosting activity only when it is a BaseActivity.
 */
package com.melredor.pdd.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.HomeModel;
import com.melredor.pdd.bean.PddSearchMenuModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MyGridView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter rendering mixed list items: search menus, coupon grid items and banner sections.
 */
public class HomeListAdapter extends HeaderFooterAdapter<BaseModel> {
	/**
	 * Used for inflation, resources and screen size; click handling additionally requires it to be
	 * a BaseActivity.
	 */
	private Activity activity;
	/**
	 * Page info copied into the click arguments of banner sections.
	 */
	private Bundle pageArgs;

	/**
	 * None of these codes is 0, the value getDataItemType passes through unchanged from the base
	 * class.
	 */
	private static final int TYPE_SEARCH_MENU = 1;
	private static final int TYPE_GRID = 2;
	private static final int TYPE_SECTION = 3;

	/**
	 * Shared by every search-menu image load; a replacement set through setImageOptions affects
	 * only rows bound afterwards.
	 */
	private com.bumptech.glide.request.RequestOptions imageOptions = ImageLoader.createDefaultOptions(false);
	public com.bumptech.glide.request.RequestOptions getImageOptions() {
		return imageOptions;
	}
	public void setImageOptions(com.bumptech.glide.request.RequestOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	// Grid spacing values
	private int gridSpacing = 0;
	/**
	 * Both values are recomputed in initTaokeGridViews each time a card holder is created.
	 */
	private int sidePadding = 0;
	/**
	 * Adapter position of the first coupon card. bindTaokeGrid counts columns from it, so it has
	 * to match the number of rows that come before the first card.
	 */
	private int gridStartIndex = 0;

	public int getGridStartIndex() {
		return gridStartIndex;
	}
	public void setGridStartIndex(int gridStartIndex) {
		this.gridStartIndex = gridStartIndex;
	}

	/**
	 * Private; instances come from create.
	 */
	private HomeListAdapter(Activity activity, Bundle pageArgs) {
		this.activity = activity;
		this.pageArgs = pageArgs;
	}

	public static HomeListAdapter create(Activity activity, Bundle pageArgs) {
		return new HomeListAdapter(activity, pageArgs);
	}

	@Override
	protected int getDataItemType(int position) {
		// The base class's result is checked first: INVALID_TYPE and 0 are returned as they are,
		// and only other values lead to a look at the item itself.
		if (super.getDataItemType(position) == RecyclerView.INVALID_TYPE) {
			return RecyclerView.INVALID_TYPE;
		}
		if (super.getDataItemType(position) == 0) {
			return 0;
		}

		List<BaseModel> items = getItems();
		BaseModel item = items.get(position);
		// The type is chosen by class. YouHuiListModel gives a card and HomeModel gives a section.
		// Any other model becomes a search menu, which bindItemViewHolder casts to
		// PddSearchMenuModel, so a model of some other class fails there with a
		// ClassCastException.
		if (item instanceof YouHuiListModel) {
			return TYPE_GRID;
		} else if (item instanceof HomeModel) {
			return TYPE_SECTION;
		}
		return TYPE_SEARCH_MENU;
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case TYPE_GRID: {
			// Card and section layouts are inflated without a parent, so the layout parameters of
			// their XML root are not generated; cards receive theirs in bindTaokeGrid.
			View view = LayoutInflater.from(activity).inflate(R.layout.item_pdd_grid, null);
			return new TaokeGridViewHolder(view);
		}
		case TYPE_SECTION: {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_section, null);
			return new SectionViewHolder(view);
		}
		case TYPE_SEARCH_MENU: {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_search_menu, parent, false);
			return new SearchMenuViewHolder(view);
		}
		// Unknown type codes fall back to the search-menu layout and holder.
		default: {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_search_menu, parent, false);
			return new SearchMenuViewHolder(view);
		}
		}
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, BaseModel item) {
		// Dispatch goes by holder class, and each branch casts the item to the model class that
		// getDataItemType mapped to that holder type.
		if (viewHolder instanceof SearchMenuViewHolder) {
			bindSearchMenu((SearchMenuViewHolder)viewHolder, (PddSearchMenuModel)item);
		} else if (viewHolder instanceof TaokeGridViewHolder) {
			bindTaokeGrid((TaokeGridViewHolder)viewHolder, (YouHuiListModel)item, position);
		} else if (viewHolder instanceof SectionViewHolder) {
			bindSection((SectionViewHolder)viewHolder, (HomeModel)item);
		}
	}

	class SearchMenuViewHolder extends RecyclerView.ViewHolder {
		LinearLayout titleLayout;
		ImageNetView picture;
		TextView title;
		MyGridView gridItems;
		ImageNetView onlyPic;
		/**
		 * Views are looked up once, when the holder is constructed.
		 */
		public SearchMenuViewHolder(View itemView) {
			super(itemView);
			initSearchMenuViews(this, itemView);
		}
	}

	private void initSearchMenuViews(SearchMenuViewHolder holder, View contentView) {
		holder.titleLayout = (LinearLayout)contentView.findViewById(R.id.ll_title);
		holder.picture = (ImageNetView)contentView.findViewById(R.id.inv_pic);
		holder.title = (TextView)contentView.findViewById(R.id.tv_title);
		holder.gridItems = (MyGridView)contentView.findViewById(R.id.gv_items);
		holder.onlyPic = (ImageNetView)contentView.findViewById(R.id.inv_only_pic);
	}

	private void bindSearchMenu(SearchMenuViewHolder viewHolder, final PddSearchMenuModel searchMenu) {
		// Both branches set the visibility of the picture, the grid and the title, so a recycled
		// row that changes mode shows only the parts of its new mode.
		if (searchMenu.isOnlyShowImage()) {
			viewHolder.gridItems.setVisibility(View.GONE);
			viewHolder.titleLayout.setVisibility(View.GONE);
			// pic_radio is read as width over height, and the height is the screen width divided
			// by it: 1080 px with "2.5" gives 432 px. A non-numeric string throws
			// NumberFormatException; a ratio of 0 yields Infinity, which the int cast turns into
			// Integer.MAX_VALUE.
			double radio = Double.parseDouble(searchMenu.getPic_radio());
			viewHolder.onlyPic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(ScreenUtil.getScreenWidth(activity) / radio)));
			viewHolder.onlyPic.setVisibility(View.VISIBLE);
			viewHolder.onlyPic.loadImageWithOptions(searchMenu.getPic(), imageOptions);
		} else {
			viewHolder.onlyPic.setVisibility(View.GONE);
			viewHolder.gridItems.setVisibility(View.VISIBLE);
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			// No load is started for a blank icon URL, so the previous icon stays.
			if (!StringUtils.isBlankOrNull(searchMenu.getPic())) {
				viewHolder.picture.loadImageWithOptions(searchMenu.getPic(), imageOptions);
			}
			viewHolder.title.setText(searchMenu.getTitle());

			bindGridItems(viewHolder.gridItems, searchMenu);
		}
	}

	private void bindGridItems(MyGridView gridItems, final PddSearchMenuModel searchMenu) {
		// "3" uses MallAdapter2 with both spacings set to pdd_padding_left_right; "4" uses
		// CategoryAdapter with no spacing. Any other value installs no adapter, so the grid keeps
		// whatever adapter it already had. A new adapter is built on every bind.
		if ("3".equals(searchMenu.getColumnNum())) {
			gridItems.setNumColumns(3);
			gridItems.setVerticalSpacing(activity.getResources().getDimensionPixelSize(R.dimen.pdd_padding_left_right));
			gridItems.setHorizontalSpacing(activity.getResources().getDimensionPixelSize(R.dimen.pdd_padding_left_right));
			MallAdapter2 mallAdapter = MallAdapter2.create(activity);
			mallAdapter.addItems(searchMenu.getSearchUrlModles());
			gridItems.setAdapter(mallAdapter);
		}
		if ("4".equals(searchMenu.getColumnNum())) {
			gridItems.setNumColumns(4);
			gridItems.setVerticalSpacing(0);
			gridItems.setHorizontalSpacing(0);
			CategoryAdapter categoryAdapter = CategoryAdapter.create(activity);
			categoryAdapter.addItems(searchMenu.getSearchUrlModles());
			gridItems.setAdapter(categoryAdapter);
		}

		// Set whatever the column count. position indexes the menu's source list, which lines up
		// with the adapter's rows only while addItems dropped no duplicates.
		gridItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle trackDataBundle = new Bundle();
				BannerModel bannerModel = searchMenu.getSearchUrlModles().get(position);
				// A null entry in the source list makes the click do nothing.
				if (bannerModel != null) {
					// The banner's params JSON becomes a string map under url_params, next to the
					// search flag and the page labels; the same labels also go into a second
					// bundle.
					trackDataBundle.putSerializable("url_params", JsonUtils.jsonToStringMap(bannerModel.getBanner_params()));
					trackDataBundle.putBoolean("is_search", true);
					trackDataBundle.putString("页面", "搜拼多多券");
					trackDataBundle.putString("currentpage", "拼多多券搜索");

					Bundle args = new Bundle();
					args.putString("页面", "搜拼多多券");
					args.putString("currentpage", "拼多多券搜索");
					// For a BaseActivity host the page info is copied first, the event is tracked
					// with the banner title, and the click is handled last.
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).copyPageInfo(trackDataBundle, args);
						((BaseActivity) activity).trackEvent(activity, "search_taobao_quan", "搜拼多多券", "goods_category", bannerModel.getBanner_title());
						((BaseActivity) activity).handleBannerClick(bannerModel, trackDataBundle);
					}
				}
			}
		});
	}

	class SectionViewHolder extends RecyclerView.ViewHolder {
		BannerThreeImages bannerSection;
		View divider;
		public SectionViewHolder(View itemView) {
			super(itemView);
			// Views are looked up once, when the holder is constructed.
			initSectionViews(this, itemView);
		}
	}

	private void initSectionViews(SectionViewHolder holder, View contentView) {
		holder.divider = contentView.findViewById(R.id.v_divider);
		holder.bannerSection = (BannerThreeImages)contentView.findViewById(R.id.bti_section);
	}

	private void bindSection(SectionViewHolder viewHolder, HomeModel homeSectionBanner) {
		String paramsContent = homeSectionBanner.getBannerSectionContent().getSection_params();
		// The divider is reset to hidden on every bind and shown only when section_params parses
		// to a map whose show_divider is exactly "1", so a reused row does not keep the previous
		// section's divider.
		viewHolder.divider.setVisibility(View.GONE);
		if (!StringUtils.isBlankOrNull(paramsContent)) {
			HashMap<String, String> contentMap = JsonUtils.jsonToStringMap(paramsContent);
			if (contentMap != null && "1".equals(contentMap.get("show_divider"))) {
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
		}

		viewHolder.bannerSection.setVisibility(View.VISIBLE);
		List<BannerModel> items = homeSectionBanner.getBannerList();
		// Banners are bound only for a non-empty list; otherwise the banner view keeps whatever it
		// showed before.
		if (items != null && items.size() > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.bannerSection.setLayoutParams(lp);
			// Tracked under "home_section" with empty page and action names and no event JSON.
			bindBannerImages(viewHolder.bannerSection, items, "home_section",
					"", "", null);
		}
	}

	private void bindBannerImages(BannerThreeImages bannerThreeImages,
								  List<BannerModel> items, final String eventName, final String pageName, final String action, String eventJSon) {
		bannerThreeImages.bindBanners(items, eventJSon);
		// The listener is replaced on each bind and holds the event names passed here.
		bannerThreeImages.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
			@Override
			public void onBannerClick(View v, BannerModel bannerModel) {
				if (activity instanceof BaseActivity) {
					// Each click gets a fresh bundle filled from pageArgs. The click is handled
					// before tracking, and trackEvent receives action before pageName.
					Bundle args = new Bundle();
					((BaseActivity) activity).copyPageInfo(pageArgs, args);
					((BaseActivity) activity).handleBannerClick(bannerModel, args);
					((BaseActivity) activity).trackEvent(activity, eventName, action, pageName, bannerModel.getBanner_title());
				}
			}
		});
	}

	/**
	 * A card row with two alternative layouts: itemLayout holds the product details, and picture
	 * is a single thumbnail that replaces the whole card.
	 */
	class TaokeGridViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout container;
		ImageNetView topImage;
		ImageNetView picture;
		LinearLayout itemLayout;
		TextView itemCount;
		TextView agentAmountInfo;
		TextView title;
		TextView title1;
		TextView realPrice;
		TextView itemPrice;
		TextView sale;
		TextView quanLabel;
		TextView fanli;
		TextView itemTip;

		View line;
		RelativeLayout shopLayout;
		TextView shopName;
		TextView shopLoc;

		public TaokeGridViewHolder(View itemView) {
			// Views are looked up and sized once, when the holder is constructed.
			super(itemView);
			initTaokeGridViews(this, itemView);
		}
	}

	private void initTaokeGridViews(TaokeGridViewHolder viewHolder, View contentView) {
		viewHolder.container = (RelativeLayout)contentView.findViewById(R.id.rl_taoke_grid);
		viewHolder.picture = (ImageNetView)contentView.findViewById(R.id.inv_taoke_grid_img);

		viewHolder.itemLayout = (LinearLayout)contentView.findViewById(R.id.ll_item_layout);
		viewHolder.topImage = (ImageNetView)contentView.findViewById(R.id.inv_item_top_image);
		viewHolder.itemCount = (TextView)contentView.findViewById(R.id.tv_item_count);
		viewHolder.agentAmountInfo = (TextView)contentView.findViewById(R.id.tv_agent_amount_info);
		viewHolder.title = (TextView)contentView.findViewById(R.id.tv_title);
		viewHolder.title1 = (TextView)contentView.findViewById(R.id.tv_title1);
		viewHolder.realPrice = (TextView)contentView.findViewById(R.id.tv_real_price);
		viewHolder.itemPrice = (TextView)contentView.findViewById(R.id.tv_item_price);
		viewHolder.sale = (TextView)contentView.findViewById(R.id.tv_sale);
		viewHolder.quanLabel = (TextView)contentView.findViewById(R.id.tv_quan);

		viewHolder.shopName = (TextView)contentView.findViewById(R.id.tv_shop_name);
		viewHolder.shopLoc = (TextView)contentView.findViewById(R.id.tv_shop_loc);
		viewHolder.shopLayout = (RelativeLayout) contentView.findViewById(R.id.rl_shop);
		viewHolder.fanli = (TextView) contentView.findViewById(R.id.tv_fanli);
		viewHolder.line = contentView.findViewById(R.id.v_line);
		viewHolder.itemTip = (TextView) contentView.findViewById(R.id.tv_item_tip);

		// Both branches give 4 dp of spacing; only sidePadding differs, 4 dp on screens wider than
		// 900 px and 0 dp otherwise.
		if (AppUtils.getScreenWidth(activity) > 900) {
			sidePadding = AppUtils.dpToPx(activity, 4);
			gridSpacing = AppUtils.dpToPx(activity, 4);

		} else {
			sidePadding = AppUtils.dpToPx(activity, 0);
			gridSpacing = AppUtils.dpToPx(activity, 4);

		}
		// Half the screen less half a gap. For a 1080 px screen at density 3, gridSpacing is 12
		// px, so w = 540 − 6 = 534 px.
		int w = AppUtils.getScreenWidth(activity) / 2 - gridSpacing / 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, w);
		viewHolder.topImage.setLayoutParams(layoutParams);

		// The thumbnail is the square image plus 91 dp for the text area: 534 + 273 = 807 px in
		// the example above.
		int h = AppUtils.dpToPx(activity, 91) + w;
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(w, h);
		viewHolder.picture.setLayoutParams(layoutParams1);
	}

	private void bindTaokeGrid(TaokeGridViewHolder viewHolder, final YouHuiListModel youHuiListModel, int position) {
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		// The parity of the offset from gridStartIndex decides the column and assumes two columns.
		// With gridStartIndex 3, position 3 goes left (gap on its right) and position 4 goes right
		// (gap on its left).
		if ((position - gridStartIndex) % 2 == 0) {
			// Half a gap on the inner side of each card makes the full gap between the two
			// columns, and a full gap sits below each card.
			lp.setMargins(0, 0, gridSpacing / 2, gridSpacing);
		} else {
			lp.setMargins(gridSpacing / 2, 0, 0, gridSpacing);
		}
		viewHolder.container.setLayoutParams(lp);

		// A thumbnail replaces the whole card with one picture; the click listener is set only in
		// the other branch, so here any listener from an earlier item is cleared.
		if (!StringUtils.isBlankOrNull(youHuiListModel.getArticle_thumbnail())) {
			viewHolder.container.setOnClickListener(null);
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.picture.setVisibility(View.VISIBLE);
			viewHolder.picture.setImageNetUrlWithDefaultHold(youHuiListModel.getArticle_thumbnail());
		} else {
			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			viewHolder.picture.setVisibility(View.GONE);
			// Both count labels are hidden first; at most one of them is shown again below.
			viewHolder.itemCount.setVisibility(View.GONE);
			viewHolder.agentAmountInfo.setVisibility(View.GONE);
			// When AdCloseUtil reports this article id as recorded under "save_taoka_history", the
			// titles use list_check_title_color; otherwise they use #333333.
			if (AdCloseUtil.isClosed(activity, "save_taoka_history", youHuiListModel.getArticle_id())) {
				viewHolder.title.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
				viewHolder.title1.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
			} else {
				viewHolder.title.setTextColor(Color.parseColor("#333333"));
				viewHolder.title1.setTextColor(Color.parseColor("#333333"));
			}

			viewHolder.topImage.setImageNetUrlWithDefaultHold(youHuiListModel.getArticle_pic());
			String articleCollectionCount = youHuiListModel.getArticle_collection_count();
			// A non-blank count other than "0" wins; otherwise the agent amount info is shown, but
			// only when it is non-blank.
			if (StringUtils.isBlankOrNull(articleCollectionCount) || "0".equals(articleCollectionCount)) {
				String agentAmountInfo = youHuiListModel.getAgent_amount_info();
				if (!StringUtils.isBlankOrNull(agentAmountInfo)) {
					viewHolder.agentAmountInfo.setVisibility(View.VISIBLE);
					viewHolder.agentAmountInfo.setText(agentAmountInfo);
				}
			} else {
				viewHolder.itemCount.setVisibility(View.VISIBLE);
				viewHolder.itemCount.setText(articleCollectionCount);
			}

			if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_title())) {
				viewHolder.title.setVisibility(View.GONE);
				viewHolder.title1.setVisibility(View.GONE);
			} else {

				// Only these three mall names map to an icon; any other name leaves id at 0, and
				// the plain title is shown.
				String wangZhan = youHuiListModel.getArticle_mall();
				int id = 0;
				if ("淘宝".equals(wangZhan)) {
					id = R.mipmap.item_tb;
				} else if ("天猫".equals(wangZhan)) {
					id = R.mipmap.item_tm;
				} else if ("拼多多".equals(wangZhan)) {
					id = R.mipmap.item_pdd;
				}
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title1.setVisibility(View.GONE);
				if (id != 0) {
					ImageSpan imageSpan = new ImageSpan(activity, id);
					// The leading "0" is a placeholder that the ImageSpan draws as the mall icon,
					// and the space separates the icon from the title.
					SpannableString spannableString = new SpannableString(
							"0 " + youHuiListModel.getArticle_title());
					spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.title.setText(spannableString);
				} else {
					viewHolder.title.setText(youHuiListModel.getArticle_title());
				}
			}

			if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_oldPrice())) {
				viewHolder.itemPrice.setVisibility(View.GONE);
			} else {
				viewHolder.itemPrice.setVisibility(View.VISIBLE);
				viewHolder.itemPrice.setText(youHuiListModel.getArticle_oldPrice());
			}
			// setFlags replaces all of the paint's flags with strike-through alone, on every bind.
			viewHolder.itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			setPriceText(youHuiListModel.getArticle_buyFee_title() ,youHuiListModel.getArticle_buyFee() ,viewHolder.realPrice);
			if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_price())) {
				viewHolder.quanLabel.setVisibility(View.GONE);
			} else {
				viewHolder.quanLabel.setVisibility(View.VISIBLE);
				viewHolder.quanLabel.setText(youHuiListModel.getArticle_price());
			}

			// Installed each time this branch runs; a click opens the coupon through the host with
			// the search page labels.
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity instanceof BaseActivity) {
						Bundle args = new Bundle();
						args.putString("页面", "搜拼多多券");
						args.putString("currentpage", "拼多多券搜索");
						((BaseActivity) activity).openYouHuiItem(youHuiListModel, args);
					}
				}
			});
		}

		// These steps run for both branches, so even a thumbnail card hides its shop row and line
		// and updates its labels.
		viewHolder.shopLayout.setVisibility(View.GONE);
		viewHolder.line.setVisibility(View.GONE);
		if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_read_count_str())) {
			viewHolder.sale.setVisibility(View.GONE);
		} else {
			viewHolder.sale.setVisibility(View.VISIBLE);
			viewHolder.sale.setText(youHuiListModel.getArticle_read_count_str());
		}

		// A non-empty tip takes the sale label's place: the sale label is hidden even when a read
		// count was set just above.
		if (StringUtils.isBlankOrNull(youHuiListModel.getXin_user_tip())) {
			viewHolder.itemTip.setVisibility(View.GONE);
		} else {
			viewHolder.sale.setVisibility(View.GONE);
			viewHolder.itemTip.setVisibility(View.VISIBLE);
			viewHolder.itemTip.setText(youHuiListModel.getXin_user_tip());
		}

		if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_fanli_amount())) {
			viewHolder.fanli.setVisibility(View.GONE);
		} else {
			viewHolder.fanli.setVisibility(View.VISIBLE);
			viewHolder.fanli.setText(youHuiListModel.getArticle_fanli_amount());
		}
	}

	/**
	 * Only articleBuyFee is read. A blank fee hides the view; otherwise the text is the fee
	 * preceded by a single ¥ sign.
	 */
	private void setPriceText(String prefixPrice, String articleBuyFee, TextView textView) {
		SpannableStringBuilder spanPrice = new SpannableStringBuilder();
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		if (!StringUtils.isBlankOrNull(articleBuyFee)) {
			String prefix = "\u00A5";

			// The sign is added only when the fee does not already start with it, so "9.9" and
			// "¥9.9" both become "¥9.9".
			spanPrice.append(articleBuyFee.startsWith(prefix) ? articleBuyFee : prefix + articleBuyFee);
			// The sign is drawn at 11 sp, and everything after it is bold: for "¥9.9" the sign is
			// small and "9.9" is bold.
			spanPrice.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(textView.getContext(), 11)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanPrice.setSpan(styleSpan, prefix.length(), spanPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(spanPrice);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachedToRecyclerView(final RecyclerView parent) {
		super.onAttachedToRecyclerView(parent);
		final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		// Only applies when a GridLayoutManager is already set at attach time; a layout manager
		// set later gets no lookup.
		if (layoutManager instanceof GridLayoutManager) {
			((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// A card takes one span and every other row takes the full span count, which
					// is what puts the cards side by side.
					if (getItemViewType(position) == TYPE_GRID) {
						return 1;
					}
					return ((GridLayoutManager)layoutManager).getSpanCount();
				}
			});
		}
	}
}
