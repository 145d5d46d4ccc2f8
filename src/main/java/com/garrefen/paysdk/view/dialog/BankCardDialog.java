/*
 * Shows a dialog that lists bound cards in a ListView three quarters of the screen wide, with at
 * most five rows visible. The inner adapter builds each row from the dialog's cards, mode,
 * selectedCard and listener. In MODE_SELECT a row tap reports the row position and mode through
 * onProgress and closes the dialog; in any other mode a tap only closes it. The add-card row calls
 * onFinish2. The first constructor sets a fixed title, hides the add-card row and shows a close
 * button; the second leaves those views as the layout defines them.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.ProgressListener;
import com.garrefen.paysdk.util.BankCodes;
import com.garrefen.paysdk.util.ScreenUtils;

import java.util.List;

public class BankCardDialog extends Dialog implements View.OnClickListener {

	/**
	 * Only MODE_SELECT has its own branch in getView, so MODE_BIND and MODE_UNBIND rows are built
	 * the same way.
	 */
	public static int MODE_SELECT = 0;
	public static int MODE_BIND = 1;
	public static int MODE_UNBIND = 2;
	private Activity activity;
	private ProgressListener listener;
	private List<CardBindInfo> cards;
	private RelativeLayout addCardLayout;
	private ListView cardList;
	private TextView closeOtherPayButton, titleText;
	/**
	 * In MODE_SELECT, the row whose binding card id matches this card gets the check mark; only
	 * the second constructor sets it.
	 */
	private CardBindInfo selectedCard;
	private int mode;
    /**
     * Each getView call rebinds these fields, so they hold the views of whichever row was built
     * last.
     */
    private ImageView selectedIcon;
    private ImageView bankIcon;
    private TextView cardNameText;
    private void setTitle(String title){
    	titleText.setText(title);
    }
	public BankCardDialog(Activity activity, ProgressListener listener, List<CardBindInfo> cards, int mode) {
		super(activity, ResourceIds.StyleIds.selectTimeDialog);
		this.activity = activity;
		this.listener = listener;
		this.mode = mode;
		this.cards = cards;
		setContentView(ResourceIds.LayoutIds.dialog_selectbankcard);
		Window window = getWindow();
		activity.getWindowManager();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The code multiplies before it divides, so a 1080-px screen gives 3240 / 4 = 810 px.
		layoutParams.width = ScreenUtils.getScreenWidth(activity) * 3 / 4;
		window.setAttributes(layoutParams);
		cardList = (ListView) findViewById(ResourceIds.IdRes.lv_selectcard);
		cardList.setAdapter(new BankCardAdapter());
		// With fewer than five cards the list keeps its layout height; with five or more it is
		// fixed at five rows and scrolls.
		if (this.cards.size() >= 5) {
			setListHeight(cardList, 5);
		}
		addCardLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.addnewbankcard);
		// The add-card row is the only view wired to this dialog's onClick, and here it is hidden.
		addCardLayout.setOnClickListener(this);
		addCardLayout.setVisibility(View.GONE);
		closeOtherPayButton = (TextView) findViewById(ResourceIds.IdRes.btn_closeotherpay);
		titleText=(TextView) findViewById(ResourceIds.IdRes.selectcardtitle);
		titleText.setText("其他支付方式");
		closeOtherPayButton.setVisibility(View.VISIBLE);
		addCardLayout.setVisibility(View.GONE);
		// Closing here calls no listener method.
		closeOtherPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public BankCardDialog(Activity activity, ProgressListener listener, List<CardBindInfo> cards, CardBindInfo selectedCard, int mode) {
		super(activity, ResourceIds.StyleIds.selectTimeDialog);
		this.activity = activity;
		this.listener = listener;
		this.cards = cards;
		this.selectedCard = selectedCard;
		this.mode = mode;
		setContentView(ResourceIds.LayoutIds.dialog_selectbankcard);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(activity) * 3 / 4;
		window.setAttributes(layoutParams);
		cardList = (ListView) findViewById(ResourceIds.IdRes.lv_selectcard);
		cardList.setAdapter(new BankCardAdapter());
		if (cards.size() >= 5) {
			setListHeight(cardList, 5);
		}
		addCardLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.addnewbankcard);
		addCardLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		listener.onFinish2();
		dismiss();
	}

	/**
	 * The height is derived from measuring the first row, so the adapter must hold at least one
	 * item. For example, 100-px rows with 5 shown, 1-px dividers and 7 cards give 500 + 4 = 504
	 * px.
	 */
	public void setListHeight(ListView listView, int itemNum) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		View listViewItem = listAdapter.getView(0, null, listView);
		listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int totalHeight = listViewItem.getMeasuredHeight() * itemNum;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n - 1 divider heights.
		params.height = totalHeight + listView.getDividerHeight() * (itemNum - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public class BankCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(activity, ResourceIds.LayoutIds.item_selectcard, null);
			selectedIcon = (ImageView) view.findViewById(ResourceIds.IdRes.bankcardselectok);
			cardNameText = (TextView) view.findViewById(ResourceIds.IdRes.selectbankcardname);
			// The label is the card name, a space and the card number; the non-select branch later
			// replaces it with the name alone.
			cardNameText.setText(cards.get(position).getCardName() + " " + cards.get(position).getCardNo());
			bankIcon = (ImageView) view.findViewById(ResourceIds.IdRes.selectbankcardicon);
			if (mode == MODE_SELECT) {
				bankIcon.setImageResource(BankCodes.getBankIcon(cards.get(position).getBindChannel()));
				// TextUtils.equals treats two nulls as equal, so a card with no binding id matches
				// a selected card that also has none.
				if (TextUtils.equals(selectedCard.getBindingCardId(), cards.get(position).getBindingCardId())) {
					selectedIcon.setVisibility(View.VISIBLE);
				} else {
					selectedIcon.setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the tapped row, passes its position and the mode to onProgress,
						// then closes the dialog.
						v.findViewById(ResourceIds.IdRes.bankcardselectok).setVisibility(View.VISIBLE);
						listener.onProgress(position, mode);
						dismiss();
					}
				});
				return view;
			} else {
				// Outside select mode the check view gets the arrow image but stays hidden.
				selectedIcon.setImageResource(ResourceIds.DrawableIds.skiparrow);
				selectedIcon.setVisibility(View.GONE);
				// Channel "0" shows the alipay icon; any other channel sets the unionpay icon and
				// hides the icon view.
				if(TextUtils.equals("0", cards.get(position).getBindChannel())){
					bankIcon.setImageResource( ResourceIds.DrawableIds.alipay_icon);
				}else{
					bankIcon.setImageResource( ResourceIds.DrawableIds.unionpay_icon);
					bankIcon.setVisibility(View.GONE);
				}
				cardNameText.setText(cards.get(position).getCardName());
				// Hides the bottom line of the last row only; with 3 cards that is position 2.
				if (getCount() == position + 1) {
					view.findViewById(ResourceIds.IdRes.selectcardbottomline).setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				return view;
			}
		}
	}
}
