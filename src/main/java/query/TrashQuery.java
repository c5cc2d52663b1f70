package query;

/** Criteria for the trash: the items of one folder (null: the top level), with its sub-folders when recursive. */
public class TrashQuery {
    public Long folderId;
    public boolean recursive;
}
