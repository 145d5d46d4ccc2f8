/*
 * Static factory methods that build, size and show the app's Android dialogs and report the user's
 * choice through callbacks, many of them interfaces declared near the bottom of this class. Each
 * method inflates a layout and wires its buttons to dismiss, call a listener, or both. It then
 * sets the window width, either a fraction of the screen or the full width pinned to the bottom
 * with a slide animation, shows the dialog and returns it. The contact forms open the
 * document-type and ticket-type pickers and get the picked index back. Static fields hold the
 * current document type, ticket type and open filter panel for the dialog opened last.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.adapter.ChangeContactAdapter;
import com.rm.bus100.adapter.ChangeTimeAdapter;
import com.rm.bus100.adapter.ContactAdapter;
import com.rm.bus100.adapter.OptionAdapter;
import com.rm.bus100.adapter.PeopleByCarAdapter;
import com.rm.bus100.adapter.RefundAdpter;
import com.rm.bus100.adapter.RobStationAdapter;
import com.rm.bus100.adapter.SendTimeAdapter;
import com.rm.bus100.adapter.TicketTypeAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.callback.EditTextPairCallback;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.RobStationInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TextInfo;
import com.rm.bus100.entity.TimeSlot;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The NewApi suppression silences lint for calls such as View.setBackground that need a newer API
 * level; the class holds only static state and is never instantiated by the code shown.
 */
@SuppressLint("NewApi")
public class FDialog {

	/**
	 * Static, so these panel flags are shared by every filter dialog; each opening clears them.
	 * The header taps keep at most one of them true.
	 */
	static boolean showSendTime;// 筛选发车时间
	static boolean showStationName;// 筛选车站
	static boolean showCompanyName;// 筛选公司

	/**
	 * Document-type code for the frequent-contact form: a 1-based string index into
	 * R.array.arr_papers, so "1" reads arr_papers[0]; reset to "1", or to the friend's type, each
	 * time that form opens.
	 */
	private static String parpersType;// 筛选证件类型

	/**
	 * Document-type code for the order contact form, reset to "1" on each opening and set to the
	 * picker's index plus one afterwards, e.g. index 2 becomes "3".
	 */
	private static String orderParpersType;// 购票证件类型
	/**
	 * 0-based position into the priceInfos list given to the order form; reset to 0 on opening, so
	 * the first price entry is the default ticket type.
	 */
	private static int orderTicketType;// 购票票种

