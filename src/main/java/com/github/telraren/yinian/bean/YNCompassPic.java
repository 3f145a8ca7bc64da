/*
 * Holds three strings, pid, pmemorytime and poriginal, which are filled either all at once through
 * the three-argument constructor or one at a time through the setters.
 */
package com.github.telraren.yinian.bean;

public class YNCompassPic extends BaseBean {
	private String pid;
	private String pmemorytime;
	private String poriginal;

	public YNCompassPic() {

	}

	/**
	 * The arguments arrive in the order memory time, original, pid, which differs from the field
	 * declarations, so callers must pass them in exactly this order.
	 */
	public YNCompassPic(String pmemorytime, String original, String pid) {

		this.pmemorytime = pmemorytime;
		this.poriginal = original;
		this.pid = pid;
	}

	public String getPmemorytime() {
		return pmemorytime;
	}

	public void setPmemorytime(String pmemorytime) {
		this.pmemorytime = pmemorytime;
	}

	public String getPoriginal() {
		return poriginal;
	}

	public void setPoriginal(String poriginal) {
		this.poriginal = poriginal;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
