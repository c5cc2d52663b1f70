package model;

import java.util.Date;

/** An entry of the conversation list: a folder or a thread (its latest message). */
public abstract class ListItem {
    public boolean loaded;

    public abstract Integer getPriority();

    public abstract Integer getPinOrder();

    public abstract Date getDate();

    public abstract Integer getOrder();

    public abstract void setOrder(Integer order);

    public abstract String getColorName();

    public abstract Long getFolderId();
}
