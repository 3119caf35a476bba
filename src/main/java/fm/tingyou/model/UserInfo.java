/*
 * Gson maps a nested user object onto User and leaves user null when the answer has none.
 */
package fm.tingyou.model;

/**
 * The server's answer to code requests and logins.
 */
public class UserInfo {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
