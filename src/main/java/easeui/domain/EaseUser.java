package easeui.domain;

/**
 * 聊天用户（环信账号）
 */
public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
