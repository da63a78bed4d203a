package icons;

/**
 * A drawable resource used as an icon, with a name to show for it.
 */
public class IconInfo {
    private final int resId;
    private final String resName;

    /**
     * Without a name, getResName returns null.
     */
    public IconInfo(int resId) {
        this(resId, null);
    }

    public IconInfo(int resId, String resName) {
        this.resId = resId;
        this.resName = resName;
    }

    public int getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }
}
