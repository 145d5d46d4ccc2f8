/*
 * Lists the stops of a route on the map page in a RecyclerView, one row per PortInfo. Each row
 * labels its stop and draws a connector under every stop except the last.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmevik.R;
import com.bravatro.entity.PortInfo;

import java.util.List;

/**
 * 地图页路线adapter
 * 
 */
public class PortListAdapter extends RecyclerView.Adapter<PortListAdapter.PortViewHolder> {

	private Context context;

	private List<PortInfo> ports;

	class PortViewHolder extends  RecyclerView.ViewHolder {
		TextView timeText;
		LinearLayout containerLayout;

		public PortViewHolder(View itemView) {
			super(itemView);
			timeText = (TextView) itemView
					.findViewById(R.id.activity_line_map_roadline_item_line_time);
			containerLayout = (LinearLayout) itemView
					.findViewById(R.id.activity_line_map_roadline_item_liner);

		}
	}


	public PortListAdapter(Context context, List<PortInfo> ports) {
		this.context = context;
		this.ports = ports;
	}


	@Override
	public PortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates against the parent without attaching, so the row takes the parent's layout
		// params and the RecyclerView adds it later.
		return new PortViewHolder(LayoutInflater.from(context).inflate(
				R.layout.activity_line_map_roadline_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final PortViewHolder holder, final int position) {
		/*
		 * 站点名称不为空则显示站点名称，否则显示name
		 */
		if (ports.get(position).getPortName() != null) {
			holder.timeText
					.setText(ports.get(position).getPortName());
		} else {
			holder.timeText.setText(ports.get(position).getName());
		}
		// 最后一项不显示连接线
		if (ports.size() - 1 == position) {
			// With three ports, only position 2 equals size minus one and hides the connector.
			holder.containerLayout.setVisibility(View.GONE);
		} else {
			// Earlier positions set the connector visible again, since a holder recycled from the
			// last row still has it hidden.
			holder.containerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return ports.size();
	}

}
