package query;

import java.util.Collection;

/** Criteria for the call-log store (CallLogRepository): by id or number, by CallRuleKind codes, in a folder or not. */
public class CallFilter {
    public Long id;
    public String number;
    public String searchText;
    public Collection<Integer> types;
    public Boolean inFolder;
    public boolean distinct;
    public boolean ordered;
}
