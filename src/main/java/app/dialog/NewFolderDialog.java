package app.dialog;

import android.app.Activity;
import android.os.Bundle;

import app.resources.StringRes;
import dialog.RenameFolderDialog;
import model.FolderItem;

/**
 * Creates a folder with the entered name under parentId (at the top level when null), then runs
 * onCreated.
 */
public class NewFolderDialog extends RenameFolderDialog {

    public NewFolderDialog(Long parentId, Runnable onCreated, Activity activity) {
        super(new FolderItem(), onCreated, activity);
        folder.parentId = parentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputField.setHint(StringRes.folder_name);
    }
}
