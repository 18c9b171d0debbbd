/*
 * Holds one row of the question table as plain strings, set and read through accessors that never
 * check or convert a value, so any field stays null until it is set. The id can only be written:
 * there is a setter but no getter for it. Beside the question text the class keeps one unnumbered
 * reply field and eight numbered reply slots, each with its own getter and setter.
 */
package cn.net.belmerix.expo.db;

/**
 * question表的一行（问卷调查的一道题）
 */
public class QuestionBean {
	private String questionid;
	private String type;
	private String question;
	/**
	 * The unnumbered reply is separate from reply1 to reply8, and nothing here ties its value to
	 * any of them.
	 */
	private String reply;
	private String reply1;
	private String reply2;
	private String reply3;
	private String reply4;
	private String reply5;
	private String reply6;
	private String reply7;
	private String reply8;

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReply1() {
		return reply1;
	}

	public void setReply1(String reply1) {
		this.reply1 = reply1;
	}

	public String getReply2() {
		return reply2;
	}

	public void setReply2(String reply2) {
		this.reply2 = reply2;
	}

	public String getReply3() {
		return reply3;
	}

	public void setReply3(String reply3) {
		this.reply3 = reply3;
	}

	public String getReply4() {
		return reply4;
	}

	public void setReply4(String reply4) {
		this.reply4 = reply4;
	}

	public String getReply5() {
		return reply5;
	}

	public void setReply5(String reply5) {
		this.reply5 = reply5;
	}

	public String getReply6() {
		return reply6;
	}

	public void setReply6(String reply6) {
		this.reply6 = reply6;
	}

	public String getReply7() {
		return reply7;
	}

	public void setReply7(String reply7) {
		this.reply7 = reply7;
	}

	public String getReply8() {
		return reply8;
	}

	public void setReply8(String reply8) {
		this.reply8 = reply8;
	}
}
