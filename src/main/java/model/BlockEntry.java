package model;

import java.util.Date;

/** A block-list entry: an exact number or a pattern, with the action taken (theme.EntryKind value). */
public class BlockEntry {
    public Long id;
    public String name;
    public String number;
    public String normalizedNumber;
    public String numberPattern;
    public String expression;
    public String pattern;
    public String value;
    public String description;
    public String label;
    public String kind;
    public String action;
    public Date date;
}
