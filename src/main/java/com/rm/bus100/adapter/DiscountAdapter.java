/*
 * Shows coupon cards, with each card's state marked by its background, stamp image and validity
 * text colour. getView reuses one DiscountViewHolder per row view and hands it the coupon, the row
 * position and the adapter's selectedPosition. bind builds the validity line from the start and
 * end times, then picks the look from isValid, isUnexpired and isActivity. setSelectedPosition
 * does not redraw by itself, so the list needs a refresh afterwards for the stamp to move.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.Discount;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.Date;
import java.util.List;

/**
 * 优惠券列表适配器
 */
public class DiscountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Discount> discounts;
	/**
	 * -1 means no coupon is selected; otherwise the row at this index gets the shiyong stamp in
	 * bind.
	 */
	private int selectedPosition=-1;

	public DiscountAdapter(List<Discount> discounts, Context context) {
		super();
		this.context = context;
		this.discounts = discounts;
		inflater = LayoutInflater.from(this.context);
		this.discounts = discounts;
	}

	public List<Discount> getDiscounts() {
		return discounts;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setDiscounts(List<Discount> discounts) {
		// A null or empty list is ignored, so the coupons already shown stay on screen instead of
		// the list going blank.
		if (discounts == null || discounts.isEmpty())
			return;
		this.discounts = discounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return discounts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Discount; getDiscounts gives access to the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscountViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_discount, null);
			// The holder looks up its child views once, in its constructor, and the view keeps it
			// in its tag.
			holder = new DiscountViewHolder((ViewGroup) convertView);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}
		// Every bind overwrites all texts, colours and images, so nothing carries over from the
		// coupon a recycled view showed before.
		holder.bind(discounts.get(position),position,selectedPosition);

		return convertView;
	}

	static class DiscountViewHolder {
		TextView tvName;
		TextView tvContent;
		TextView tvMoney;
		TextView tvValidity;
		ImageView ivBackground;
		ImageView ivStamp;

		public DiscountViewHolder(ViewGroup viewgroup) {
			this.ivBackground = (ImageView) viewgroup.findViewById(R.id.iv_bg);
			this.ivStamp = (ImageView) viewgroup.findViewById(R.id.iv_zhang);
			this.tvName = (TextView) viewgroup.findViewById(R.id.tv_name);
			this.tvContent = (TextView) viewgroup.findViewById(R.id.tv_content);
			this.tvMoney = (TextView) viewgroup.findViewById(R.id.tv_money);
			this.tvValidity = (TextView) viewgroup.findViewById(R.id.tv_validity);
		}

		/**
		 * 绑定优惠券数据，并按状态设置背景和印章
		 */
		public void bind(Discount discount,final int position,final int selectedPosition) {
			// A time is formatted only when its field is not empty; otherwise it stays "".
			String start = "";
			if(!StringUtils.isEmpty(discount.starttime))
			start = DateUtil.toStdDateStr2(new Date(discount.starttime));
			String end = "";
			if(!StringUtils.isEmpty(discount.endtime))
			end = DateUtil.toStdDateStr2(new Date(discount.endtime));
			// There are four cases. Both times set gives "有效期：start - end". Only the end set gives
			// the end date alone. Only the start set gives 长期有效 (valid long term). Neither set
			// gives empty text.
			if (StringUtils.isEmpty(start)||StringUtils.isEmpty(end)) {
				if(StringUtils.isEmpty(start)&&!StringUtils.isEmpty(end)){
					this.tvValidity.setText("有效期："+end);
				}else if(!StringUtils.isEmpty(start)&&StringUtils.isEmpty(end)){
					this.tvValidity.setText("有效期："+"长期有效");
				}else this.tvValidity.setText("");
			}else {
				this.tvValidity.setText("有效期："+start +" - "+end);
			}
			this.tvContent.setText(discount.text);
			this.tvName.setText(discount.title);
			this.tvMoney.setText(discount.money);
			// Later branches can override this stamp. A valid, unexpired coupon clears the stamp
			// and then sets it again. An expired coupon gets yiguoqi. A non-valid activity coupon
			// has it cleared. Any other non-valid coupon gets yishiyong.
			if(selectedPosition!=-1&&selectedPosition==position){
				ivStamp.setBackgroundResource(R.drawable.shiyong);
			}
			if (discount.isValid()) {
				ivBackground.setBackgroundResource(R.drawable.discount_yellow_bg);
				ivStamp.setBackgroundResource(0);
				tvValidity.setTextColor(Color.parseColor("#FFA722"));
				if(selectedPosition!=-1&&selectedPosition==position){
					ivStamp.setBackgroundResource(R.drawable.shiyong);
				}
				// Runs after the selection check, so an expired coupon shows the yiguoqi stamp and
				// grey look even when it is the selected row.
				if(!discount.isUnexpired()) {
					ivBackground.setBackgroundResource(R.drawable.discount_gray_bg);
					ivStamp.setBackgroundResource(R.drawable.yiguoqi);
					tvValidity.setTextColor(Color.GRAY);
				}

			} else {
				// A coupon that is not valid but is an activity keeps the yellow look with no
				// stamp, even when selected.
				if(discount.isActivity()) {
					ivBackground.setBackgroundResource(R.drawable.discount_yellow_bg);
					tvValidity.setTextColor(Color.parseColor("#FFA722"));
					ivStamp.setBackgroundResource(0);
				} else{
					ivStamp.setBackgroundResource(R.drawable.yishiyong);
					ivBackground.setBackgroundResource(R.drawable.discount_gray_bg);
					tvValidity.setTextColor(Color.GRAY);
				}
			}
		}

	}
}