	/**
	 * 共通对话框
	 */
	public static Dialog showDialogHint(Context context, String title, String messg, final Callbacks.ClickListener listener) {
		// Touches outside do not close this dialog. With a null listener only confirm shows and it
		// just dismisses; with a listener, confirm dismisses first and then calls onClick, while
		// cancel dismisses without any callback.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_hint, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		TextView tv_dialogTitle = (TextView) view.findViewById(R.id.tv_dialogTitle);
		TextView tv_dialogcontent = (TextView) view.findViewById(R.id.tv_dialogContent);
		Button btn_edit_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_edit_cancel = (Button) view.findViewById(R.id.btn_cancel);

		tv_dialogTitle.setText(title);
		tv_dialogcontent.setText(messg);
		// An empty title or message hides its TextView instead of leaving a blank row in the
		// layout.
		if (StringUtils.isEmpty(title)) {
			tv_dialogTitle.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(messg)) {
			tv_dialogcontent.setVisibility(View.GONE);
		}
		if (listener == null) {
			btn_edit_cancel.setVisibility(View.GONE);
			btn_edit_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			btn_edit_cancel.setVisibility(View.VISIBLE);
			btn_edit_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick();
				}
			});
			btn_edit_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// Three quarters of the screen width, multiplied before the integer division: a 1080 px
		// screen gives 3*1080/4 = 810 px.
		int width = 3 * AppUtils.getScreenWidth(context) / 4;
		params.width = width;
		window.setAttributes(params);
		dialog.show();
		return dialog;
	}

	/**
	 * 只有内容的提示对话框，取消按钮回调
	 */
	public static Dialog showDialogUnFocus(Context context, String messg, final Callbacks.CancelListener listener) {
		// Same frame as showDialogHint without a title, but the listener hangs on cancel: confirm
		// only dismisses, cancel dismisses and then calls onCancel, and a null listener hides
		// cancel.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_unfocus, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		TextView tv_dialogcontent = (TextView) view.findViewById(R.id.tv_dialogContent);
		Button btn_edit_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_edit_cancel = (Button) view.findViewById(R.id.btn_cancel);

		tv_dialogcontent.setText(messg);
		if (listener == null) {
			btn_edit_cancel.setVisibility(View.GONE);
			btn_edit_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			btn_edit_cancel.setVisibility(View.VISIBLE);
			btn_edit_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_edit_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onCancel();
				}
			});
		}

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 3 * AppUtils.getScreenWidth(context) / 4;
		params.width = width;
		window.setAttributes(params);
		dialog.show();
		return dialog;
	}

	/**
	 * 购票须知对话框
	 */
	public static Dialog showBuyTicketInform(Context context, String title, String content) {
		// A touch outside closes this one. The content is parsed as HTML so markup renders as
		// styled text; a null content leaves the layout's own text in place.
		final Dialog dialog = new Dialog(context, R.style.buyTicketInform);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_buy_ticket_inform, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
		TextView tv_Content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (content != null) {
			tv_Content.setText(Html.fromHtml(content));
		}
		tv_title.setText(title);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// Multiplying by 5/5 and 4/4 leaves the values unchanged, so the window covers the full
		// screen width and height.
		params.width = AppUtils.getScreenWidth(context) * 5 / 5;// 设置宽度
		params.height = AppUtils.getScreenHeight(context) * 4 / 4;// 设置高度
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 微信分享对话框
	 */
	public static Dialog showNewShareDialog(boolean isFromSelectPay, Context context, final Callbacks.StateListener listener) {
		// The back key cannot close it; only the cancel button dismisses. A share-target tap calls
		// the listener but leaves the dialog open, so the caller dismisses the returned dialog
		// when it is done. ll_wx_friend maps to onStateTwo and ll_wx_pyq to onStateOne, and a null
		// listener makes both taps do nothing.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_new, null);
		dialog.setContentView(contentView);

		ViewGroup ll_wx_friend = (ViewGroup) contentView.findViewById(R.id.ll_wx_friend);// 微信好友
		ViewGroup ll_wx_pyq = (ViewGroup) contentView.findViewById(R.id.ll_wx_pyq);// 微信朋友圈
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll_wx_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onStateTwo();
			}
		});
		ll_wx_pyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onStateOne();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 3 * AppUtils.getScreenWidth(context) / 4;
		params.width = width;
		window.setAttributes(params);
		dialog.show();
		return dialog;
	}

	/**
	 * 分享对话框
	 */
	public static Dialog showShareDialog(boolean isFromSelectPay, Context context, final Callbacks.StateListener listener) {
		// Here the listener is called without a null check, so it must not be null. iv_weixin,
		// iv_weixin_pyq, iv_qqFriend and iv_qqZone map to onStateTwo, onStateOne, onStateFour and
		// onStateThree respectively, and the dialog stays open after each tap.
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		dialog.setContentView(contentView);

		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		ImageView iv_weixin = (ImageView) contentView.findViewById(R.id.iv_weixin);// 微信好友
		ImageView iv_weixin_pyq = (ImageView) contentView.findViewById(R.id.iv_weixin_pyq);// 微信朋友圈
		ImageView iv_qqFriend = (ImageView) contentView.findViewById(R.id.iv_qqFriend);// QQ好友
		ImageView iv_qqZone = (ImageView) contentView.findViewById(R.id.iv_qqZone);// QQ空间
		ViewGroup ll_qqZone_container = (ViewGroup) contentView.findViewById(R.id.ll_qqZone_container);// QQ空间
		ViewGroup ll_qq_container = (ViewGroup) contentView.findViewById(R.id.ll_qq_container);// QQ好友

		// INVISIBLE rather than GONE keeps the space of the two hidden targets, so the remaining
		// targets keep their place in the row.
		if (isFromSelectPay) {
			ll_qqZone_container.setVisibility(View.INVISIBLE);
			ll_qq_container.setVisibility(View.INVISIBLE);
		} else {
			ll_qq_container.setVisibility(View.VISIBLE);
			ll_qqZone_container.setVisibility(View.VISIBLE);
		}

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStateTwo();
			}
		});
		iv_weixin_pyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStateOne();
			}
		});
		iv_qqFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStateFour();
			}
		});
		iv_qqZone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStateThree();
			}
		});

		// The cast requires an Activity context; any other Context throws ClassCastException here,
		// after the dialog is built. The sheet spans the full display width and one third of its
		// height, e.g. 1920 px tall gives 640 px.
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;
		params.height = dm.heightPixels / 3;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		// Cancelable was switched off at creation and is switched back on here before show, so the
		// back key does close this sheet.
		dialog.setCancelable(true);

		dialog.show();
		return dialog;
	}

	/**
	 * 领取车票的对话框
	 */

	public static Dialog showGetTicketDialog(Context context, final GetTicketListener listener,
											 final BusShiftInfo info) {
		// Whichever button is pressed gets the BusShiftInfo passed in, unchanged, and the listener
		// runs before dismiss. The close icon dismisses without any callback. No Activity cast is
		// used, so any Context that can host a dialog works.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_get_ticket2, null);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_me);
		dialog.setContentView(contentView);

		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);
		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAllSelected(v, info);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onMeSelected(v, info);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// Four fifths of screen width, e.g. 1080 px gives 864 px.
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 遗弃车票的对话框
	 */
	public static Dialog showGiveUpTicketDialog(Context context, final CancelTicketListener listener, final String ticketId) {
		// btn_all is the confirming action: it reports ticketId through onCancelTicket and then
		// dismisses. btn_me and the close icon only dismiss, so the listener hears nothing when
		// the user backs out.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_giveup_ticket, null);
		dialog.setContentView(contentView);

		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);
		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancelTicket(v, ticketId);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 取消车票的对话框
	 */
	public static Dialog showCancelTicketDialog(Context context, final CancelTicketListener listener, final String ticketId) {
		// Wired the same way as showGiveUpTicketDialog but inflates dialog_cancel_ticket; only
		// btn_all reaches the listener, passing the same ticketId it was given.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_ticket, null);
		dialog.setContentView(contentView);

		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);
		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancelTicket(v, ticketId);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 领劵后界面
	 */
	public static Dialog showHasTicketDialog(Context context, final HasTicketListener listener, final String ticketId) {
		// Both buttons report the ticket id, btn_all through onAllSelected2 and btn_me through
		// onMeSelected2, each before dismissing; the close icon dismisses silently.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_has_ticket, null);
		dialog.setContentView(contentView);

		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);
		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAllSelected2(v, ticketId);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onMeSelected2(v, ticketId);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 退出确认对话框
	 */
	public static Dialog showExitInfoQuiDialog(Context context, final ExitConfirmListener listener) {
		// Here the dialog is dismissed before onConfirm runs, the reverse of the ticket dialogs
		// above; declining only dismisses.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_is_exit, null);
		dialog.setContentView(contentView);

		Button btn_no_exit = (Button) contentView.findViewById(R.id.btn_no_exit);
		Button btn_yes_exit = (Button) contentView.findViewById(R.id.btn_yes_exit);

		btn_no_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_yes_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 无票的对话框
	 */
	public static Dialog showNoTicketDialog(Context context, final NoTicketListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		// Not cancelable, so neither the back key nor an outside touch closes it. Both the close
		// icon and btn_all call onAction before dismissing, so the listener hears about every
		// button exit; the View passed tells which one was used.
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_no_ticket, null);
		dialog.setContentView(contentView);

		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 选择购票联系人的对话框
	 */
	public static Dialog showOrderContactDialog(final Context context, final List<PriceInfo> priceInfos,
			final Callbacks.ContactSelectListener listener) {
		// Bottom-sheet form that builds a ContactInfo for an order. priceInfos must be non-empty
		// because get(0) is read at once to label the default ticket type. The two static order
		// fields are reset here, changed by the pickers and read by the confirm handler.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_add_contact, null);
		dialog.setContentView(contentView);

		final TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm);
		final EditText edt_name = (EditText) contentView.findViewById(R.id.edt_name);
		final EditText edt_id_card = (EditText) contentView.findViewById(R.id.edt_id_card);
		final TextView tv_papers = (TextView) contentView.findViewById(R.id.tv_id_card);
		final TextView tv_ticket_type = (TextView) contentView.findViewById(R.id.tv_ticket_type);
		final EditText edt_phone = (EditText) contentView.findViewById(R.id.edt_phone);
		LinearLayout ll_papers_arrow_down = (LinearLayout) contentView.findViewById(R.id.ll_papers_arrow_down);// 证件类型箭头
		tv_ticket_type.setText(priceInfos.get(0).getTckTypeName());
		orderTicketType = 0;
		orderParpersType = "1";
		// The papers array is indexed by code minus one, so code "1" reads arr_parpers[0]; a code
		// outside 1..length would throw here or in the confirm toast.
		final String[] arr_parpers = context.getResources().getStringArray(R.array.arr_papers);
		tv_papers.setText(arr_parpers[Integer.parseInt(orderParpersType) - 1]);

		// Opens the document-type picker preselected by the label now shown; the picked 0-based
		// index is stored as a 1-based code string and the label is updated from the same index.
		ll_papers_arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String papers = tv_papers.getText().toString();
				showPapersWheelViewDialog(context, papers, new Callbacks.PageSelectListener() {

					@Override
					public void onPageSelected(int index) {
						orderParpersType = "" + (index + 1);// 证件类型
						tv_papers.setText(arr_parpers[index]);
					}
				});
			}
		});

		// When StringUtils.filterName removes characters, the field is rewritten and the cursor
		// moved to the end. That setText fires this watcher again, but the second pass finds
		// nothing to remove and stops. Then the confirm button state is recomputed.
		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String input = edt_name.getText().toString();
				String result = StringUtils.filterName(input.toString());
				if (!input.equals(result)) {
					edt_name.setText(result);
					edt_name.setSelection(result.length());
				}
				// Confirm is enabled only when the name has at least 2 characters, the id field
				// exactly 15 or 18 and the phone exactly 11; e.g. a 17-character id keeps it grey.
				// The other two watchers repeat this test, so editing any field refreshes it.
				if (edt_name.getText().length() > 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11)) {
						btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
						btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
					btn_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edt_id_card.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				edt_name.getText().toString();
				if (edt_name.getText().length() > 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11)) {
						btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
						btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
					btn_confirm.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_name.getText().length() > 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11)) {
						btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
						btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
					btn_confirm.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The ticket-type label opens the ticket picker; the chosen index is kept in
		// orderTicketType and later handed to setTicketInfo, so it must stay a valid position in
		// priceInfos.
		tv_ticket_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = tv_ticket_type.getText().toString();
				showTicketWheelViewDialog(context, type, priceInfos, new Callbacks.PageSelectListener() {

					@Override
					public void onPageSelected(int index) {
						orderTicketType = index;
						tv_ticket_type.setText(priceInfos.get(index).getTckTypeName());
					}
				});
			}
		});

		// With fewer than two price entries there is nothing to choose, so the label stops
		// responding to taps.
		if (priceInfos != null) {
			if (priceInfos.size() < 2) {
				tv_ticket_type.setClickable(false);
			} else {
				tv_ticket_type.setClickable(true);
			}
		}

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Checks run in order and stop at the first failure with a toast: empty name, any
		// non-Chinese character, empty id, an invalid id number when the type code is "1" (other
		// types get no format check), then a non-empty phone that fails the mobile check. Success
		// does not dismiss; the listener gets the contact and the caller decides when to close.
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactInfo contactInfo = new ContactInfo();
				String name = edt_name.getText().toString();
				if (StringUtils.isEmpty(name)) {
					ToastUtil.showToast(context,"姓名不能为空");
					return;
				}
				if(StringUtils.hasNonChinese(name)){
					ToastUtil.showToast(context,"姓名只能为汉字！");
					return;
				}
				contactInfo.setTckName(name);
				String id_card = edt_id_card.getText().toString();
				if (StringUtils.isEmpty(id_card)) {
					// The toast names the current document type, e.g. code "2" reads
					// arr_parpers[1].
					ToastUtil.showToast(context,arr_parpers[Integer.parseInt(orderParpersType) - 1] + "不能为空");
					return;
				}
				if ("1".equals(orderParpersType) && !IdCardUtils.isValid(id_card)) {
					ToastUtil.showToast(context,"请输入有效的身份证号");
					return;
				}
				contactInfo.setCertNO(id_card);
				String phone = edt_phone.getText().toString();
				// An empty phone leaves tckMobile unset, although the enable rule above already
				// requires 11 characters before confirm can be pressed.
				if (!StringUtils.isEmpty(phone)) {
					if(!StringUtils.isValidMobile(phone)){
						ToastUtil.showToast(context,"手机号格式不正确");
						return;
					}
					contactInfo.setTckMobile(phone);
				}
				contactInfo.setCertType(orderParpersType);
				// Copies the chosen price entry's type name and price onto the contact before it
				// is handed over.
				setTicketInfo(priceInfos,contactInfo, orderTicketType);
				listener.onContactSelected(contactInfo);
			}
		});

		// Full display width, bottom gravity and the dialogAnim animations make this a bottom
		// sheet; the cast again requires an Activity context.
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	/**
	 * Copies ticket type name and price from priceInfos[position] onto contactInfo; position must
	 * be a valid index, e.g. 0 for the default type chosen on opening.
	 */
	public static void setTicketInfo(List<PriceInfo> priceInfos,ContactInfo contactInfo,int position){
		PriceInfo priceInfo = priceInfos.get(position);
		contactInfo.setTckType(priceInfo.getTckTypeName());
		contactInfo.setDiscountPrice(priceInfo.getPrice());
	}

	/**
	 * 新增常用联系人的对话框
	 */
	public static Dialog showContactDialog(final Context context, final FriendInfo friend, final EditTextPairCallback pairCallback, final Callbacks.FriendSelectListener listener) {
		// Reuses the order form's layout to add or edit a FriendInfo. A non-null friend pre-fills
		// the three fields and the document type and keeps its id on confirm; null starts empty
		// with type "1". The ticket-type row and its divider are hidden further down, as no ticket
		// type is collected here.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_add_contact, null);
		dialog.setContentView(contentView);

		final TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm);
		final EditText edt_name = (EditText) contentView.findViewById(R.id.edt_name);
		final EditText edt_id_card = (EditText) contentView.findViewById(R.id.edt_id_card);
		final TextView tv_papers = (TextView) contentView.findViewById(R.id.tv_id_card);
		final EditText edt_phone = (EditText) contentView.findViewById(R.id.edt_phone);
		LinearLayout ll_papers_arrow_down = (LinearLayout) contentView.findViewById(R.id.ll_papers_arrow_down);// 证件类型箭头
		RelativeLayout rl_getcontact = (RelativeLayout) contentView.findViewById(R.id.rl_getcontact);// 调用联系人

		parpersType = "1";
		if (friend != null) {
			edt_name.setText(friend.getMfName());
			edt_id_card.setText(friend.getMfCertNo());
			edt_phone.setText(friend.getMfMobile());
			// The friend's cert type replaces the default and is parsed as an integer below, so it
			// must be a numeric code within the papers array range.
			parpersType = friend.getMfCertType();
		}
		// Initial confirm state for pre-filled data: name longer than 1 character, id of 15 or 18
		// characters, phone empty or exactly 11. The watchers below accept a name of at least 1
		// character instead.
		if (edt_name.getText().length() > 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11 || edt_phone.getText().length() == 0)) {
			btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg3));
			btn_confirm.setEnabled(true);
		} else {
			btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
			btn_confirm.setEnabled(false);
		}
		final String[] arr_parpers = context.getResources().getStringArray(R.array.arr_papers);
		tv_papers.setText(arr_parpers[Integer.parseInt(parpersType) - 1]);
		ll_papers_arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String papers = tv_papers.getText().toString();
				showPapersWheelViewDialog(context, papers, new Callbacks.PageSelectListener() {

					@Override
					public void onPageSelected(int index) {
						parpersType = "" + (index + 1);// 证件类型
						tv_papers.setText(arr_parpers[index]);
					}
				});
			}
		});

		contentView.findViewById(R.id.ll_ticket_arrow_down).setVisibility(View.GONE);
		contentView.findViewById(R.id.v_split).setVisibility(View.GONE);

		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Unlike the order form, a blank phone passes here: 0 or 11 characters both enable
				// confirm.
				if (edt_name.getText().length() >= 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11 || edt_phone.getText().length() == 0)) {
						btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg3));
						btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
					btn_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The id card and the phone share one watcher: the same test decides the confirm button.
		TextWatcher confirmWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_name.getText().length() >= 1 && (edt_id_card.getText().length() == 15 || edt_id_card.getText().length() == 18) && (edt_phone.getText().length() == 11 || edt_phone.getText().length() == 0)) {
						btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg3));
						btn_confirm.setEnabled(true);
				} else {
					btn_confirm.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
					btn_confirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edt_id_card.addTextChangedListener(confirmWatcher);
		edt_phone.addTextChangedListener(confirmWatcher);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, empty id, invalid id when the type code is "1",
				// then a malformed non-empty phone; names are not limited to Chinese characters
				// here. Success does not dismiss the dialog.
				FriendInfo contactInfo = new FriendInfo();

				String name = edt_name.getText().toString();
				if (StringUtils.isEmpty(name)) {
					ToastUtil.showToast(context, "请输入姓名");
					return;
				}
				contactInfo.setMfName(name);
				String id_card = edt_id_card.getText().toString();
				if (StringUtils.isEmpty(id_card)) {
					ToastUtil.showToast(context, arr_parpers[Integer.parseInt(parpersType) - 1] + "不能为空");
					return;
				}

				if ("1".equals(parpersType) && !IdCardUtils.isValid(id_card)) {
					ToastUtil.showToast(context, "请输入有效的身份证号");
					return;
				}

				contactInfo.setMfCertNo(id_card);

				String phone = edt_phone.getText().toString();
				if (!StringUtils.isEmpty(phone)) {
					if(!StringUtils.isValidMobile(phone)){
						ToastUtil.showToast(context, "手机号格式不正确");
						return;
					}
					contactInfo.setMfMobile(phone);
				}
				contactInfo.setMfCertType(parpersType);
				// When editing, the original mfId is copied so the returned FriendInfo carries the
				// same record id; for a new contact mfId stays unset.
				if (friend != null) {
					contactInfo.setMfId(friend.getMfId());
				}
				listener.onFriendSelected(contactInfo);
			}
		});

		rl_getcontact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the phone and name EditTexts to pairCallback; any text it sets there fires
				// the watchers above and so re-evaluates confirm.
				pairCallback.onTextPair(edt_phone, edt_name);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	/**
	 * 选择好乘车人的对话框
	 */
	public static Dialog showContactListDialog(Context context, List<ContactInfo> contactList, final Callbacks.IndexListener listener) {
		// Single-pick list of contacts. Confirm stays invisible until a row is picked; each tap
		// goes through toggleSelection, and a selected position of -1 hides confirm again. Confirm
		// cancels the dialog, then passes the adapter's selected position to onIndexSelected.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_contact_list, null);
		dialog.setContentView(contentView);

		ListView lv_contact = (ListView) contentView.findViewById(R.id.lv_contact);// 常买乘车人
		final ContactAdapter adapter = new ContactAdapter(contactList, context);
		lv_contact.setAdapter(adapter);

		TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm);

		btn_confirm.setVisibility(View.INVISIBLE);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onIndexSelected(adapter.getSelectedPosition());
			}
		});

		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggleSelection(position);
				if (adapter.getSelectedPosition() == -1) {
					btn_confirm.setVisibility(View.INVISIBLE);
				} else {
					btn_confirm.setVisibility(View.VISIBLE);
				}
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	/**
	 *
	 * ticketType 票种选择的对话框
	 */
	public static Dialog showTicketBottomViewDialog(Context context, String ticketType, List<PriceInfo> priceInfos, final Callbacks.PageSelectListener listener) {
		// Full-width bottom list of ticket types. The row whose name equals ticketType starts
		// selected; an empty ticketType or no match leaves none selected. A tap marks the row,
		// reports its position at once and closes the dialog 100 ms later through a Handler on the
		// calling thread's looper.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_type, null);
		dialog.setContentView(contentView);

		NoScorllListView scorllListView = (NoScorllListView) contentView.findViewById(R.id.lv_ticket);
		final TicketTypeAdapter adapter = new TicketTypeAdapter(context, priceInfos);
		scorllListView.setAdapter(adapter);
		for (int i = 0; i < priceInfos.size(); i++) {
			if (!StringUtils.isEmpty(ticketType) && ticketType.equals(priceInfos.get(i).getTckTypeName())) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		scorllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				listener.onPageSelected(position);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 100L);
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		LayoutParams params = window.getAttributes();
		// Full screen width at the bottom, without the slide animation the DialogStyle sheets use.
		params.width = AppUtils.getScreenWidth(context);
		window.setAttributes(params);

		// setCanceledOnTouchOutside(true) also turns cancelable back on, so back or an outside
		// touch closes it without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 票价详情对话框
	 */
	public static Dialog showTicketDetailsViewDialog(Context context, Discount discount, Map<String, UpMoreInfo> upMap) {
		// Shows the dialog_ticket_details layout as a full-width bottom sheet that an outside
		// touch or back can close; nothing in the layout is filled in by this method.
		final Dialog dialog = new Dialog(context, R.style.dialogBottomHint);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_details, null);
		dialog.setContentView(contentView);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		LayoutParams params = window.getAttributes();
		params.width = AppUtils.getScreenWidth(context);
		window.setAttributes(params);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 票种选择
	 */
	public static Dialog showTicketWheelViewDialog(Context context, String ticketType, List<PriceInfo> priceInfos, final Callbacks.PageSelectListener listener) {
		// Centered ticket-type list at three quarters of screen width with its own title.
		// ticketType must be non-null since equals is called on it; a label with no match selects
		// no row. Not cancelable, so picking a row is the only exit: it reports the index and
		// closes after 100 ms.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_type, null);
		dialog.setContentView(contentView);

		TextView tv_01 = (TextView) contentView.findViewById(R.id.tv_01);// 标题
		tv_01.setText("请选择票种");

		NoScorllListView scorllListView = (NoScorllListView) contentView.findViewById(R.id.lv_ticket);
		final TicketTypeAdapter adapter = new TicketTypeAdapter(context, priceInfos);
		scorllListView.setAdapter(adapter);
		for (int i = 0; i < priceInfos.size(); i++) {
			if (ticketType.equals(priceInfos.get(i).getTckTypeName())) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		scorllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				listener.onPageSelected(position);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 100L);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 3 * AppUtils.getScreenWidth(context) / 4;
		params.width = width;
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	/**
	 * 证件类型选择
	 */
	public static Dialog showPapersWheelViewDialog(Context context, String papersType, final Callbacks.PageSelectListener listener) {
		// The same picker fed by R.array.arr_papers. The label now shown, not a code, picks the
		// preselected row, and papersType must be non-null. The index reported is 0-based; the
		// contact forms turn it into the 1-based type code.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);
		// 获取证件类型
		final String[] arr_papers = context.getResources().getStringArray(R.array.arr_papers);

		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_type, null);
		dialog.setContentView(contentView);

		TextView tv_01 = (TextView) contentView.findViewById(R.id.tv_01);// 标题
		tv_01.setText("请选择证件类型");

		NoScorllListView scorllListView = (NoScorllListView) contentView.findViewById(R.id.lv_ticket);
		final OptionAdapter adapter = new OptionAdapter(context, arr_papers);
		scorllListView.setAdapter(adapter);
		for (int i = 0; i < arr_papers.length; i++) {
			if (papersType.equals(arr_papers[i])) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		scorllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				listener.onPageSelected(position);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 100L);
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 3 * AppUtils.getScreenWidth(context) / 4;
		params.width = width;
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	/**
	 * 放大显示二维码和条形码
	 */
	public static Dialog showLagerQrCode(Context context, String orderid, boolean iscountyCode) {
		// Returns null without building anything when the code string is empty, so callers must
		// handle a null result.
		String qrcode = orderid;
		if (StringUtils.isEmpty(qrcode)) {
			return null;
		}
		final Dialog dialog = new Dialog(context, R.style.buyTicketInform);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_qrcode, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);// 对话框确定按钮
		TextView tv_Content = (TextView) view.findViewById(R.id.tv_content);
		RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);// dialog布局
		ImageView iv_ba = (ImageView) view.findViewById(R.id.iv_bar);// 条形码
		ImageView iv_qr = (ImageView) view.findViewById(R.id.iv_qr);// QR码
		// Any exception from the bitmap generators is caught and dropped; the dialog still opens
		// with whatever image and text were set before the failure.
		try {
			// 生成二维码，参数为 二维码编码内容，二维码宽，二维码高
			Bitmap bmp = BarcodeUtil.createQrBitmap(qrcode, AppUtils.dpToPx(context, 300.0F), AppUtils.dpToPx(context, 300.0F));
			iv_qr.setImageBitmap(bmp);

			StringBuffer str = new StringBuffer();

			String split = qrcode;
			// split("") breaks the code into single characters, and each piece is appended after a
			// space to spread the code out in tv_content.
			String[] ss = split.split("");

			for (int i = 0; i < ss.length; i++) {
				str.append(" " + ss[i]);
			}
			tv_Content.setText(str);

			// The barcode view is forced to 120 dp high and AppConstants.screenWidth wide, while
			// the barcode bitmap is drawn 300 px narrower than that width and 200 dp tall.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_ba.getLayoutParams();
			lp.height = AppUtils.dpToPx(context, 120.0F);
			lp.width = AppConstants.screenWidth;
			iv_ba.setLayoutParams(lp);
			Bitmap codeBmp = BarcodeUtil.createCodeBitmap(context, qrcode, AppConstants.screenWidth - 300, AppUtils.dpToPx(context, 200.0F), false);
			iv_ba.setImageBitmap(codeBmp);
		} catch (Exception e) {
		}
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// As in the purchase notice, the 5/5 and 4/4 factors keep the full screen size.
		params.width = AppUtils.getScreenWidth(context) * 5 / 5;// 设置宽度
		params.height = AppUtils.getScreenHeight(context) * 4 / 4;// 设置高度
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * Single action callback for the rob-ticket quit and give-up dialogs; btn is the button that
	 * was tapped.
	 */
	public interface RobTicketListener {
		public void onAction(View btn);
	}


	/**
	 * 退出确认回调接口
	 */
	public interface ExitConfirmListener {
		public void onConfirm();
	}

	/**
	 * 领取车票回调接口
	 */
	public interface GetTicketListener {
		/**
		 * Receives the tapped button and the BusShiftInfo that was passed to showGetTicketDialog.
		 */
		public void onAllSelected(View btn, BusShiftInfo info);

		public void onMeSelected(View btn, BusShiftInfo info);

	}

	/**
	 * 无票回调接口
	 */
	public interface NoTicketListener {
		public void onAction(View btn);
	}

	/**
	 * 取消车票回调接口
	 */
	public interface CancelTicketListener {
		public void onCancelTicket(View btn, String ticketId);

	}

	/**
	 * 领劵后界面
	 */
	public interface HasTicketListener {
		public void onAllSelected2(View btn, String ticketid);

		public void onMeSelected2(View btn, String ticketid);
	}

	/**
	 * Callbacks for CustomDialog: onLeftClick for the left button, onRightClick for the right
	 * button or for the single button when only one is shown.
	 */
	public interface CustomDialogListener {
		public void onLeftClick(View btn);

		public void onRightClick(View btn);
	}

	/**
	 * Builds the send-time rows from R.array.sendTime, whose first entry is the no-limit row.
	 * Since && binds tighter than ||, a row is selected when it is row 0 and sendTime is empty, or
	 * when its text occurs anywhere in sendTime; the substring test means "A,B" selects rows named
	 * A and B. Only row 0 short-circuits on empty, so sendTime must be non-null once the array has
	 * a second entry.
	 */
	public static List<TextInfo> getSendTimeList(Context context, String sendTime) {
		String[] strTime = context.getResources().getStringArray(R.array.sendTime);
		List<TextInfo> mList = new ArrayList<TextInfo>();
		for (int i = 0; i < strTime.length; i++) {
			TextInfo info = new TextInfo();
			if (i == 0 && StringUtils.isEmpty(sendTime) || sendTime.contains(strTime[i])) {
				info.setSelected(true);
			} else {
				info.setSelected(false);
			}
			info.setName(strTime[i]);
			mList.add(info);
		}
		return mList;
	}

	public static Dialog showShiftScreenDialog(Context context, final FilterInfo mFilter, List<StationInfo> stationInfos, List<Company> companyList, final Callbacks.FilterSelectListener listener) {
		// Filter sheet that edits mFilter in place: every list tap, switch change and reset writes
		// straight into it, and confirm passes the same object to the listener. Cancel only
		// dismisses, so earlier edits stay in mFilter. Its station ids, company name and both flag
		// getters are dereferenced and must be non-null.
		List<TextInfo> mSendTimeList = getSendTimeList(context, mFilter.getSendTime());

		final List<TextInfo> mStationInfos = new ArrayList<TextInfo>();
		final List<String> companyName = new ArrayList<String>();
		final List<TextInfo> mCompanyList = new ArrayList<TextInfo>();
		final List<String> stationids = new ArrayList<String>();
		// stationids keeps the ids in list order so a row can be turned back into an id after the
		// no-limit row is put at index 0: row i maps to stationids[i-1].
		for (int i = 0; i < stationInfos.size(); i++) {
			String stationid = stationInfos.get(i).getStationId();
			stationids.add(stationid);
			TextInfo info = new TextInfo();

			String stationName = stationInfos.get(i).getStationName();
			info.setName(stationName);

			// A station counts as selected when its id is one of the entries of the filter's
			// comma-joined id string.
			if (Arrays.asList(mFilter.getStationIds().split(",")).contains(stationid)) {
				info.setSelected(true);
			} else {
				info.setSelected(false);
			}
			mStationInfos.add(info);
		}

		// Companies are matched and stored by name rather than by id; companyName mirrors
		// mCompanyList the way stationids mirrors the station rows.
		for (int i = 0; i < companyList.size(); i++) {
			companyName.add(companyList.get(i).companyName);
			TextInfo cinfo = new TextInfo();

			String comName = companyList.get(i).companyName;
			cinfo.setName(comName);

			if (Arrays.asList(mFilter.getCompanyName().split(",")).contains(companyList.get(i).companyName)) {
				cinfo.setSelected(true);
			} else {
				cinfo.setSelected(false);
			}
			mCompanyList.add(cinfo);
		}

		// Stores the opposite of the filter flag in preferences: "1" gives false, any other value
		// true. The switch listeners below keep the same inversion, writing "0" when opened and
		// "1" when closed.
		if (mFilter.getShowRemainOnly().equals("1")) {
			AppPreferences.getInstance().setShowRemainOnly(false);
		} else {
			AppPreferences.getInstance().setShowRemainOnly(true);
		}

		if (mFilter.getIsExpressway().equals("1")) {
			AppPreferences.getInstance().setExpressway(false);
		} else {
			AppPreferences.getInstance().setExpressway(true);
		}
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		showSendTime = false;
		showStationName = false;
		showCompanyName = false;
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_shift_filter, null);
		dialog.setContentView(contentView);

		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);// 取消按钮
		TextView btn_reset = (TextView) contentView.findViewById(R.id.tv_rset);// 重置按钮
		Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);// 确认按钮
		final TicketSwitchButton tbtn = (TicketSwitchButton) contentView.findViewById(R.id.switchButton);// 只显示有余票
		final ExpresswaySwitchButton sbtn_highSpeed = (ExpresswaySwitchButton) contentView.findViewById(R.id.sb_highSpeed);// 只显示高速
		final TextView tv_sendTime = (TextView) contentView.findViewById(R.id.tv_sendTime);// 开车时间
		final LinearLayout ll_time = (LinearLayout) contentView.findViewById(R.id.ll_time);
		final NoScorllListView lv_time = (NoScorllListView) contentView.findViewById(R.id.lv_time);
		final RelativeLayout rl_sendTime = (RelativeLayout) contentView.findViewById(R.id.rl_sendTime);
		final TextView tv_stationName = (TextView) contentView.findViewById(R.id.tv_stationName);// 车站
		final LinearLayout ll_stationName = (LinearLayout) contentView.findViewById(R.id.ll_stationName);
		final NoScorllListView lv_stationName = (NoScorllListView) contentView.findViewById(R.id.lv_stationName);
		final RelativeLayout rl_stationName = (RelativeLayout) contentView.findViewById(R.id.rl_stationName);
		final TextView tv_companyName = (TextView) contentView.findViewById(R.id.tv_companyName);// 承运公司
		final LinearLayout ll_companyName = (LinearLayout) contentView.findViewById(R.id.ll_companyName);
		final NoScorllListView lv_companyName = (NoScorllListView) contentView.findViewById(R.id.lv_companyName);
		final RelativeLayout rl_companyName = (RelativeLayout) contentView.findViewById(R.id.rl_companyName);

		final SendTimeAdapter adapter = new SendTimeAdapter(mSendTimeList, context, true);// 发车时间
		lv_time.setAdapter(adapter);

		// Header counts come from splitting the stored comma list; Java's split drops trailing
		// empty strings, so "a,b," still counts 2.
		if (StringUtils.isEmpty(mFilter.getSendTime())) {
			tv_sendTime.setText("不限");
		} else {
			tv_sendTime.setText("已选择" + mFilter.getSendTime().split(",").length + "项");
		}

		// A no-limit row is put in front of the station rows; it starts selected only when no
		// station ids are stored.
		TextInfo mTextInfo = new TextInfo();
		mTextInfo.setName("不限");
		if (StringUtils.isEmpty(mFilter.getStationIds())) {
			mTextInfo.setSelected(true);
			tv_stationName.setText("不限");
		} else {
			tv_stationName.setText("已选择" + mFilter.getStationIds().split(",").length + "项");
		}
		mStationInfos.add(0, mTextInfo);

		final SendTimeAdapter stationadapter = new SendTimeAdapter(mStationInfos, context, false);// 车站
		lv_stationName.setAdapter(stationadapter);

		TextInfo tInfo = new TextInfo();
		tInfo.setName("不限");
		if (StringUtils.isEmpty(mFilter.getCompanyName())) {
			tInfo.setSelected(true);
			tv_companyName.setText("不限");
		} else {
			tv_companyName.setText("已选择" + mFilter.getCompanyName().split(",").length + "项");
		}
		mCompanyList.add(0, tInfo);

		final SendTimeAdapter comadapter = new SendTimeAdapter(mCompanyList, context, false);// 承运公司
		lv_companyName.setAdapter(comadapter);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Reset returns both switches and every filter field to their defaults, empty lists and
		// "0" flags, and re-selects row 0 of each list; it neither closes the dialog nor calls the
		// listener.
		btn_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sbtn_highSpeed.reset();
				tbtn.reset();
				mFilter.setCompanyName("");
				mFilter.setIsExpressway("0");
				mFilter.setSendTime("");
				mFilter.setShowRemainOnly("0");
				mFilter.setStationIds("");

				// For send times row 0 is the array's own first entry, unlike the station and
				// company lists where row 0 is the inserted no-limit row.
				mSendTimeList.get(0).setSelected(true);
				tv_sendTime.setText("不限");
				mFilter.setSendTime("");
				for (int i = 1; i < mSendTimeList.size(); i++) {
					mSendTimeList.get(i).setSelected(false);
				}
				adapter.notifyDataSetChanged();

				mStationInfos.get(0).setSelected(true);
				tv_stationName.setText("不限");
				mFilter.setStationIds("");

				for (int i = 1; i < mStationInfos.size(); i++) {
					mStationInfos.get(i).setSelected(false);
				}
				stationadapter.notifyDataSetChanged();

				mCompanyList.get(0).setSelected(true);
				tv_companyName.setText("不限");
				mFilter.setCompanyName("");
				for (int i = 1; i < mCompanyList.size(); i++) {
					mCompanyList.get(i).setSelected(false);
				}
				comadapter.notifyDataSetChanged();
			}
		});

		// Dismiss comes before the callback, and the listener gets the very mFilter instance the
		// dialog has been changing.
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onFilterSelected(mFilter);
			}
		});

		tbtn.setOnChangeListener(new TicketSwitchButton.TicketSwitchListener() {

			@Override
			public void onSwitchChanged(TicketSwitchButton view, boolean isOpen) {
				mFilter.setShowRemainOnly(isOpen ? "0" : "1");
			}
		});

		sbtn_highSpeed.setOnChangeListener(new ExpresswaySwitchButton.ExpresswaySwitchListener() {

			@Override
			public void onSwitchChanged(ExpresswaySwitchButton view, boolean isOpen) {
				mFilter.setIsExpressway(isOpen ? "0" : "1");
			}

		});

		// Row 0 clears all choices. Any other row toggles, then checked rows after row 0 are
		// counted: all checked collapses back to no limit and closes the panel, none checked also
		// closes it with an empty list, otherwise the checked names are joined with commas.
		lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					mSendTimeList.get(0).setSelected(true);
					tv_sendTime.setText("不限");
					mFilter.setSendTime("");
					for (int i = 1; i < mSendTimeList.size(); i++) {
						mSendTimeList.get(i).setSelected(false);
					}
				} else {
					mSendTimeList.get(0).setSelected(false);
					if (mSendTimeList.get(position).isSelected()) {
						mSendTimeList.get(position).setSelected(false);
					} else {
						mSendTimeList.get(position).setSelected(true);
					}

					int count = 0;
					for (int i = 1; i < mSendTimeList.size(); i++) {
						if (mSendTimeList.get(i).isSelected()) {
							count++;
						}
					}
					// Choosing every real slot counts as no limit, e.g. with 5 rows (row 0 plus 4
					// slots) a count of 4 clears the list.
					if (count == mSendTimeList.size() - 1) {
						mSendTimeList.get(0).setSelected(true);
						showSendTime = false;
						ll_time.setVisibility(View.GONE);
						tv_sendTime.setText("不限");
						mFilter.setSendTime("");

						for (int i = 1; i < mSendTimeList.size(); i++) {
							mSendTimeList.get(i).setSelected(false);
						}
					} else {
						StringBuffer sb = new StringBuffer();
						if (count > 0) {
							tv_sendTime.setText("已选择" + count + "项");
							for (int i = 0; i < mSendTimeList.size(); i++) {
								if (mSendTimeList.get(i).isSelected()) {
									sb.append(mSendTimeList.get(i).getName());
									// A comma follows each chosen name except one on the last row:
									// with rows 0..4 and rows 1 and 3 chosen the result is
									// "n1,n3,", whose trailing comma split ignores when counting.
									if (i < mSendTimeList.size() - 1) {
										sb.append(",");
									}
								}
							}
						} else {
							mSendTimeList.get(0).setSelected(true);
							tv_sendTime.setText("不限");
							showSendTime = false;
							ll_time.setVisibility(View.GONE);
						}
						// Also reached when count is 0, storing the empty buffer and so clearing
						// the send-time filter.
						mFilter.setSendTime(sb.toString());
					}

				}
				// 更新界面
				adapter.notifyDataSetChanged();
			}
		});

		// Same scheme as the time list, but rows map to stationids[i-1], and the collapse to no
		// limit needs more than one real station (size > 2); with a single station, selecting it
		// keeps "已选择1项" and its id.
		lv_stationName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					mStationInfos.get(0).setSelected(true);
					tv_stationName.setText("不限");
					mFilter.setStationIds("");
					for (int i = 1; i < mStationInfos.size(); i++) {
						mStationInfos.get(i).setSelected(false);
					}
				} else {
					mStationInfos.get(0).setSelected(false);
					if (mStationInfos.get(position).isSelected()) {
						mStationInfos.get(position).setSelected(false);
					} else {
						mStationInfos.get(position).setSelected(true);
					}

					int count = 0;
					for (int i = 1; i < mStationInfos.size(); i++) {
						if (mStationInfos.get(i).isSelected()) {
							count++;
						}
					}

					if (count == mStationInfos.size() - 1 && mStationInfos.size() > 2) {
						showStationName = false;
						ll_stationName.setVisibility(View.GONE);
						mStationInfos.get(0).setSelected(true);
						tv_stationName.setText("不限");
						mFilter.setStationIds("");
						for (int i = 1; i < mStationInfos.size(); i++) {
							mStationInfos.get(i).setSelected(false);
						}
					} else {
						StringBuffer sb = new StringBuffer();
						if (count > 0) {
							tv_stationName.setText("已选择" + count + "项");
							for (int i = 0; i < mStationInfos.size(); i++) {
								if (mStationInfos.get(i).isSelected()) {
									sb.append(stationids.get(i - 1));
									// i runs one ahead of the stationids index, so i <
									// stationids.size() is false only for the last station:
									// picking stations 1 and 2 of 3 gives "id1,id2,", picking 1
									// and 3 gives "id1,id3".
									if (i < stationids.size()) {
										sb.append(",");
									}
								}
							}
						} else {
							mStationInfos.get(0).setSelected(true);
							tv_stationName.setText("不限");
							showStationName = false;
							ll_stationName.setVisibility(View.GONE);
							mStationInfos.get(0).setSelected(true);
						}
						mFilter.setStationIds(sb.toString());
					}
				}
				// 更新界面
				stationadapter.notifyDataSetChanged();
			}
		});

		// Mirrors the station handler, joining company names instead of ids; the collapse to no
		// limit again needs at least two companies.
		lv_companyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					mCompanyList.get(0).setSelected(true);
					tv_companyName.setText("不限");
					mFilter.setCompanyName("");
					for (int i = 1; i < mCompanyList.size(); i++) {
						mCompanyList.get(i).setSelected(false);
					}
				} else {
					mCompanyList.get(0).setSelected(false);
					if (mCompanyList.get(position).isSelected()) {
						mCompanyList.get(position).setSelected(false);
					} else {
						mCompanyList.get(position).setSelected(true);
					}

					int count = 0;
					for (int i = 1; i < mCompanyList.size(); i++) {
						if (mCompanyList.get(i).isSelected()) {
							count++;
						}
					}

					if (count == mCompanyList.size() - 1 && mCompanyList.size() > 2) {
						mCompanyList.get(0).setSelected(true);
						showCompanyName = false;
						ll_companyName.setVisibility(View.GONE);
						tv_companyName.setText("不限");
						mFilter.setCompanyName("");
						for (int i = 1; i < mCompanyList.size(); i++) {
							mCompanyList.get(i).setSelected(false);
						}
					} else {
						StringBuffer sb = new StringBuffer();
						if (count > 0) {
							tv_companyName.setText("已选择" + count + "项");
							for (int i = 0; i < mCompanyList.size(); i++) {
								if (mCompanyList.get(i).isSelected()) {
									sb.append(companyName.get(i - 1));
									if (i < companyName.size()) {
										sb.append(",");
									}
								}
							}
						} else {
							mCompanyList.get(0).setSelected(true);
							tv_companyName.setText("不限");
							showCompanyName = false;
							ll_companyName.setVisibility(View.GONE);
						}
						mFilter.setCompanyName(sb.toString());
					}
				}
				// 更新UI
				comadapter.notifyDataSetChanged();
			}
		});

		// Each header closes the other two panels and clears their flags, then toggles its own; a
		// second tap on the same header closes it.
		rl_sendTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_stationName.setVisibility(View.GONE);
				ll_companyName.setVisibility(View.GONE);
				showStationName = false;
				showCompanyName = false;
				if (showSendTime) {
					showSendTime = false;
					ll_time.setVisibility(View.GONE);
				} else {
					showSendTime = true;
					ll_time.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_stationName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_companyName.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				showSendTime = false;
				showCompanyName = false;
				if (showStationName) {
					showStationName = false;
					ll_stationName.setVisibility(View.GONE);
				} else {
					showStationName = true;
					ll_stationName.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_companyName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_time.setVisibility(View.GONE);
				ll_stationName.setVisibility(View.GONE);
				showSendTime = false;
				showStationName = false;
				if (showCompanyName) {
					showCompanyName = false;
					ll_companyName.setVisibility(View.GONE);
				} else {
					showCompanyName = true;
					ll_companyName.setVisibility(View.VISIBLE);
				}
			}
		});

		// Full width and half the display height (1920 px gives 960 px), pinned to the bottom;
		// needs an Activity context. setCancelable(true) after the earlier false lets back close
		// it, leaving mFilter as last tapped.
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;
		int height = dm.heightPixels / 2;
		params.height = height;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public static Dialog CustomDialog(Context context, String title, String content, String leftText, String rightText, boolean isGone, final CustomDialogListener listener) {
		// One- or two-button dialog on a translucent style. isGone picks the single button, which
		// shows rightText and reports onRightClick; otherwise left and right show leftText and
		// rightText. Empty title or content hides that view. The close icon dismisses silently;
		// button taps call the non-null listener first, then dismiss.
		final Dialog dialog = new Dialog(context, R.style.dialogTranslucent);// 背景透明

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
		dialog.setContentView(contentView);

		TextView tv_left_btn = (TextView) contentView.findViewById(R.id.tv_left_btn);
		TextView tv_right_btn = (TextView) contentView.findViewById(R.id.tv_right_btn);
		TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_single_btn = (TextView) contentView.findViewById(R.id.tv_single_btn);
		ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
		ViewGroup ll_single_btn_container = (ViewGroup) contentView.findViewById(R.id.ll_single_btn_container);
		ViewGroup ll_double_btn_container = (ViewGroup) contentView.findViewById(R.id.ll_double_btn_container);

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (isGone) {
			tv_single_btn.setText(rightText);
			ll_double_btn_container.setVisibility(View.GONE);
			ll_single_btn_container.setVisibility(View.VISIBLE);
		} else {
			ll_double_btn_container.setVisibility(View.VISIBLE);
			ll_single_btn_container.setVisibility(View.GONE);

			tv_left_btn.setText(leftText);
			tv_right_btn.setText(rightText);
		}

		if (StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}

		if (StringUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		tv_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onLeftClick(v);
				dialog.dismiss();
			}
		});
		tv_right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onRightClick(v);
				dialog.dismiss();
			}
		});
		tv_single_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onRightClick(v);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// Four fifths of screen width.
		params.width = 4 * AppUtils.getScreenWidth(context) / 5;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	public static Dialog showLittleToastDialog(final Context context, String... params) {
		// params[0] picks one of four fixed refund or rebooking results, each with the success or
		// failure icon and text colour; the key "succOrFail" shows params[1] with the success
		// look, so it needs a second argument. Any other key leaves the layout's defaults, and at
		// least one argument is required.
		final Dialog dialog = new Dialog(context, R.style.dialogTranslucent);// 背景透明

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_little_toast, null);
		dialog.setContentView(contentView);
		final ImageView iv_icon_tuigai = (ImageView) contentView.findViewById(R.id.iv_icon_tuigai);
		final TextView tv_ituigai = (TextView) contentView.findViewById(R.id.tv_ituigai);
		if (params[0].equals("退票成功")) {
			iv_icon_tuigai.setBackground(context.getResources().getDrawable(R.drawable.tuigai_succ));
			tv_ituigai.setTextColor(Color.parseColor("#FFCC00"));
			tv_ituigai.setText("退票成功");
		} else if (params[0].equals("退票失败")) {
			iv_icon_tuigai.setBackground(context.getResources().getDrawable(R.drawable.tuigai_fail));
			tv_ituigai.setTextColor(Color.parseColor("#FF4545"));
			tv_ituigai.setText("退票失败");
		} else if (params[0].equals("改签成功")) {
			iv_icon_tuigai.setBackground(context.getResources().getDrawable(R.drawable.tuigai_succ));
			tv_ituigai.setTextColor(Color.parseColor("#FFCC00"));
			tv_ituigai.setText("改签成功");
		} else if (params[0].equals("改签失败")) {
			iv_icon_tuigai.setBackground(context.getResources().getDrawable(R.drawable.tuigai_fail));
			tv_ituigai.setTextColor(Color.parseColor("#FF4545"));
			tv_ituigai.setText("改签失败");
		} else if (params[0].equals("succOrFail")) {
			iv_icon_tuigai.setBackground(context.getResources().getDrawable(R.drawable.tuigai_succ));
			tv_ituigai.setTextColor(Color.parseColor("#FFCC00"));
			tv_ituigai.setText(params[1]);
		}
		// A plain background thread sleeps 5000 ms and then dismisses, so the message closes on
		// its own; an interrupt prints the trace and dismisses early. Dialog.dismiss may be called
		// from this thread because the dialog posts the work to its own handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}).start();
		dialog.show();
		return dialog;
	}

	/* 退出抢票对话框 */
	public static Dialog showRobTicketQuitDialog(Context context, final RobTicketListener listener) {
		// btn_all reports the tap through onAction before dismissing; btn_me and the close icon
		// dismiss without telling the listener.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rob_ticket_quit, null);
		dialog.setContentView(contentView);

		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);
		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	/**
	 * 放弃抢票的对话框
	 */
	public static Dialog showRobTicketGiveUpDialog(Context context, final RobTicketListener listener) {
		// Same wiring as the quit dialog with the dialog_rob_ticket_giveup layout; only btn_all
		// reaches onAction.
		final Dialog dialog = new Dialog(context, R.style.dialogHint);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rob_ticket_giveup, null);
		dialog.setContentView(contentView);

		Button btn_me = (Button) contentView.findViewById(R.id.btn_me);
		Button btn_all = (Button) contentView.findViewById(R.id.btn_all);

		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAction(v);
				dialog.dismiss();
			}
		});
		btn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		int width = 4 * AppUtils.getScreenWidth(context) / 5;
		params.width = width;
		window.setAttributes(params);

		dialog.show();
		return dialog;
	}

	public static Dialog showChangeStartTime(Context context, final BusShiftInfo busShiftInfo, List<ChangeTimeInfo> allTimes,final Callbacks.ChangeTimeListener listener) {
		// Grid of departure times built by ChangeTimeAdapter from busShiftInfo and allTimes.
		// Confirm will not close without a selected time and shows a toast instead; with one it
		// passes the time on and cancels the dialog. Cancelable is off at creation, but
		// setCanceledOnTouchOutside(true) below turns it back on.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_time, null);
		dialog.setContentView(contentView);

		GridView gv_times = (GridView) contentView.findViewById(R.id.gv_times);
		final TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm_time);

		// A transparent selector removes the grid's default pressed highlight, leaving item
		// styling to the adapter.
		gv_times.setSelector(new ColorDrawable(Color.TRANSPARENT));
		final ChangeTimeAdapter adapter = new ChangeTimeAdapter(context, busShiftInfo,allTimes);
		gv_times.setAdapter(adapter);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.getSelectedTime() == null) {
					ToastUtil.showToast(context,"您还没有选择出发时间");
					return;
				}

				listener.onTimeChanged(adapter.getSelectedTime());
				dialog.cancel();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	public static Dialog showChangeTimeBucket(Context context, final TimeSlot leftSlot, final TimeSlot rightSlot, final Callbacks.StopPairListener listener) {
		// Range picker over AppPreferences.timeSlots that edits leftSlot and rightSlot in place.
		// Each cursor move updates the matching index and label and reports the pair with false;
		// confirm reports it with true. The starting indexes are saved in fleft and fright so
		// cancel can restore them and report the restored pair with false.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rob_change_timebucket, null);
		dialog.setContentView(contentView);

		final int fleft = leftSlot.index;
		final int fright = rightSlot.index;

		View btn_cancel = contentView.findViewById(R.id.cancel);// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSlot.setIndex(fleft);
				rightSlot.setIndex(fright);
				listener.onStopsSelected(leftSlot, rightSlot, false);
				dialog.dismiss();
			}
		});

		final RangeSeekbar seekbar = (RangeSeekbar) contentView.findViewById(R.id.seekbar);
		seekbar.setTextMarks(AppPreferences.timeSlots);
		seekbar.setLeftSelection(leftSlot.index);
		seekbar.setRightSelection(rightSlot.index);
		final TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
		final TextView tv_right = (TextView) contentView.findViewById(R.id.tv_right);
		tv_left.setText(leftSlot.time);
		tv_right.setText(rightSlot.time);

		seekbar.setOnCursorChangeListener(new RangeSeekbar.CursorChangeListener() {

			@Override
			public void onRightCursorChanged(int index, String text) {
				tv_right.setText(text);
				rightSlot.setIndex(index);
                listener.onStopsSelected(leftSlot, rightSlot, false);
			}

			@Override
			public void onLeftCursorChanged(int index, String text) {
				tv_left.setText(text);
				leftSlot.setIndex(index);
				listener.onStopsSelected(leftSlot, rightSlot, false);
			}

		});

		// Reset widens the range to the first and last slot, e.g. 0 and 23 for 24 slots, moves
		// both cursors and relabels from each slot's time; it does not notify the listener, which
		// learns of the range on confirm.
		View btn_reset = contentView.findViewById(R.id.tv_reset);// 重置按钮
		btn_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSlot.setIndex(0);
				rightSlot.setIndex(AppPreferences.timeSlots.length - 1);

				seekbar.setLeftSelection(0);
				seekbar.setRightSelection(AppPreferences.timeSlots.length - 1);

				tv_left.setText(leftSlot.time);
				tv_right.setText(rightSlot.time);
			}
		});

		View btn_confirm = contentView.findViewById(R.id.confirm_time);// 确认按钮
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onStopsSelected(leftSlot, rightSlot, true);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		// Neither an outside touch nor the back key closes it, so cancel and confirm are the exits
		// a user has.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	/**
	 * 改签车票选择的对话框
	 */
	public static Dialog showChangeShifDialog(Context context, OrderInfoResponseBean orderInfo, final Callbacks.ContactListListener listener) {
		// List of the order's passengers for rebooking. ChangeContactAdapter receives the confirm
		// button along with the order; confirm passes adapter.getSelectedContacts() to the
		// listener and then cancels the dialog.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_shift, null);
		dialog.setContentView(contentView);

		ListView lv_ticket_details = (ListView) contentView.findViewById(R.id.lv_gq_ticket_details);
		TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm_time);
		final ChangeContactAdapter adapter = new ChangeContactAdapter(context, orderInfo, btn_confirm);
		lv_ticket_details.setAdapter(adapter);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onContactsChanged(adapter.getSelectedContacts());
				dialog.cancel();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	/**
	 * 退票选择的对话框
	 */
	public static Dialog showRefundDialog(Context context, OrderInfoResponseBean orderInfo, final Callbacks.ContactsLoadedListener listener) {
		// Refund selection list; RefundAdpter receives the listener, the fee text, the fee and
		// coupon rows and the confirm button. Confirm sends adapter.getListForChangShift() through
		// onContactsLoaded and then cancels.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_refund, null);
		dialog.setContentView(contentView);

		ListView lv_ticket_details = (ListView) contentView.findViewById(R.id.lv_gq_ticket_details);
		TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm_time);
		TextView tv_tuipiaoshouxufei = (TextView) contentView.findViewById(R.id.tv_tuipiaoshouxufei);// 退票手续费
		LinearLayout ll_tuipiaoshouxufei = (LinearLayout) contentView.findViewById(R.id.ll_tuipiaoshouxufei);
		LinearLayout ll_tuipiaoyouhuiquan = (LinearLayout) contentView.findViewById(R.id.ll_tuipiaoyouhuiquan);
		final RefundAdpter adapter = new RefundAdpter(context, orderInfo, listener, tv_tuipiaoshouxufei, ll_tuipiaoshouxufei, ll_tuipiaoyouhuiquan, btn_confirm);
		lv_ticket_details.setAdapter(adapter);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onContactsLoaded(adapter.getListForChangShift());
				dialog.cancel();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	public static Dialog showChangeShiftDialog(Context context, String oldDate, String newDate, String busName, String lineName,List<ContactInfo> contactInfos,
											   final Callbacks.ClickListener listener) {
		// Rebooking confirmation sheet showing old and new dates, bus and line formatted by
		// R.string.fmt_line, and the affected passengers. Confirm dismisses and then calls
		// onClick; cancel only dismisses, and back is disabled. Height is 4/8 of the screen: 1920
		// px gives 960 px.
		final Dialog dialog = new Dialog(context, R.style.dialogHint_noround);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_change_new, null);
		dialog.setContentView(contentView);

		TextView tv_old_date = (TextView) contentView.findViewById(R.id.tv_old_date);
		TextView tv_new_date = (TextView) contentView.findViewById(R.id.tv_new_date);
		TextView tv_01 = (TextView) contentView.findViewById(R.id.tv_01);
		tv_01.setText(String.format(context.getString(R.string.fmt_line),busName,lineName));

		TextView tv_change_title = (TextView) contentView.findViewById(R.id.tv_change_title);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm_changeshift);
		final TextView btn_cancel = (TextView) contentView.findViewById(R.id.cancel);

		tv_old_date.setText(oldDate);
		tv_new_date.setText(newDate);

		ListView listView = (ListView) contentView.findViewById(R.id.lv_ticket);
		PeopleByCarAdapter adapter = new PeopleByCarAdapter(contactInfos,context);
		listView.setAdapter(adapter);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;
		params.height = 4 * AppUtils.getScreenHeight(context) / 8;

		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);

		dialog.show();

		return dialog;
	}

	public static Dialog showChangeStartStation(Context context, List<RobStationInfo> stations, final Callbacks.StationSelectListener listener) {
		// Multi-select of boarding stations in which row 0 acts as select-all and the
		// RobStationInfo objects are edited in place. Both exits pass null to the listener, which
		// reads the result from the stations list it supplied.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rob_change_station, null);
		final TextView btn_confirm = (TextView) contentView.findViewById(R.id.confirm_time); 
		dialog.setContentView(contentView);

		NoScorllListView lv_station = (NoScorllListView) contentView.findViewById(R.id.nslv_stations);// 车站
		final RobStationAdapter adapter = new RobStationAdapter(stations, context);
		lv_station.setAdapter(adapter);
		lv_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RobStationInfo mTextInfo = stations.get(position);
				// Tapping row 0 sets every row, itself included, to the opposite of row 0's
				// current state.
				if (position == 0) {
					if (mTextInfo.isSelected) {
						for (int i = 0; i < stations.size(); i++) {
							stations.get(i).isSelected = false;
						}
					} else {
						for (int i = 0; i < stations.size(); i++) {
							stations.get(i).isSelected = true;
						}
					}

				} else {
					// Selecting a row checks rows 1.. again and marks row 0 only when all of them
					// are now selected; deselecting any row also clears row 0.
					if (!mTextInfo.isSelected) {
						mTextInfo.isSelected = true;
						
						boolean ifSelAll = true;
						for (int i = 1; i < stations.size(); i++) {
							if (!stations.get(i).isSelected) {
								ifSelAll = false;
								break;
							}
						}
						stations.get(0).isSelected = ifSelAll;
						
					} else {
						stations.get(0).isSelected = false;
						mTextInfo.isSelected = false;
					}
				}
				adapter.notifyDataSetChanged();
				
				// Confirm is enabled with one colour when at least one row, row 0 included, is
				// selected, and disabled with the other when none is.
				boolean ifSomeAll = false;
				for (RobStationInfo info : stations) {
					if(info.isSelected){
						ifSomeAll = true;
						break;
					}
				}
				if(ifSomeAll){
					btn_confirm.setBackgroundColor(0xFFFF4646);
					btn_confirm.setEnabled(true);
				}else{
					btn_confirm.setBackgroundColor(0xFF838383);
					btn_confirm.setEnabled(false);
				}
			}
		});

		View btn_reset = contentView.findViewById(R.id.tv_reset);// 重置按钮
		// Reset selects every row and re-enables confirm; it does not notify the listener.
		btn_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < stations.size(); i++) {
					stations.get(i).isSelected = true;
				}
				adapter.notifyDataSetChanged();
				btn_confirm.setBackgroundColor(0xFFFF4646);
				btn_confirm.setEnabled(true);
			}
		});

		View btn_cancel = contentView.findViewById(R.id.cancel);// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel does not undo the taps; it only makes sure the choice is never empty by
				// selecting every row when none is selected, then notifies and dismisses.
				boolean ifSomeAll = false;
				for (RobStationInfo info : stations) {
					if(info.isSelected){
						ifSomeAll = true;
						break;
					}
				}
				if(!ifSomeAll){
					for (int i = 0; i < stations.size(); i++) {
						stations.get(i).isSelected = true;
					}
				}
				listener.onStationSelected(null);
				dialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onStationSelected(null);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);
		// No outside-touch dismissal and no back key, so the listener hears of every close made
		// through the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}
	
}
