/*
 * Checks the folder trash rules on the stores directly, without opening a screen. Each test builds
 * folders with FolderStore, files messages into them by folder id, then trashes, restores or
 * deletes a folder and reads back two views: the threads MessageRepository still lists and the
 * items TrashRepository holds. The helpers insert into the same singleton stores that
 * MessageHost.start prepares before each test, so the ids they assign are what link a child folder
 * to its parent and a message to its folder.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.MessageRepository;
import app.db.FolderStore;
import app.db.TrashRepository;
import model.FolderItem;
import model.Message;
import query.MessageFilter;
import query.TrashQuery;

/**
 * Job 69's selected-item rules (TrashActivity itself stops in its list adapter, see TrashJobsTest): a trashed
 * folder takes its sub-folders' threads to the trash, restore brings them back, delete removes them for good.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashFolderRulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state MessageHost.start sets up
        // rather than from rows an earlier test inserted.
        MessageHost.start();
    }

    /**
     * A null parentId makes a top-level folder; a child is made by passing the parent's id, which
     * the insert below has to assign.
     */
    static FolderItem folder(String name, Long parentId) {
        FolderItem f = new FolderItem();
        f.name = name;
        f.parentId = parentId;
        // The caller reads f.id right after this returns, so insert is relied on to fill the id in
        // on the passed object.
        FolderStore.getInstance().insert(f);
        return f;
    }

    /**
     * A null folderId leaves the thread outside any folder. The address is built from the thread
     * id, so thread 2 gets "5550072".
     */
    static void message(long threadId, Long folderId, String body) {
        Message m = new Message();
        m.threadId = threadId;
        m.folderId = folderId;
        m.address = "555007" + threadId;
        m.body = body;
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
    }

    /**
     * Every listed message adds its thread id, so a thread with two messages would appear twice.
     * Sorting makes the result independent of store order, so threads 3, 1, 2 compare equal to
     * List.of(1L, 2L, 3L).
     */
    static List<Long> listedThreads() {
        List<Long> ids = new ArrayList<>();
        for (Message m : MessageRepository.getInstance().query(new MessageFilter())) ids.add(m.threadId);
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void trashedFolderRestoresWithItsThreadsAndDeletesWithThem() {
        FolderItem work = folder("Work", null);
        // Old is a child of Work, so thread 2, filed in Old, is only reached through the
        // sub-folder.
        FolderItem old = folder("Old", work.id);
        message(1, work.id, "report");
        message(2, old.id, "minutes");
        message(3, null, "hello");
        // Trashing Work hides thread 1 directly and thread 2 through Old, leaving only unfiled
        // thread 3 listed; the trash counts one item, the folder itself, not its threads or
        // sub-folder.
        FolderStore.getInstance().moveToTrash(work);
        assertEquals(List.of(3L), listedThreads());
        assertEquals(1, TrashRepository.getInstance().queryItems(new TrashQuery()).size());

        FolderStore.getInstance().restore(work);
        assertEquals(List.of(1L, 2L, 3L), listedThreads());
        assertTrue(TrashRepository.getInstance().queryItems(new TrashQuery()).isEmpty());

        // The folder is trashed again first because delete is exercised on a trashed folder.
        FolderStore.getInstance().moveToTrash(work);
        FolderStore.getInstance().delete(work);
        assertTrue(TrashRepository.getInstance().queryItems(new TrashQuery()).isEmpty());
        // Restoring after delete brings nothing back: only thread 3 stays listed and Work has no
        // child folders left.
        FolderStore.getInstance().restore(work);
        assertEquals(List.of(3L), listedThreads());
        assertTrue(FolderStore.getInstance().getChildIds(work.id).isEmpty());
    }

    @Test
    public void trashShowsItemsTrashedInsideFoldersAtTopAndATrashedFoldersSubFolders() {
        FolderItem work = folder("Work", null);
        FolderItem old = folder("Old", work.id);
        FolderItem home = folder("Home", null);
        // Thread 1 sits in Home, which is never trashed, so it reaches the trash only through the
        // thread move below.
        message(1, home.id, "dinner");
        message(2, old.id, "minutes");
        Message thread = new Message();
        thread.threadId = 1;
        // A Message carrying just the thread id is enough to trash the whole thread.
        db.ConversationRepository.getInstance().moveToTrash(thread);
        FolderStore.getInstance().moveToTrash(work);

        // Copied into a List<Object> because the trash mixes FolderItem and Message entries. The
        // asserts fix their order: the trashed folder comes first, then the thread trashed on its
        // own.
        List<Object> top = new ArrayList<Object>(TrashRepository.getInstance().queryItems(new TrashQuery()));
        assertEquals(2, top.size());
        assertEquals("Work", ((FolderItem) top.get(0)).name);
        assertEquals(1L, ((Message) top.get(1)).threadId);
        // Setting folderId asks for the trash inside one trashed folder; Work holds its sub-folder
        // Old there, not Old's thread.
        TrashQuery inWork = new TrashQuery();
        inWork.folderId = work.id;
        List<Object> inside = new ArrayList<Object>(TrashRepository.getInstance().queryItems(inWork));
        assertEquals(1, inside.size());
        assertEquals("Old", ((FolderItem) inside.get(0)).name);
    }
}
