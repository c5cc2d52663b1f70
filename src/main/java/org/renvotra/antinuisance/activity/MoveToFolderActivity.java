/*
 * Lets the user browse folders and pick one, returning its id as the result. The folders of the
 * current level are laid out as equal-width cells in TableRows, wrapping to a new row when a row
 * would exceed the screen width. folderStack holds the folders entered so far, with the last one
 * as currentFolder. Tapping a cell pushes onto the stack, back pops, and an empty stack means the
 * top level. Confirm returns currentFolder's id, or no id at the top level; cancel, and back at
 * the top level, leave without setting a result here.
 */
package org.renvotra.antinuisance.activity;

import app.db.FolderStore;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.dialog.NewFolderDialog;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.sms2.AppUtils;

import app.call2.CallState;

import model.FolderItem;

import promo.Action;

import query.FolderQuery;

import strings.StringDecoder;

import theme.ColorScheme;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MoveToFolderActivity extends BaseActivity {

    ImageView folderIcon;
    TextView folderTitle;
    View backButton, newFolderButton, confirmButton, cancelButton;
    TableLayout folderTable;
    LayoutInflater layoutInflater;

    /**
     * A null typeface leaves the cell text in its default font.
     */
    Typeface typeface3 = CallState.getTypeface();
    /**
     * The conversation scheme is used when one is set; otherwise the default scheme supplies the
     * accent color.
     */
    ColorScheme themeColors = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
    /**
     * Tints the folder icons in the default theme mode; other modes tint them with themeColors'
     * accent color.
     */
    int selectedColor = Color.parseColor(StringDecoder.decode(-402863902615545L));
    int defaultColor =  Color.parseColor(StringDecoder.decode(-402898262353913L));

    /**
     * screenWidth and cellWidth are set in onCreate and drive row wrapping in reloadFolders;
     * cellSize is the 70 dp base cell.
     */
    int screenWidth;
    int cellSize;
    int cellWidth;
    /**
     * -1 means the intent named no starting folder.
     */
    long folderId = -1;

    /**
     * The row currently receiving cells; it is null after a reload starts and until the first cell
     * is placed.
     */
    TableRow currentRow;
    /**
     * Raw list of FolderItem entries whose last element is currentFolder; when it is empty,
     * currentFolder is null and the top level is shown.
     */
    List folderStack;
    FolderItem currentFolder;


    /**
     * Adds one cell for a folder to the given row. Tapping the cell pushes that folder onto
     * folderStack, makes it currentFolder, replaces the grid with its subfolders, enables back and
     * shows its name as the title.
     */
    private void addFolderView(final FolderItem folder, TableRow row) {
        View folderView = layoutInflater.inflate(LayoutRes.folder_item, null);
        ImageView folderIcon = (ImageView) folderView.findViewById(IdRes.folder_item_icon);

        final TextView folderTextView = (TextView) folderView.findViewById(IdRes.folder_item_name);
        if (typeface3 != null) {
            folderTextView.setTypeface(typeface3);
        }
        folderTextView.setText(folder.name);
        if (ThemeMode.DEFAULT.equals(CallState.getThemeMode())) {
            folderIcon.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        }
        else {
            folderIcon.getDrawable().setColorFilter(themeColors.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        }
        row.addView(folderView);

        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFolder = folder;
                folderStack.add(currentFolder);
                reloadFolders(folder);
                backButton.setEnabled(true);
                if (folder != null) {
                    folderTitle.setText(folder.name);
                }
                else {
                    folderTitle.setText(StringRes.no_folder);
                }

            }
        });

        // The width is set after addView, because a view inflated with a null parent has no layout
        // params until the row supplies default ones.
        ViewGroup.LayoutParams params_fl = folderView.getLayoutParams();
        params_fl.width = cellWidth;
    }

    private void addRow() {
        currentRow = new TableRow(this);
        currentRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        currentRow.setOrientation(TableRow.VERTICAL);
        folderTable.addView(currentRow);
    }

    /**
     * Pops one level; at the top level it leaves the screen instead. With stack [A, B], back gives
     * [A] with A as current. Back again gives [] with no current folder and the move_to_folder
     * title. A third back leaves the screen.
     */
    private void goBack() {
        if (folderStack.isEmpty()) {
            showInterstitialOrFinish();
            return;
        }
        folderStack.remove(folderStack.size() - 1);
        if (!folderStack.isEmpty()) {
            currentFolder = (FolderItem) folderStack.get(folderStack.size() - 1);
        }
        else {
            currentFolder = null;
        }

        reloadFolders(currentFolder);
        if (currentFolder != null) {
            folderTitle.setText(currentFolder.name);
        }
        else {
            folderTitle.setText(StringRes.move_to_folder);
        }
    }

    /**
     * Runs through runAction. The new folder's parent is currentFolder's id, or null at the top
     * level, and the grid for the current level is reloaded once the dialog's callback runs.
     */
    private void showNewFolderDialog() {
        runAction(new Action() {
            @Override
            public void run() {
                Long parentId = null;
                if (currentFolder != null) {
                    parentId = currentFolder.id;
                }
                new NewFolderDialog(parentId, new Runnable() {
                    @Override
                    public void run() {
                        reloadFolders(currentFolder);
                    }
                }, MoveToFolderActivity.this).show();
            }
        });
    }

    private Collection reloadFolders(FolderItem rootFolder) {
        // currentRow is reset so the first folder always opens a fresh row.
        currentRow = null;
        // Each row's cells are removed before the rows themselves.
        for (int i = 0; i < folderTable.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) folderTable.getChildAt(i);
            viewGroup.removeAllViews();
        }
        folderTable.removeAllViews();

        Collection folders = querySubfolders(rootFolder);
        Iterator iter = folders.iterator();
        while (iter.hasNext()) {
            FolderItem folder = (FolderItem) iter.next();
            if (currentRow == null) {
                addRow();
                addFolderView(folder, currentRow);
                continue;
            }
            // start a new row when the next cell no longer fits the screen width
            currentRow.measure(0, 0);
            // With screenWidth 1080 and cellWidth 216, and cells measuring their cell width, a row
            // holding four cells (864 + 216 = 1080) takes a fifth. A row holding five (1080 + 216)
            // starts a new one.
            if (currentRow.getMeasuredWidth() + cellWidth <= screenWidth) {
                addFolderView(folder, currentRow);
            }
            else {
                addRow();
                addFolderView(folder, currentRow);
            }
        }
        // The folders are returned so that onCreate can tell whether the top level is empty.
        return folders;
    }

    /**
     * A null parent asks for top-level folders only; otherwise it asks for the parent's children.
     * Hidden folders are excluded either way and only visible ones are returned.
     */
    private Collection querySubfolders(FolderItem parentFolder) {
        FolderQuery query = new FolderQuery();
        query.includeHidden = Boolean.FALSE;
        query.visibleOnly = true;
        if (parentFolder == null) {
            query.rootOnly = true;
        }
        else {
            query.parentId = parentFolder.id;
        }
        Collection folders = FolderStore.getInstance().query(query);
        return folders;

    }

    @Override
    void initViews() {
        backButton = findViewById(IdRes.back_button);
        folderIcon = (ImageView) findViewById(IdRes.title_icon);
        newFolderButton = findViewById(IdRes.new_folder_button);
        folderTitle = (TextView) findViewById(IdRes.title_text);
        folderTable = (TableLayout) findViewById(IdRes.folder_table);
        confirmButton = findViewById(IdRes.confirm_button);
        cancelButton = findViewById(IdRes.cancel_button);
        adContainer = (ViewGroup) findViewById(IdRes.ad_container);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenWidth is refreshed before the reload so that row wrapping follows the new width.
        screenWidth  = AppUtils.getDisplayMetrics2().widthPixels;
        reloadFolders(currentFolder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_move_to_folder);
        initViews();

        layoutInflater = getLayoutInflater();
        Intent intent = getIntent();
        // When a folder id is given, folderStack is seeded with whatever findPath returns for it,
        // and the list's last element becomes currentFolder.
        folderId = intent.getLongExtra(StringDecoder.decode(-402932622092281L), -1);
        if (folderId != -1) {
            folderStack = FolderStore.getInstance().findPath(folderId);
            if (!folderStack.isEmpty()) {
                currentFolder = (FolderItem) folderStack.get(folderStack.size() - 1);
            }
        }
        else {
            folderStack = new ArrayList<>();
        }

        // spread the leftover width evenly over the cells of a row
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        cellSize = (int) AppUtils.dpToPx(70, this);
        double measure = (double) screenWidth / cellSize;
        int integerPart = (int) measure;
        double decimalPart = measure - integerPart;
        // At a density of 3, cellSize is 210 px. 1080 / 210 = 5.14, so five cells fit with 0.14 of
        // a cell left over. cellWidth = 210 + 0.14 × 210 / 5 = 216, and five cells fill 1080 px
        // exactly.
        cellWidth = (int) (cellSize + decimalPart * cellSize / integerPart);

        if (currentFolder != null) {
            folderTitle.setText(currentFolder.name);
        }
        Collection folders = reloadFolders(currentFolder);

        refreshAdsAndHeight();

        // The create-folder prompt appears only at the top level with no folders, and is posted
        // 360 ms later on the title view.
        if (currentFolder == null && folders.isEmpty()) {
            folderTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showDialog(StringRes.create_folder_prompt, new Action() {
                        @Override
                        public void run() {
                            showNewFolderDialog();
                        }
                    }, MoveToFolderActivity.this);
                }
            }, 360);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(new Action() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // At the top level no folder id is put, so the caller gets RESULT_OK with
                        // no id extra.
                        if (currentFolder != null) {
                            intent.putExtra(StringDecoder.decode(-429187757172729L), currentFolder.id);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always leaves directly, even when inside a subfolder, unlike back.
                showInterstitialOrFinish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog();
            }
        });
    }

}
