/*
 * Keeps one shared list of recently opened files, each with a timestamp, title and charset, and
 * tells registered GoBoard listeners when the list changes. addRecent, remove and clear change the
 * list in place. getFiles first prunes unreadable, duplicate and excess entries, then returns a
 * copy. save and load store the list with Java object serialization as an int count followed by
 * that many entries.
 */
package net.calvavio.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.calvavio.board.GoBoard;

public class RecentFiles {
	/**
	 * Created eagerly; the private constructor keeps other code from making more instances.
	 */
	private final static RecentFiles INSTANCE = new RecentFiles();
	
	public static RecentFiles getInstance() {
		return RecentFiles.INSTANCE;
	}

    /**
     * Cap enforced only when prune runs; starts at 10.
     */
    private int maxSize;
    /**
     * Newest first: addRecent inserts at the head, and prune keeps the head when it trims.
     */
    private final LinkedList<RecentFile> recentFiles;
    private final List<GoBoard> listeners;

    private RecentFiles() {
    	this.maxSize = 10;
        this.recentFiles = new LinkedList<RecentFile>();
        this.listeners = new ArrayList<GoBoard>();
    }
    /**
     * Skips a board that is already registered (by equals), so each board gets one call per
     * change.
     */
    public void addListener(GoBoard listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }
    private void notifyListeners() {
        for (GoBoard listener : this.listeners) {
            listener.recentFilesChanged();
        }
    }
    private void addAll(List<RecentFile> files) {
        this.recentFiles.addAll(files);
        this.prune();
    }
    /**
     * Drops every entry with the same absolute path, then puts the new one at the head. Reopening
     * a file therefore moves it to the top with a fresh time: with a, b, c listed, reopening b
     * gives b, a, c. The size is not trimmed here.
     */
    public void addRecent(File file, String title, Charset charset) {
        ArrayList<RecentFile> duplicated = new ArrayList<RecentFile>();
        for (RecentFile rf : this.recentFiles) {
            if (rf.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                duplicated.add(rf);
            }
        }
        for (RecentFile rf : duplicated) {
            this.recentFiles.remove(rf);
        }
        this.recentFiles.addFirst(new RecentFile(RecentFiles.currentTime(), file, title, charset));
        this.notifyListeners();
    }
    /**
     * Matches with File.equals rather than by absolute path and removes only the first match;
     * listeners are told even when nothing matched.
     */
    public void remove(File file) {
        RecentFile toRemove = null;
        for (RecentFile rf : this.recentFiles) {
            if (!file.equals(rf.getFile())) {
                continue;
            }
            toRemove = rf;
            break;
        }
        if (null != toRemove) {
            this.recentFiles.remove(toRemove);
        }
        this.notifyListeners();
    }
    public void clear() {
        this.recentFiles.clear();
        this.notifyListeners();
    }
    /**
     * Pruning here lets callers see a trimmed list, and the copy keeps them from changing the
     * internal one.
     */
    public List<RecentFile> getFiles() {
        this.prune();
        return new ArrayList<RecentFile>(this.recentFiles);
    }
    private void prune() {
        ArrayList<RecentFile> filesToRemove = new ArrayList<RecentFile>();
        Set<String> paths = new HashSet<String>();
        // Removal is deferred to after the loop so the list isn't changed while it is iterated.
        // The first entry for a path is kept and later ones are dropped, so the newest wins.
        for (RecentFile rf : this.recentFiles) {
            if (rf == null || rf.getFile() == null || rf.getFile().getAbsolutePath().isEmpty() || !rf.getFile().canRead()) {
                filesToRemove.add(rf);
                continue;
            }
            String path = rf.getFile().getAbsoluteFile().getAbsolutePath();
            if (paths.contains(path)) {
                filesToRemove.add(rf);
            }
            paths.add(path);
        }
        for (RecentFile rf : filesToRemove) {
            this.recentFiles.remove(rf);
        }
        // Keeps the first maxSize entries: with 12 entries and a cap of 10, the last two are
        // dropped.
        if (this.recentFiles.size() > this.maxSize) {
            List<RecentFile> subList = new ArrayList<RecentFile>(this.recentFiles).subList(0, this.maxSize);
            this.recentFiles.clear();
            this.recentFiles.addAll(subList);
        }
    }

    private static long currentTime() {
        return System.currentTimeMillis();
    }
    private int getMaxSize() {
        return this.maxSize;
    }

    private void setMaxSize(int capacity) {
        this.maxSize = capacity;
    }
    /**
     * Serializes into memory, then writes all the bytes to the file; I/O errors are logged, not
     * thrown.
     */
    public void save(File file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutput out = new ObjectOutputStream(bos);
                FileOutputStream fos = new FileOutputStream(file);) {
            // The count header is capped at maxSize, and load reads only that many objects.
            int size = Math.min(this.maxSize, this.recentFiles.size());
            out.writeInt(size);
            for (RecentFile rf : this.recentFiles) {
                out.writeObject(rf);
            }
            out.flush();
            fos.write(bos.toByteArray());
        } catch (IOException ex) {
            Logger.getLogger(RecentFiles.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    /**
     * A missing or unreadable file leaves the list as it is.
     */
    public void load(File file) {
        if (!file.exists() || !file.canRead()) return;
        if (file.length() == 0L) {
            Logger.getLogger(RecentFiles.class.getName()).warning(file+" is empty.");
            file.delete();

        } else {
            // Cleared before reading, so a failed read leaves the list empty or only partly
            // filled.
            this.recentFiles.clear();
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream in = new ObjectInputStream(fis)) {
                int count = in.readInt();
                // Objects that aren't RecentFile are read but skipped; loaded entries are not
                // pruned until getFiles.
                while (count-- > 0) {
                    Object obj;
                    if ((obj = in.readObject()) instanceof RecentFile) {
                        this.recentFiles.add((RecentFile)obj);
                    }
                }
                this.notifyListeners();
            } catch (EOFException ex) {
                Logger.getLogger(RecentFiles.class.getName()).warning(file+" is empty.");
            } catch (Exception ex) {
                ex.printStackTrace();
                file.delete();
            }
        }
    }
}
