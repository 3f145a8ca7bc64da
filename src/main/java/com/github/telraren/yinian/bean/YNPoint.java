/*
 * Holds one user's point summary: today's check-in flag and streak, avatar, used space, spendable
 * points and nickname. Every value is read and written through its own getter and setter with no
 * checks, so values stay exactly as they were set.
 */
package com.github.telraren.yinian.bean;

//用户积分明实体类
public class YNPoint extends BaseBean {
    private boolean isTodaySign;//今天有没有签到
    private int signDay;//累计签到天数
    /**
     * showSign has no logic here; it is stored and returned as a bare int, and this class gives no
     * meaning to any value.
     */
    private int showSign;
    private String upic;//用户头像
    private double uusespace;//用户使用空间
    private int useablePoints;//用户积分
    private String unickname;//用户昵称

    public int getUseablePoints() {
        return useablePoints;
    }

    public void setUseablePoints(int useablePoints) {
        this.useablePoints = useablePoints;
    }

    /**
     * The getter is named isIsTodaySign because the field itself begins with "is"; JavaBeans-style
     * introspection strips the leading "is" and still sees a property called isTodaySign.
     */
    public boolean isIsTodaySign() {
        return isTodaySign;
    }

    public void setIsTodaySign(boolean isTodaySign) {
        this.isTodaySign = isTodaySign;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public int getShowSign() {
        return showSign;
    }

    public void setShowSign(int showSign) {
        this.showSign = showSign;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public double getUusespace() {
        return uusespace;
    }

    public void setUusespace(double uusespace) {
        this.uusespace = uusespace;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
}
