/*
 * Holds a fixed list of menu entries, each an icon resource id, a title, an empty description and
 * the fully qualified name of an activity class; getMenus returns them in the order of the menus
 * array.
 */
package co.lorrefen.study.trend1;

public class MenuEntry {

    public static final MenuEntry kDashboard = new MenuEntry(R.drawable.ic_home, "Home", "", DashboardActivity.class.getName());
    public static final MenuEntry kMyCourses = new MenuEntry(R.drawable.ic_mycourse, "My Courses", "", MyCoursesActivity.class.getName());
    public static final MenuEntry kLiveClasses = new MenuEntry(R.drawable.ic_live_streame, "Live Classes", "", LiveClassActivity.class.getName());
    public static final MenuEntry kAboutUs = new MenuEntry(R.drawable.ic_about_us, "About Us", "", AboutUsActivity.class.getName());
    /**
     * Share App and Join Telegram Group have an empty class path, unlike the entries above, so
     * they name no activity to start.
     */
    public static final MenuEntry kShare = new MenuEntry(R.drawable.ic_share, "Share App", "", "");
    public static final MenuEntry kTelegram = new MenuEntry(R.drawable.ic_telegram, "Join Telegram Group", "", "");


    /**
     * getMenus returns this same array, not a copy, so writing into it changes the menu for every
     * later caller.
     */
    private static MenuEntry[] menus = new MenuEntry[]{
            MenuEntry.kDashboard,
            MenuEntry.kMyCourses,
            MenuEntry.kLiveClasses,
            MenuEntry.kAboutUs,
            MenuEntry.kShare,
            MenuEntry.kTelegram

        };
    private int icon;
    private String title;
    private String description;
    private String classPath;

    public MenuEntry(int icon, String title, String description, String classPath) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.classPath = classPath;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClassPath() {
        return classPath;
    }

    public static MenuEntry[] getMenus() {
        return menus;
    }
}
