/*
 * A folder in the conversation list. It maps its own fields onto the ListItem contract so that
 * folders and threads can be sorted together.
 */
package model;

import java.util.Date;

/** A folder of the conversation list; parentId is null at the top level. */
public class FolderItem extends ListItem {
    public Long id;
    public Long parentId;
    public String name;
    public String colorName;
    public Integer sortOrder;
    public boolean hidden;
    public boolean trashed;
    public Date date;

    @Override
    public Integer getPriority() {
        // Priority and order both read sortOrder, so setOrder changes both.
        return sortOrder;
    }

    @Override
    public Integer getPinOrder() {
        // Folders never report a pin order.
        return null;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Integer getOrder() {
        return sortOrder;
    }

    @Override
    public void setOrder(Integer order) {
        this.sortOrder = order;
    }

    @Override
    public String getColorName() {
        return colorName;
    }

    @Override
    public Long getFolderId() {
        // The folder's parent is reported as its folder id, so a top-level folder returns null.
        return parentId;
    }
}
