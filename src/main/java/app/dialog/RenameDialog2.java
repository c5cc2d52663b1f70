package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.db.FolderStore;
import app.resources.StringRes;
import exception.ValidationException;
import model.FolderItem;
import promo.Action;

/**
 * Creates a folder with the entered name under parentId (at the top level when null), then runs
 * onCreated.
 */
public class RenameDialog2 extends SimpleDialog {
    Long parentId;
    Runnable onCreated;

    public RenameDialog2(Long parentId, Runnable onCreated, Activity activity) {
        super(activity);
        this.parentId = parentId;
        this.onCreated = onCreated;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputField.setHint(StringRes.folder_name);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Action() {
                    @Override
                    public void run() {
                        String name = inputField.getText().toString().trim();
                        if (name.isEmpty()) {
                            throw new ValidationException(StringRes.folder_name_empty);
                        }
                        FolderItem folder = new FolderItem();
                        folder.name = name;
                        folder.parentId = parentId;
                        FolderStore.getInstance().insert(folder);
                        dismiss();
                        onCreated.run();
                    }
                });
            }
        });
    }
}
