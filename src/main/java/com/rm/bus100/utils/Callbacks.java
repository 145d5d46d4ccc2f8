/*
 * Collects single-purpose callback interfaces as nested types. Each one reports one kind of event
 * back to its owner: an item position, a selected entity, a text result, a refresh or a
 * completion. The holder class has no fields, methods or state of its own.
 */
package com.rm.bus100.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TimeSlot;

import java.util.List;

public class Callbacks {

	/**
	 * 条目操作回调
	 *
	 */
	public interface ItemActionListener{
		void onAction();
		void onItemRemoved(int position);
		void onItemToggled(int position, boolean selected);

		void onItemActionView(int position,TextView view);

		void onItemAction(int position);
	}

	/**
	 * 完成回调
	 *
	 */
	public interface DoneListener{
		void onDone();
	}

	/**
	 * 索引选择
	 *
	 */
	public interface IndexListener{
		void onIndexSelected(int index);
	}

	/**
	 * 联系人选择
	 *
	 */
	public interface ContactSelectListener{
		void onContactSelected(ContactInfo contact);
	}

	/**
	 * 过滤列表项选择
	 *
	 */
	public interface FilterSelectListener{
		void onFilterSelected(FilterInfo filter);
	}

	/**
	 * 切换页
	 *
	 */
	public interface PageSelectListener{
		void onPageSelected(int index);
	}

	/**
	 * 状态回调
	 *
	 */
	public interface StateListener{
		void onStateOne();
		void onStateTwo();
		void onStateThree();
		void onStateFour();
	}

	/**
	 * 点击回调
	 *
	 */
	public interface ClickListener{
		void onClick();
	}

	/**
	 * 取消回调
	 *
	 */
	public interface CancelListener{
		void onCancel();
	}

	/**
	 * 刷新回调
	 *
	 */
	public interface RefreshListener{
		void onRefresh();
	}

	/**
	 * 联系人列表更新
	 *
	 */
	public interface ContactListListener{
		void onContactsChanged(List<ContactInfo> contacts);
	}

	/**
	 * 联系人加载完成
	 *
	 */
	public interface ContactsLoadedListener{
		/**
		 * One variant also passes the count label and two containers, so the receiver can update
		 * those views along with the list.
		 */
		void onContactsLoadedWithViews(List<ContactInfo> contacts, TextView tvCount, LinearLayout layout, LinearLayout layoutDelete);
		void onContactsLoaded(List<ContactInfo> contacts);
	}

	/**
	 * 好友选择
	 *
	 */
	public interface FriendSelectListener{
		void onFriendSelected(FriendInfo friend);
	}

	/**
	 * 改签时间
	 *
	 */
	public interface ChangeTimeListener{
		void onTimeChanged(ChangeTimeInfo ct);
	}

	/**
	 * 上下车点选择
	 *
	 */
	public interface StopPairListener{
		/**
		 * Delivers both chosen stops at once, plus a flag telling the receiver whether the time
		 * should also be exchanged.
		 */
		public void onStopsSelected(TimeSlot from,TimeSlot to,boolean exchangeTime);
	}

	/**
	 * 文本结果回调
	 *
	 */
	public interface TextResultListener{
		public void onTextResult(String text);
	}

	/**
	 * 站点选择回调
	 *
	 */
	public interface StationSelectListener{
		public void onStationSelected(StationInfo station);
	}

}
