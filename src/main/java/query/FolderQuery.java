package query;

/** Criteria for the folder store: one folder, the children of parentId, root folders or unfiled items; hidden state. */
public class FolderQuery {
    public Long id;
    public Long parentId;
    public Boolean hidden;
    public Boolean includeHidden;
    public boolean rootOnly;
    public boolean unfiled;
    public boolean visibleOnly;
    public boolean ordered;
}
