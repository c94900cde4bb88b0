/*
 * Keeps a process-wide list of past search terms and a prefix index for autocomplete, backed by a
 * '|'-separated file in the app cache directory. loadHistoryInBackground reads the file once on a
 * new thread. saveSuggestion adds a term and rewrites the whole file, and clearHistory empties
 * memory and deletes the file. The loader and every public instance method synchronize on the
 * instance, so a query made during a load waits until the load finishes.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.content.Context;
import android.text.TextUtils;

import com.branobex.singkaraoke.karaokerecord.search.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchSuggestCache {
    private static SearchSuggestCache instance = null;
    /**
     * Maps each prefix to the full terms that start with it. The lists inside are plain
     * ArrayLists, guarded by the instance lock.
     */
    private final Map<String, List<String>> suggestionMap = new ConcurrentHashMap<String, List<String>>();
    /**
     * Terms in insertion order. This same order is what an empty query returns and what is written
     * to the file.
     */
    private final ArrayList<String> history = new ArrayList<String>();
    /**
     * Set once the file has been read or found absent. clearHistory does not reset it, so the file
     * is not read again afterwards.
     */
    private boolean loaded = false;

    public static SearchSuggestCache getInstance() {
        if(instance == null) {
            instance = new SearchSuggestCache();
        }

        return instance;
    }

    /**
     * Creates the list for a new key on first use and then appends, so a term indexed twice
     * appears twice under each of its prefixes.
     */
    private void addToIndex(String key, String suggestion) {
        List<String> suggestions = suggestionMap.get(key);
        if(suggestions == null) {
            suggestions = new ArrayList<String>();
            suggestionMap.put(key, suggestions);
        }

        suggestions.add(suggestion);
    }

    // The history file stores entries separated by '|'.
    private synchronized void loadHistory(Context appContext) throws FileNotFoundException {
        // A second load started before the first one finished finds the history already read.
        if(loaded) {
            return;
        }
        if(!appContext.getCacheDir().exists()) {
            appContext.getCacheDir().mkdir();
        }
        File file = new File(appContext.getCacheDir() + "/searchsuggest.dat");
        if(file.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(file);
                String str = HttpUtil.readStream(fs);
                // split drops trailing empty strings, so the '|' that saveSuggestion writes after
                // the last term adds no empty entry.
                String[] historyItems = str.split("\\|");
                for(String s: historyItems) {
                    history.add(s);
                    indexSuggestion(s);
                }
            } finally {
                if(fs != null) {
                    try {
                        fs.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        loaded = true;
    }

    // Registers the suggestion under every prefix of itself.
    private void indexSuggestion(String suggestion) {
        int length = suggestion.length();
        for(int i = 0; i < length; i++) {
            // Example: "abc" is added under "abc", "ab" and "a". Lookups are exact and
            // case-sensitive, so "AB" finds nothing.
            addToIndex(suggestion.substring(0, length - i), suggestion);
        }
    }

    /**
     * A copy, taken while no background load is writing: the history for a null or empty query,
     * otherwise the indexed list, or an empty list when there is none.
     */
    public synchronized List<String> getSuggestions(String query) {
        List<String> results = null;
        if(TextUtils.isEmpty(query)) {
            results = history;
        } else {
            results = suggestionMap.get(query);
            if(results == null) {
                results = Collections.emptyList();
            }
        }

        return new ArrayList<String>(results);
    }

    /**
     * The file is read on the new thread, which waits on the instance lock until this method
     * returns. A null context or a load that has already completed starts nothing.
     */
    public synchronized void loadHistoryInBackground(final Context context) {
        if(!loaded && context != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        loadHistory(context);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Writes every history term followed by '|' as UTF-8 and replaces the file. Write errors are
     * ignored, which leaves memory updated while the file may be out of date. The cache directory
     * is not created here.
     */
    public synchronized void saveSuggestion(Context activity, String suggestion) {
        addSuggestion(suggestion);
        StringBuilder builder = new StringBuilder("");
        for(String s: history) {
            builder.append(s).append("|");
        }

        Context appContext = activity;
        FileOutputStream fs = null;
        try {
            File file = new File(appContext.getCacheDir() + "/searchsuggest.dat");
            fs = new FileOutputStream(file);
            fs.write(builder.toString().getBytes("utf-8"));
            fs.flush();
        } catch (Exception ex) {
        } finally {
            if(fs != null) {
                try {
                    fs.close();
                } catch (IOException ex1) {
                }
            }
        }
    }

    public synchronized void clearCache() {
        if(suggestionMap != null) {
            suggestionMap.clear();
        }
        if(history != null) {
            history.clear();
        }
    }

    public synchronized void addSuggestion(String suggestion) {
        // Known terms are skipped, so this path adds no duplicates to the history or the index.
        if(!history.contains(suggestion)) {
            history.add(suggestion);
            indexSuggestion(suggestion);
        }
    }

    /**
     * Returns true whenever no exception is thrown; the result of delete is not checked.
     */
    public synchronized boolean clearHistory(Context appContext) {
        boolean success = false;
        try {
            clearCache();
            File file = new File(appContext.getCacheDir() + "/searchsuggest.dat");
            file.delete();
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }
}
