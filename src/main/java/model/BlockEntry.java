package model;

import java.util.Date;

/** A block-list entry: an exact number or a pattern, with the action taken (theme.EntryKind value). */
public class BlockEntry {
    public Long id;
    public String name;
    public String number;
    public String normalizedNumber;
    public String pattern;
    public String kind;
    public Date date;
}
