package query;

/** Criteria for the phone-account lookup of a number. */
public class FilterParams {
    public String number;
}
