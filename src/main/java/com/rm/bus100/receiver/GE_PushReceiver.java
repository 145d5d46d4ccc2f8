/*
 * Handles broadcasts from the push SDK, choosing a branch by the int extra "action": one branch
 * shows the "payload" bytes as a long toast, another stores a new client id in the static
 * PushHelper.pushClientId, and every other action is ignored.
 */
package com.rm.bus100.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rm.bus100.utils.PushHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

/**
 * 个推广播接收器: 接收SDK返回的各种消息数据，需要在AndroidManifest.xml中注册接收器.
 */

public class GE_PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取payload数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				String json = null;
				try {
					// Decodes with the platform default charset.
					json = new String(payload);
				} catch (Exception e) {
					break;
				}
				ToastUtil.showLongToast(context, json);

			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// An empty or unchanged id leaves the stored value as it is.
			if(StringUtils.isEmpty(cid)) break;//避免cid为""
			if(!cid.equals(PushHelper.pushClientId)){
				PushHelper.pushClientId = cid;
				//这边可以发送Intent操作，使其他Activity获取到ClientID 
			}else{
				break;
			}
			break;
		case 10006:
			break;
		default:
			break;
		}
	}
}
