/*
 * Serializable holder of five int counts, each with a plain getter and setter; any count never set
 * reads as 0.
 */
package com.github.telraren.yinian.bean;

public class MsgCenter extends BaseBean {
    private int tx;
    private int dz;
    private int tz;
    private int pl;
    private int jf;

    public int getTx() {
        return tx;
    }

    public void setTx(int tx) {
        this.tx = tx;
    }

    public int getDz() {
        return dz;
    }

    public void setDz(int dz) {
        this.dz = dz;
    }

    public int getTz() {
        return tz;
    }

    public void setTz(int tz) {
        this.tz = tz;
    }

    public int getPl() {
        return pl;
    }

    public void setPl(int pl) {
        this.pl = pl;
    }

    public int getJf() {
        return jf;
    }

    public void setJf(int jf) {
        this.jf = jf;
    }
}
