/*
 * Uses SimpleDialog's input field and OK button. The field is prefilled with the folder's name,
 * and OK runs the save as an Action passed to show.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.db.FolderStore;
import app.dialog.SimpleDialog;
import app.resources.StringRes;
import exception.ValidationException;
import model.FolderItem;
import promo.Action;

/**
 * Renames a folder: the field starts with the current name, OK stores the new one (a folder not
 * stored yet is created) and runs onRenamed.
 */
public class RenameFolderDialog extends SimpleDialog {
    protected FolderItem folder;
    Runnable onRenamed;

    public RenameFolderDialog(FolderItem folder, Runnable onRenamed, Activity activity) {
        super(activity);
        this.folder = folder;
        this.onRenamed = onRenamed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputField.setText(folder.name);
        // Puts the cursor after the prefilled name, so typing adds to it.
        inputField.setSelection(inputField.getText().length());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Action() {
                    @Override
                    public void run() {
                        // The name is trimmed, so "  Work " is stored as "Work". A blank entry
                        // throws ValidationException before the folder is touched, and nothing is
                        // stored.
                        String name = inputField.getText().toString().trim();
                        if (name.isEmpty()) {
                            throw new ValidationException(StringRes.folder_name_empty);
                        }
                        folder.name = name;
                        // A folder without an id has no row yet, so it is inserted; otherwise its
                        // row is updated.
                        if (folder.id == null) {
                            FolderStore.getInstance().insert(folder);
                        } else {
                            FolderStore.getInstance().update(folder);
                        }
                        // The dialog closes before onRenamed runs, so the callback sees the stored
                        // name.
                        dismiss();
                        onRenamed.run();
                    }
                });
            }
        });
    }
}
