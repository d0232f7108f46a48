package vn.solvevia.linkhayapp.ultility;

/**
 * The five tabs' titles, by ContentFragment's tabType: hot, new, friends, notifications, account.
 */
public class TabConfig {
    public static final String[] TabTitle = {"Tin hot", "Tin mới", "Bạn bè", "Cập nhật", "Cá nhân"};
}
