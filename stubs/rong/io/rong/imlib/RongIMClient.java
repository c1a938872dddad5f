package io.rong.imlib;

/**
 * Stand-in for the chat SDK's client types, which no registry serves in the form the app calls and
 * which need their maker's servers: only the members the app uses. RongIM holds the behaviour.
 */
public class RongIMClient {

	public enum ConversationType {
		PRIVATE
	}

	/** A received message; only its sender is read. */
	public static class Message {

		private final String senderUserId;

		public Message(String senderUserId) {
			this.senderUserId = senderUserId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}
	}

	public abstract static class ConnectCallback {

		public enum ErrorCode {
			TOKEN_INCORRECT("token incorrect");

			private final String message;

			ErrorCode(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
