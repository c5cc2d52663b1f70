package menu;

import promo.Action;

/**
 * One entry of a popup menu: title, icon resource, id, and optionally the action it runs.
 */
public class MenuEntry {
    public int id;
    public String title;
    public int iconRes;
    public Action action;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }
}
