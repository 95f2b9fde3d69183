package com.zalrato.village.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.util.DataParser;

/**
 * Receives JPush custom messages {"type","object"} and hands them on as the app's own broadcasts:
 * types 1, 2 and 4 as "xiaoxifenfa", the others as the action ending in their type. The JSON goes
 * in both extras "message" and "xiaoxifenfa".
 */
public class MyReceiverJpush extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
				&& bundle != null && bundle.getString(JPushInterface.EXTRA_MESSAGE) != null) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			BroadCastFanhui broadCastFanhui = DataParser.getBroadCast(message);
			String action;
			switch (Integer.parseInt(broadCastFanhui.getType())) {
			case 3://村民资料更新
				action = "self_info_change_3";
				break;
			case 5://村长日志
				action = "rizhi_5";
				break;
			case 6://邻村邀约
				action = "inviteme_6";
				break;
			case 7://好友同意
				action = "agree_or_no_7";
				break;
			case 8://表扬
				action = "biaoyang_8";
				break;
			case 9://公告
				action = "gonggao_9";
				break;
			default://1 群私信, 2 个人私信, 4 茶吧
				action = "xiaoxifenfa";
				break;
			}
			Intent i = new Intent(action);
			i.putExtra("message", message);
			i.putExtra("xiaoxifenfa", message);
			context.sendBroadcast(i);
			Log.i("abdefg", "消息分发: " + action + ":" + message);
		}
	}
}
