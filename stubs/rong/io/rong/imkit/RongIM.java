package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat SDK, which needs its maker's servers: connects with a token (the token is
 * the user id; an empty one is refused), counts unread messages per sender, hands each message to
 * the listener and opens the conversation screen that the manifest registers. receiveMessage is
 * the way a run or test delivers a message.
 */
public class RongIM {

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	private static final RongIM instance = new RongIM();

	private String userId;
	private OnReceiveMessageListener listener;
	private final Map<String, Integer> unread = new HashMap<String, Integer>();

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		instance.unread.clear();
		instance.userId = token == null || token.isEmpty() ? null : token;
		if (instance.userId == null) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			callback.onSuccess(instance.userId);
		}
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		this.listener = listener;
	}

	public int getUnreadCount(RongIMClient.ConversationType type, String targetId) {
		Integer count = unread.get(targetId);
		return count == null ? 0 : count;
	}

	/** Opens the private conversation with that user; its messages count as read. */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		unread.remove(targetUserId);
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath("private").appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
	}

	/** Delivers a message from that sender to the connected user. */
	public void receiveMessage(String senderUserId) {
		if (userId == null) {
			return;
		}
		unread.put(senderUserId, getUnreadCount(RongIMClient.ConversationType.PRIVATE, senderUserId) + 1);
		if (listener != null) {
			listener.onReceived(new RongIMClient.Message(senderUserId), 0);
		}
	}
}
