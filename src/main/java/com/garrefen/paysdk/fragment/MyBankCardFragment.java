/*
 * Lists the user's bound bank cards in two sections, rows of group "A" and rows of group "B", and
 * handles card removal. The card data comes from the host, which has to be MyBankCardActivity
 * because initView casts to it. Each row carries a CardTag with its group and list index. A click
 * opens MyBankCardDetailsActivity with those values, and a result code of 2 removes that card from
 * the activity's data and rebuilds the screen with a fragment transaction.
 */
package com.garrefen.paysdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.garrefen.paysdk.activity.MyBankCardDetailsActivity;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.bean.MyBankCardItemInfo;

@SuppressLint("ResourceAsColor")
public class MyBankCardFragment extends BaseFragment {

	/**
	 * Set from newInstance's arguments; it is passed on to the details screen and to any rebuilt
	 * instance.
	 */
	private String mId;
	private LinearLayout ll_mycardslist1, ll_mycardslist2;
	private LinearLayout ll_xinyongka, ll_chuxuka;
	private View view_line1, view_line2, view_line3, view_line4;
	private MyBankCardInfo bankCardInfo;
	private CardTag cardInfoBean;
	
	public MyBankCardFragment() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mId = bundle.getString("mId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is a static cache in BaseFragment. If it exists, it is detached from its old
		// parent, since a view can have only one parent, and returned without running initView
		// again. Otherwise it is inflated and filled.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_mybankcard, null);
			initView();
		}
		return rootView;
	}

	/**
	 * 初始化布局
	 * 
	 */
	private void initView() {
		ll_xinyongka = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_xinyongka);
		ll_mycardslist1 = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_mycardslist1);
		ll_chuxuka = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_chuxuka);
		ll_mycardslist2 = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_mycardslist2);
		view_line1 = rootView.findViewById(ResourceIds.ViewIds.view_line1);
		view_line2 = rootView.findViewById(ResourceIds.ViewIds.view_line2);
		view_line3 = rootView.findViewById(ResourceIds.ViewIds.view_line3);
		view_line4 = rootView.findViewById(ResourceIds.ViewIds.view_line4);
		
		// Reads the card lists the activity holds, so a new instance shows the edits that
		// onActivityResult writes back there.
		bankCardInfo = ((MyBankCardActivity)getActivity()).getBankCardInfo();

		setCards();
	}

	/**
	 * Puts mId in the arguments bundle, where onCreate reads it back.
	 */
	public static MyBankCardFragment newInstance(String mId) {
		MyBankCardFragment myBankCardFragment = new MyBankCardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mId", mId);
		myBankCardFragment.setArguments(bundle);
		return myBankCardFragment;
	}

	/**
	 * 设置卡片
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setCards() {
		// 控制布局显示与否
		if (bankCardInfo.getCredits().size() != 0) {
			// A non-empty group A list shows its two divider lines and gets one item_card row per
			// card, added in list order.
			view_line1.setVisibility(View.VISIBLE);
			view_line2.setVisibility(View.VISIBLE);
			for (int i = 0; i < bankCardInfo.getCredits().size(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.LayoutIds.item_card, null);
				view.setOnClickListener(this);
				// Writes the group's card-type label into the item itself, so onClick can pass it
				// on through getCardType.
				bankCardInfo.getCredits().get(i).setCardType("信用卡");
				// The tag records group "A" and index i, which onActivityResult uses to remove
				// exactly this element from the credits list.
				cardInfoBean = new CardTag("A", i, bankCardInfo.getCredits().get(i));
				view.setTag(cardInfoBean);
				ImageView iv_bankicoitem = (ImageView) view
						.findViewById(ResourceIds.ViewIds.iv_bankicoitem);
				TextView tv_bankname = (TextView) view
						.findViewById(ResourceIds.ViewIds.tv_bankname);
				// 根据绑定渠道设置银行图标
				if(bankCardInfo.getCredits().get(i).getBindChannel().equals("1")){
					// bindChannel "1" and "3" get their own icons; any other value gets the
					// default icon, so "2" looks the same as an unknown channel.
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_gonghang));
				}else if(bankCardInfo.getCredits().get(i).getBindChannel().equals("3")){
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_jianhang));
				}else{
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_yinlian));//默认使用银联图标
				}
				// The row text is the card name followed directly by the card number, with no
				// separator.
				tv_bankname.setText(bankCardInfo.getCredits().get(i)
								.getCardName()
								+ bankCardInfo.getCredits().get(i).getCardNo());
				ll_mycardslist1.addView(view);
				// The last row hides its own bottom divider, so in a list of 3 only the row at
				// index 2 hides it.
				if(i==bankCardInfo.getCredits().size()-1){
					view.findViewById(ResourceIds.ViewIds.view_line).setVisibility(View.GONE);
				}
			}
		} else
			ll_xinyongka.setVisibility(View.GONE);
		// Debits go through the same steps, with group "B", into the second list; an empty list
		// hides its whole section.
		if (bankCardInfo.getDebits().size() != 0) {
			view_line3.setVisibility(View.VISIBLE);
			view_line4.setVisibility(View.VISIBLE);
			for (int i = 0; i < bankCardInfo.getDebits().size(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.LayoutIds.item_card, null);
				view.setOnClickListener(this);
				bankCardInfo.getDebits().get(i).setCardType("储蓄卡");
				cardInfoBean = new CardTag("B", i, bankCardInfo.getDebits().get(i));
				view.setTag(cardInfoBean);
				ImageView iv_bankicoitem = (ImageView) view
						.findViewById(ResourceIds.ViewIds.iv_bankicoitem);
				TextView tv_bankname = (TextView) view
						.findViewById(ResourceIds.ViewIds.tv_bankname);
				// 根据绑定渠道设置银行图标
				if(bankCardInfo.getDebits().get(i).getBindChannel().equals("1")){
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_gonghang));
				}else if(bankCardInfo.getDebits().get(i).getBindChannel().equals("3")){
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_jianhang));
				}else{
					iv_bankicoitem.setBackground(getResources().getDrawable(
							ResourceIds.DrawableIds.bank_yinlian));//默认使用银联图标
				}
				tv_bankname.setText(bankCardInfo.getDebits().get(i)
								.getCardName()
								+ bankCardInfo.getDebits().get(i).getCardNo());
				ll_mycardslist2.addView(view);
				if(i==bankCardInfo.getDebits().size()-1){
					view.findViewById(ResourceIds.ViewIds.view_line).setVisibility(View.GONE);
				}
			}
		}else
			ll_chuxuka.setVisibility(View.GONE);
	}

	@Override
	public void error(String msg,String code) {
		sendErrorMsg(msg);
	}

	@Override
	public void httpError(String msg) {
		// Ignores the given text and always shows a fixed network prompt.
		sendErrorMsg("请检查网络");
	}

	@Override
	public void httpErrorResult(Object result, String msg) {

	}

	@Override
	public void onClick(View v) {
		// Copies the tapped row's card fields plus its group and index into the intent; the result
		// handler does not check request code 1.
		Intent myBankCardDetailsActivity = new Intent(getActivity(),
				MyBankCardDetailsActivity.class);
		CardTag cardInfoBean = (CardTag) v.getTag();
		MyBankCardItemInfo cardInfo = cardInfoBean.getInfo();
		myBankCardDetailsActivity.putExtra("cardName", cardInfo.getCardName());
		myBankCardDetailsActivity.putExtra("cardType", cardInfo.getCardType());
		myBankCardDetailsActivity.putExtra("cardNo", cardInfo.getCardNo());
		myBankCardDetailsActivity.putExtra("bindChannel",
				cardInfo.getBindChannel());
		myBankCardDetailsActivity.putExtra("bingdingCardId",
				cardInfo.getBindingCardId());
		myBankCardDetailsActivity.putExtra("mId", mId);
		myBankCardDetailsActivity.putExtra("isAorB", cardInfoBean.getGroup());
		myBankCardDetailsActivity.putExtra("position", cardInfoBean.getPosition());
		startActivityForResult(myBankCardDetailsActivity, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 does anything, and it reads isAorB and position from the data extras
		// as onClick sent them; e.g. tag ("A", 1) removes element 1 of credits.
		if(resultCode==2){
			//判断首先向哪个集合中移除这条数据
			String isAorB = data.getExtras().getString("isAorB");
			int position = data.getExtras().getInt("position");
			if(isAorB.equals("A")){
				// position is an int, so List.remove drops the element by index, not by value.
				bankCardInfo.getCredits().remove(position);
			}else if(isAorB.equals("B")){
				bankCardInfo.getDebits().remove(position);
			}
			// When both lists are empty, NoneMyBankCardFragment takes this fragment's place; in
			// either branch the trimmed data is stored on the activity first.
			if(bankCardInfo.getCredits().size()==0&&bankCardInfo.getDebits().size()==0){
				//如果当前没有绑定的银行卡 则切换页面
				((MyBankCardActivity)getActivity()).setBankCardInfo(bankCardInfo);
				FragmentTransaction beginTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				beginTransaction.add(ResourceIds.ViewIds.fragment_mybankcard,
						new NoneMyBankCardFragment());
				beginTransaction.remove(this);
				beginTransaction.commit();
			}else{
				((MyBankCardActivity)getActivity()).setBankCardInfo(bankCardInfo);
				// Otherwise a new instance with the same mId replaces what is in the container,
				// because the stored row indexes are stale after a removal; e.g. after index 0 of
				// 3 is removed, old index 2 becomes index 1.
				FragmentTransaction beginTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				beginTransaction.remove(getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.fragment_mybankcard));
				beginTransaction.add(ResourceIds.ViewIds.fragment_mybankcard,
						MyBankCardFragment.newInstance(mId));
				beginTransaction.remove(this);
				beginTransaction.commit();
			}
		}
	}
	/**
	 * Row tag that pairs a card with its group and its index in that group's list at the time the
	 * row was built.
	 */
	class CardTag{
		private  String group;//A代表信用卡 B代表储蓄卡
		private int position;//标示父类集合的下标
		private MyBankCardItemInfo info;
		
		public CardTag(String group, int position, MyBankCardItemInfo info) {
			super();
			this.group = group;
			this.position = position;
			this.info = info;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public void setInfo(MyBankCardItemInfo info) {
			this.info = info;
		}
		public void setGroup(String group) {
			this.group = group;
		}
		public int getPosition() {
			return position;
		}
		public MyBankCardItemInfo getInfo() {
			return info;
		}
		public String getGroup() {
			return group;
		}
		
	}
}
