package theme;

/** A constant with a stored form (database column, setting, intent extra); AppUtils looks constants up by it. */
public interface Tag {
    Object value();
}
