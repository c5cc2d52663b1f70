package query;

/** Criteria for the message search on the main screen. */
public class SmsFilter {
    public String searchText;
    public boolean distinct;
    public boolean ordered;
}
