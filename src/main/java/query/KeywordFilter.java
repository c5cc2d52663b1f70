package query;

/** Criteria for the keyword store: enabled keywords only when set. */
public class KeywordFilter {
    public boolean enabled;
}
