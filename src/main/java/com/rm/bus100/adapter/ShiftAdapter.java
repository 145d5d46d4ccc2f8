/*
 * Renders bus shift rows: departure and arrival times, a shortened shift number, station names,
 * price, a no-ticket icon and flow markers. getView chooses the binder by whether a start station
 * was given. Without one, bindShift shows the shift's own stations and price and forwards taps on
 * the departure station to the ShiftCallback. With one, bindShiftWithStations shows the supplied
 * names and, since getView passes isHidePrice true, never writes the price. Taps on the whole row
 * always go to the ItemClickListener.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;

import java.util.List;

public class ShiftAdapter extends BaseAdapter {
	private List<BusShiftInfo> shifts;
	private Context context;
	private ItemClickListener itemClickListener;
	private String startStation;
	private String endStation;

	/**
	 * bindShift hands this callback to the station tap handler, so it must be set before the user
	 * taps a departure station.
	 */
	public void setShiftCallback(ShiftCallback shiftCallback) {
		this.shiftCallback = shiftCallback;
	}

	public interface ShiftCallback {
		void onShiftSelected(BusShiftInfo info);
	}


	public interface ItemClickListener {
		void onItemClick2(View v, BusShiftInfo shiftInfo);
	}

	private ShiftCallback shiftCallback;
	private LayoutInflater inflater;

	public ShiftAdapter(List<BusShiftInfo> shifts, Context context, ItemClickListener itemClickListener) {
		this.context = context;
		this.shifts = shifts;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * A non-null startStation makes getView use bindShiftWithStations with these two names.
	 */
	public ShiftAdapter(List<BusShiftInfo> shifts,String startStation,String endStation, Context context, ItemClickListener itemClickListener) {
		this.context = context;
		this.shifts = shifts;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(this.context);
		this.startStation = startStation;
		this.endStation = endStation;
	}

	@Override
	public int getCount() {
		return shifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the BusShiftInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BusShiftInfo shift = shifts.get(position);
		ShiftViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bus_shift, null);
			holder = new ShiftViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShiftViewHolder) convertView.getTag();
		}

		// A new listener per bind captures this row's shift, so a recycled view reports the shift
		// it currently shows.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick2(v, shift);
			}
		});

		// Returns early so the station-name binding and bindShift never both run on one row.
		if(startStation != null){
			holder.bindShiftWithStations(shift, context, shiftCallback,startStation,endStation,true);
			return convertView;
		}

		holder.bindShift(shift, context, shiftCallback);
		return convertView;
	}


	static class ShiftViewHolder {
		View rootView;
		TextView newPriceView;
		TextView shiftNumView;
		TextView startStationView;
		TextView endStationView;
		TextView sendTimeView;
		TextView arriveTimeView;
		TextView reduceView;
		TextView lowView;
		TextView secondView;
		TextView remainView;
		TextView soldView;
		TextView groupView;
		ImageView noTicketIcon;
		ViewGroup shiftContainer;
		ViewGroup bottomContainer;
		TextView flowView;
		ViewGroup flowTipContainer;
		TextView dayAddView;

		/**
		 * Looks up the child views once per inflated row; later binds reuse them through the tag.
		 */
		public ShiftViewHolder(View convertView) {
			this.rootView = convertView;
			noTicketIcon = (ImageView) this.rootView.findViewById(R.id.iv_noTicket);
			arriveTimeView = (TextView) this.rootView.findViewById(R.id.tv_banci);
			sendTimeView = (TextView) this.rootView.findViewById(R.id.tv_time);
			soldView = (TextView) this.rootView.findViewById(R.id.tv_shou);
			groupView = (TextView) this.rootView.findViewById(R.id.tv_tuan);
			remainView = (TextView) this.rootView.findViewById(R.id.tv_yu);
			secondView = (TextView) this.rootView.findViewById(R.id.tv_miao);
			lowView = (TextView) this.rootView.findViewById(R.id.tv_di);
			reduceView = (TextView) this.rootView.findViewById(R.id.tv_jian);
			newPriceView = (TextView) this.rootView.findViewById(R.id.tv_new_price);
			shiftNumView = (TextView) this.rootView.findViewById(R.id.tv_old_price);
			startStationView = (TextView) this.rootView.findViewById(R.id.tv_start_station);
			endStationView = (TextView) this.rootView.findViewById(R.id.tv_end_station);
			flowView = (TextView) this.rootView.findViewById(R.id.tv_liushui);
			bottomContainer = (ViewGroup) this.rootView.findViewById(R.id.ll_bottom_container);
			shiftContainer = (ViewGroup) this.rootView.findViewById(R.id.ll_banci);
			flowTipContainer = (ViewGroup) this.rootView.findViewById(R.id.ll_liushui_tip);
			dayAddView = (TextView) this.rootView.findViewById(R.id.tv_add1);
		}

		public void bindShift(BusShiftInfo shift, Context context, ShiftCallback shiftCallback) {
			// The departure station opens its map.
			startStationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shiftCallback.onShiftSelected(shift);
				}
			});
			//handle send and arrive time
			sendTimeView.setText(shift.getSendTime());
			String ci = shift.getShiftNum();
			// Numbers longer than six characters keep the first two and last three around "...",
			// e.g. "K12345678" becomes "K1...678次".
			if (ci.length() > 6) {
				ci = ci.substring(0, 2) + "..." + ci.substring(ci.length() - 3, ci.length());
			}
			shiftNumView.setText(ci + "次");
			arriveTimeView.setVisibility(View.VISIBLE);
			// Cleared on every bind because a recycled row may still show "+1".
			dayAddView.setText("");
			if (shift.getExpectArriveTime() != null) {
				// A "次日" prefix is stripped, e.g. "次日06:30" shows "06:30". "+1" appears unless the
				// send time equals the unstripped arrival text. The arrival text needs at least
				// two characters.
				if (shift.getExpectArriveTime().subSequence(0, 2).equals("次日")) {
					arriveTimeView.setText(shift.getExpectArriveTime().substring(2));
					if (!shift.getSendTime().equals(shift.getExpectArriveTime())) {
						dayAddView.setText("+1");
					}
				} else {
					arriveTimeView.setText(shift.getExpectArriveTime());
				}
			} else {
				// A null arrival time hides the view but keeps its space.
				arriveTimeView.setVisibility(View.INVISIBLE);
			}

			//handle station names
			startStationView.setText(shift.getStationName(true));
			endStationView.setText(shift.getPortName());

			//price
			String priceStr = AmountFormatter.fenToYuan(shift.getPrice());
			String formatter;
			// The literal comes first, so a null seat count picks the normal format.
			if ("0".equals(shift.getLeftSeatNum())) {// 无票
				formatter = context.getString(R.string.fmt_price6);
				noTicketIcon.setVisibility(View.VISIBLE);
			} else {
				noTicketIcon.setVisibility(View.GONE);
				formatter = context.getString(R.string.fmt_price5);
			}
			// Splits the yuan text into all but the last three characters and those three, e.g.
			// "25.50" gives "25" and ".50". fenToYuan must return at least three characters.
			String price = String.format(formatter, priceStr.substring(0, priceStr.length() - 3), priceStr.substring(priceStr.length() - 3, priceStr.length()));
			newPriceView.setText(Html.fromHtml(price));


			// Flow shifts show both the bottom area and the tip; others collapse the bottom area
			// and keep the tip's space empty.
			if (shift.isFlow()) {
				bottomContainer.setVisibility(View.VISIBLE);
				flowTipContainer.setVisibility(View.VISIBLE);
			} else {
				flowTipContainer.setVisibility(View.INVISIBLE);
				bottomContainer.setVisibility(View.GONE);
			}
		}

		/**
		 * Same as bindShift except three things: it adds no station click handler, it takes the
		 * station names from its arguments, and it writes the price only when isHidePrice is
		 * false.
		 */
		public void bindShiftWithStations(BusShiftInfo shift, Context context, ShiftCallback shiftCallback,String startStation,String endStation,boolean isHidePrice) {
			//handle send and arrive time
			sendTimeView.setText(shift.getSendTime());
			String ci = shift.getShiftNum();
			if (ci.length() > 6) {
				ci = ci.substring(0, 2) + "..." + ci.substring(ci.length() - 3, ci.length());
			}
			shiftNumView.setText(ci + "次");
			arriveTimeView.setVisibility(View.VISIBLE);
			dayAddView.setText("");
			if (shift.getExpectArriveTime() != null) {
				if (shift.getExpectArriveTime().subSequence(0, 2).equals("次日")) {
					arriveTimeView.setText(shift.getExpectArriveTime().substring(2));
					if (!shift.getSendTime().equals(shift.getExpectArriveTime())) {
						dayAddView.setText("+1");
					}
				} else {
					arriveTimeView.setText(shift.getExpectArriveTime());
				}
			} else {
				arriveTimeView.setVisibility(View.INVISIBLE);
			}

			//handle station names
			startStationView.setText(startStation);
			endStationView.setText(endStation);

			//price
			String priceStr = AmountFormatter.fenToYuan(shift.getPrice());
			String formatter;
			if ("0".equals(shift.getLeftSeatNum())) {// 无票
				formatter = context.getString(R.string.fmt_price6);
				noTicketIcon.setVisibility(View.VISIBLE);
			} else {
				noTicketIcon.setVisibility(View.GONE);
				formatter = context.getString(R.string.fmt_price5);
			}
			// When the price is hidden, newPriceView keeps whatever text it had; the no-ticket
			// icon above is still updated.
			if(!isHidePrice){
				String price = String.format(formatter, priceStr.substring(0, priceStr.length() - 3), priceStr.substring(priceStr.length() - 3, priceStr.length()));
				newPriceView.setText(Html.fromHtml(price));
			}

			// Only the bottom area is toggled here; flowTipContainer keeps its previous
			// visibility.
			if (shift.isFlow()) {
				bottomContainer.setVisibility(View.VISIBLE);
			} else {
				bottomContainer.setVisibility(View.GONE);
			}
		}

	}

}
