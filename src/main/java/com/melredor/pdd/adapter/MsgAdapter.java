/*
 * Lists message categories in a RecyclerView built on HeaderFooterAdapter; each row shows an icon,
 * a name, a summary, the latest message time and a new-message marker. bindData fills a row from a
 * MsgTypeModel and hands the marker to updateNewFlag. updateNewFlag compares the latest message
 * date with a per-type time string kept in preferences under msg_look_time_prefix followed by the
 * type. Holders cache their views once, through bindViews in their constructor.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;

public class MsgAdapter extends HeaderFooterAdapter<MsgTypeModel> {

	private Context context;
	protected com.bumptech.glide.request.RequestOptions imageOptions = ImageLoader.createDefaultOptions(false);

	public MsgAdapter(Context context) {
		this.context = context;
	}

	public static MsgAdapter create(Context context) {
		return new MsgAdapter(context);
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_msg,
				null);
		return new MsgViewHolder(convertView);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, MsgTypeModel msg) {
		if (holder instanceof MsgViewHolder) {
			bindData((MsgViewHolder) holder, msg);
		}
	}

	public void bindViews(MsgViewHolder holder, View convertView) {
		holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		holder.newFlagView = convertView.findViewById(R.id.v_new_flag);
		holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tvSubtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
	}

	/**
	 * msgType must be non-null, because its getters are called without a check. The marker starts
	 * hidden, and updateNewFlag then sets its final state.
	 */
	private void bindData(MsgViewHolder holder, MsgTypeModel msgType) {
		holder.newFlagView.setVisibility(View.GONE);
		// image
		String icon = msgType.getIcon();
		if (!StringUtils.isBlankOrNull(icon)) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			ImageLoader.displayWithOptions(context, icon, holder.ivIcon,
					imageOptions);
		} else {
			holder.ivIcon.setVisibility(View.GONE);
		}
		// title
		holder.tvTitle.setText(msgType.getName());
		// subtitle
		holder.tvSubtitle.setText(msgType.getSummary());
		// new flag
		updateNewFlag(holder.newFlagView, context, msgType);
		// date
		holder.tvDate.setText(DateUtils.formatSmartTime(msgType
				.getLatestMessageDate()));
	}

	private void updateNewFlag(View newFlagView, Context context, MsgTypeModel msgType) {
		try {
			if (!StringUtils.isBlankOrNull(msgType.getLatestMessageDate())) {
				// msgdate > read time, show new
				String type = msgType.getType();
				// The key joins the prefix and the type as strings, so type "3" reads
				// msg_look_time_prefix3; the empty default means no look time has been stored,
				// which shows the marker.
				String lookTime = PreferenceUtils.getString(context, "msg_look_time_prefix" + type,
						"");
				if (StringUtils.isBlankOrNull(lookTime)) {
					newFlagView.setVisibility(View.VISIBLE);
				} else {
					// Plain string comparison stands in for time order, which holds only when both
					// values share one fixed-width format. An equal look time returns 0 and still
					// shows the marker.
					if (lookTime.compareTo(msgType.getLatestMessageDate()) > 0) {
						newFlagView.setVisibility(View.GONE);
					} else {
						newFlagView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				newFlagView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			newFlagView.setVisibility(View.GONE);
		}
	}

	class MsgViewHolder extends RecyclerView.ViewHolder {
		ImageView ivIcon;
		View newFlagView;
		TextView tvDate;
		TextView tvTitle;
		TextView tvSubtitle;

		public MsgViewHolder(View convertView) {
			super(convertView);
			bindViews(this, convertView);
		}
	}
}
