/*
 * A plain whitelist record: a name with a raw and a normalized number.
 */
package model;

/** A whitelist entry. */
public class BlockTemplate {
    public Long id;
    public String name;
    public String number;
    public String normalizedNumber;
}
