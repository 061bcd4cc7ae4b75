/*
 * Keeps a bounded list of recently used file paths, most recent first. After every add or clear it
 * writes the list to the user Preferences node of the given class's package, so the next instance
 * built for that package reloads it. All public methods synchronize on the instance.
 */
package aquilo.util;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

/**
 * Keeps track of recently opened/saved files across sessions. Uses {@link java.util.prefs.Preferences}
 * (OS-specific backing store).
 */
public final class RecentFiles {

    private static final String PREF_KEY = "recent.files"; //$NON-NLS-1$
    private static final int DEFAULT_CAPACITY = 5;
    /**
     * List is maintained in MRU order (most recent first)
     */
    private final Deque<Path> mru = new ArrayDeque<>();
    private final int capacity;
    private final Preferences prefs;

    public RecentFiles(Class<?> clazz) {
        this(clazz, DEFAULT_CAPACITY);
    }

    public RecentFiles(Class<?> clazz, int capacity) {
        // A capacity of zero or below is raised to 1.
        this.capacity = Math.max(1, capacity);
        this.prefs = Preferences.userNodeForPackage(clazz);
        loadFromPrefs();
    }

    public synchronized void add(Path path) {
        if (path == null) return;
        // Normalizing first makes different spellings of the same file compare equal, so re-adding
        // a file moves it to the front instead of storing it twice.
        Path abs = path.toAbsolutePath().normalize();
        mru.removeIf(existing -> existing.equals(abs));
        mru.addFirst(abs);
        // Trim to capacity
        while (mru.size() > capacity) {
            mru.removeLast();
        }
        saveToPrefs();
    }

    public synchronized List<Path> list() {
        // Returns an unmodifiable snapshot, so later calls to add do not change a list that was
        // already handed out.
        return List.copyOf(mru);
    }

    public synchronized void clear() {
        mru.clear();
        saveToPrefs();
    }

    private void saveToPrefs() {
        // Stored as one newline-separated string under a single key.
        String serialized = mru.stream()
                .map(Path::toString)
                .collect(Collectors.joining("\n"));
        prefs.put(PREF_KEY, serialized);
        try {
            // A failed flush is ignored, and the in-memory list is kept as it is.
            prefs.flush();
        } catch (Exception ignored) {
        }
    }

    private void loadFromPrefs() {
        String data = prefs.get(PREF_KEY, "");
        if (data.isEmpty()) return;
        String[] lines = data.split("\n");
        for (String line : lines) {
            if (line.isBlank()) continue;
            try {
                // Stored entries are kept as written, without being normalized again; a string
                // that cannot form a path is skipped.
                Path p = Paths.get(line.trim());
                if (!mru.contains(p)) {
                    mru.addLast(p); // preserve stored order
                }
            } catch (Exception ignored) {
            }
        }
        // Ensure capacity constraint even if stored list is larger
        while (mru.size() > capacity) {
            mru.removeLast();
        }

    }
}
