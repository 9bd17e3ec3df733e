/*
 * Chat message record holding the sender, room id, index and text. FayanIndex is a primitive long
 * and reads 0 when never set, while the boxed ProcessId and UserId read null.
 */
package com.alvinor.mtyg.talk.bean;

/** A chat message. */
public class Fayan {

	private User User;
	private Long ProcessId;
	private long FayanIndex;
	private String Content;

	public User getUser() {
		return User;
	}

	public Long getProcessId() {
		return ProcessId;
	}

	public long getFayanIndex() {
		return FayanIndex;
	}

	/** The message text. */
	public String getContent() {
		return Content;
	}

	/** The sender. */
	public static class User {
		private Integer UserId;

		public Integer getUserId() {
			return UserId;
		}
	}
}
