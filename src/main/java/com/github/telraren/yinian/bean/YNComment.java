package com.github.telraren.yinian.bean;

/**
 * 评论实体
 */
public class YNComment extends BaseBean {
    private int cid;
    private int ceid;
    private String ctime;
    private YNUser commentUser;
    private YNUser commentedUser;
    private String ccontent;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCeid() {
        return ceid;
    }

    public void setCeid(int ceid) {
        this.ceid = ceid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public YNUser getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(YNUser commentUser) {
        this.commentUser = commentUser;
    }

    public YNUser getCommentedUser() {
        return commentedUser;
    }

    public void setCommentedUser(YNUser commentedUser) {
        this.commentedUser = commentedUser;
    }

    public String getCcontent() {
        return ccontent;
    }

    public void setCcontent(String ccontent) {
        this.ccontent = ccontent;
    }

    /**
     * Two comments are equal when their cid values match, so two comments on the same event
     * (same ceid) differ. Any other object falls back to BaseBean's equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof YNComment) {
            return cid == ((YNComment) o).cid;
        }
        return super.equals(o);
    }
}
