/*
 * Holds tab bar settings: the list of item models, colour and version strings, two RefreshPicModel
 * lists and a swap flag. getMenuItem turns the raw item list into at most MENUCOUNT visible items.
 * When needExchange is "1" and more than five items exist, the items after the fifth overwrite
 * slots among the first five by their order field. The other members only store and return values.
 */
package com.melredor.pdd.bean;

import java.util.Arrays;
import java.util.List;

/**
 * 标签栏的Model 对应tabbar 节点
 * 
 * 
 */
public class HomeBottomMenuModel extends BaseModel {

	private static final long serialVersionUID = -8838603894389235090L;
	private List<HomeBottomMenuItemModel> items;
	private String selectedColor;
	private String tabbarVersion;
	private String tintColor;
	private String refreshPicVersion;
	private String listBottomPicVersion;
	private List<RefreshPicModel> refreshPicModles;
	private List<RefreshPicModel> listBottomPicModles;
	/**
	 * Only the exact string "1" turns on slot replacement in getMenuItem; null or any other value
	 * keeps the first five items in list order.
	 */
	private String needExchange;// 首页标签是否需要交换顺序. 1为交换

	/**
	 * Upper bound on the items getMenuItem returns, and the size of the slot array it fills.
	 */
	public static final int MENUCOUNT = 5;

	public List<HomeBottomMenuItemModel> getItems() {
		return items;
	}

	public void setItems(List<HomeBottomMenuItemModel> items) {
		this.items = items;
	}

	public String getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}

	public String getTintColor() {
		return tintColor;
	}

	public void setTintColor(String tintColor) {
		this.tintColor = tintColor;
	}

	public String getTabbarVersion() {
		return tabbarVersion;
	}

	public void setTabbarVersion(String tabbarVersion) {
		this.tabbarVersion = tabbarVersion;
	}

	public String getRefreshPicVersion() {
		return refreshPicVersion;
	}

	public void setRefreshPicVersion(String refreshPicVersion) {
		this.refreshPicVersion = refreshPicVersion;
	}

	public String getListBottomPicVersion() {
		return listBottomPicVersion;
	}

	public void setListBottomPicVersion(String listBottomPicVersion) {
		this.listBottomPicVersion = listBottomPicVersion;
	}

	public List<RefreshPicModel> getRefreshPicModles() {
		return refreshPicModles;
	}

	public void setRefreshPicModles(List<RefreshPicModel> refreshPicModles) {
		this.refreshPicModles = refreshPicModles;
	}

	public List<RefreshPicModel> getListBottomPicModles() {
		return listBottomPicModles;
	}

	public void setListBottomPicModles(List<RefreshPicModel> listBottomPicModles) {
		this.listBottomPicModles = listBottomPicModles;
	}

	public String getNeedExchange() {
		return needExchange;
	}

	public void setNeedExchange(String needExchange) {
		this.needExchange = needExchange;
	}

	public HomeBottomMenuModel() {

	}

	/**
	 * Leaves needExchange and both picture lists null, so getMenuItem will only truncate.
	 */
	public HomeBottomMenuModel(List<HomeBottomMenuItemModel> items,
			String selectedColor, String version, String tintColor) {
		this.items = items;
		this.selectedColor = selectedColor;
		this.tabbarVersion = version;
		this.tintColor = tintColor;
	}

	public List<HomeBottomMenuItemModel> getMenuItem() {
		// items must be set first, because a null list throws NullPointerException at size().
		List<HomeBottomMenuItemModel> allitems = getItems();
		int allCount = allitems.size();
		if (allCount > MENUCOUNT && "1".equals(needExchange)) {
			// Copies the first five into a new array so that replacing slots does not write into
			// the stored items list.
			HomeBottomMenuItemModel[] homeBottomMenuItemModels = allitems
					.subList(0, MENUCOUNT).toArray(
							new HomeBottomMenuItemModel[MENUCOUNT]);

			List<HomeBottomMenuItemModel> mendWithdrawModels = allitems
					.subList(MENUCOUNT, allCount);
			// Later extras win a shared slot, and extras with order outside 0 to 4 are ignored.
			// For example, with 7 items where item 6 has order 1 and item 7 has order 9, the
			// result is item 1, item 6, item 3, item 4, item 5.
			for (HomeBottomMenuItemModel homeBottomMenuItemModel : mendWithdrawModels) {
				int index = homeBottomMenuItemModel.getOrder();
				if (index < MENUCOUNT && index > -1) {
					// 额外的标签按其order替换对应位置的标签
					homeBottomMenuItemModels[index] = homeBottomMenuItemModel;
				}
			}
			// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
			// remove entries.
			return Arrays.asList(homeBottomMenuItemModels);
		}

		// Returns a subList view of items, so changes made through it reach the stored list. With
		// 3 items all 3 come back; with 8 items and no swap, the first 5 do.
		return allitems.subList(0, allCount > MENUCOUNT ? MENUCOUNT : allCount);
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
