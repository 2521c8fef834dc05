/*
 * Wraps one untyped target whose meaning is fixed by the constructor and recorded in kind; methods
 * cast target to the type they need, so only the methods that match the chosen constructor work.
 * The map form indexes Room migrations by version, the list form keeps header name/value pairs for
 * okhttp, the File form writes and lists .txt files in one directory, and the ContentInfo forms
 * wrap or build Android content info. Other forms hold a connection pool, route set, thread pool,
 * input content info or accessibility provider.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.room.migration.Migration;

import app.dns.status.TextFileFilter;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.Route;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaggedWrapper {
    // role of this instance; decides what target holds
    public final int kind;
    /**
     * Assigned only in constructors; a cast to the wrong type throws ClassCastException, e.g.
     * getClip on the kind-8 list.
     */
    public Object target;

    public TaggedWrapper(int kind) {
        this.kind = kind;
        // Kinds without their own case, such as 0, get an empty LinkedHashMap, which is the store
        // addMigrations uses.
        switch (kind) {
            case 2:
                return;
            case 5:
                // the framework provider of a base AccessibilityNodeProviderCompat answers as the
                // methods below do (no node, no focus, no action)
                this.target = new AccessibilityNodeProviderCompat().getProvider();
                return;
            case 7:
                // An okhttp pool that keeps at most 5 idle connections, each for up to 5 minutes.
                this.target = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
                return;
            case 8:
                // Pair list for addPair, removePair and buildHeaders; 20 is only the starting
                // capacity.
                this.target = new ArrayList(20);
                return;
            case 9:
                this.target = null;
                return;
            case 15:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = new LinkedHashMap();
                return;
        }
    }

    /**
     * Nothing checks that kind and target agree, yet the typed methods rely on it.
     */
    public TaggedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Needs a ContentInfo target, as the kind-4 constructor stores; getContentInfo, getFlags and
     * getSource share this rule.
     */
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * No-op hooks; StateTrackingWrapper overrides the position and settled-state ones and leaves
     * onSlide empty.
     */
    public void onPositionChanged(int position) {
    }

    public void onSlide(int position, float offset) {
    }

    public void onStateSettled(int state) {
    }

    /**
     * The setters and build need the kind-3 ContentInfo.Builder; each setter changes it in place,
     * so every call made before build applies.
     */
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.target).setExtras(bundle);
    }

    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.target).setLinkUri(uri);
    }

    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.target).setFlags(flags);
    }

    public Headers buildHeaders() {
        // Headers.of rejects an odd count, so the list must alternate names and values the way
        // addPair keeps it.
        return Headers.of((String[]) ((ArrayList) this.target).toArray(new String[0]));
    }

    public ContentInfoCompat build() {
        // The built ContentInfo is wrapped in a new ContentInfoCompat.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) this.target).build());
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Writes content to name.txt in the target directory through a temp file and a rename, so the
     * final file is never seen half-written. A null sha256 skips the digest check. A mismatch
     * returns false before any file is created.
     */
    public boolean writeVerifiedFile(byte[] content, String name, String sha256) {
        try {
            if (sha256 != null) {
                // compare the SHA-256 digest with the expected value
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
                // Each byte gives two lowercase hex digits, 64 characters for SHA-256; -1 sets no
                // length limit, and the compare ignores case.
                if (!ArraysKt.joinToString(digest, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b)).equalsIgnoreCase(sha256)) {
                    return false;
                }
            }
            // Resolved only after the digest passes, e.g. name "log" maps to log.txt in the
            // directory.
            File file = resolveFile(name);
            File tempFile = null;
            try {
                // The temp file sits in the same directory as the final file, so the rename stays
                // on one filesystem. A name of one character gives a two-character prefix,
                // createTempFile throws, and the method returns false.
                tempFile = File.createTempFile(name.concat("."), ".tmp", (File) this.target);
                try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                    fileOutputStream.write(content);
                }
                // renameTo signals failure by returning false rather than throwing, so the temp
                // file is removed here.
                boolean renamed = tempFile.renameTo(file);
                if (!renamed) {
                    tempFile.delete();
                }
                return renamed;
            } catch (Exception unused) {
                // Create or write failures land here; the temp file is deleted if it was created.
                if (tempFile != null) {
                    tempFile.delete();
                }
                return false;
            }
        } catch (Throwable th) {
            // Throwables from outside the inner try, such as NoSuchAlgorithmException, leave
            // unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    public File resolveFile(String name) {
        return new File((File) this.target, name.concat(".txt"));
    }

    public List listFileNames() {
        // listFiles gives null when the directory is missing or cannot be read, which yields an
        // empty list.
        File[] listFiles = ((File) this.target).listFiles(new TextFileFilter());
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList(listFiles.length);
            for (File file : listFiles) {
                String name = file.getName();
                // strip the extension after the last dot
                int lastIndex = StringsKt.getLastIndex(name);
                // Searching back from the end finds the last dot, so "a.b.txt" becomes "a.b"; a
                // name with no dot stays whole.
                int lastIndexOf = name.lastIndexOf(".", lastIndex);
                if (lastIndexOf != -1) {
                    name = name.substring(0, lastIndexOf);
                }
                arrayList.add(name);
            }
            return CollectionsKt.toList(arrayList);
        }
        return CollectionsKt.emptyList();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                // Only the kind-4 form prints its ContentInfo; the other kinds fall back to
                // Object's text.
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Removes every name equal to name, ignoring case, together with the value after it. The index
     * steps by 2 over names; after a removal it stays put, e.g. [a,1,b,2] minus "a" leaves [b,2]
     * and rechecks index 0.
     */
    public void removePair(String name) {
        ArrayList arrayList = (ArrayList) this.target;
        int index = 0;
        while (index < arrayList.size()) {
            if (name.equalsIgnoreCase((String) arrayList.get(index))) {
                arrayList.remove(index);
                arrayList.remove(index);
                index -= 2;
            }
            index += 2;
        }
    }

    /**
     * Synchronized on this wrapper, so concurrent removals do not interleave.
     */
    public synchronized void removeRoute(Route route) {
        ((LinkedHashSet) this.target).remove(route);
    }

    /**
     * Indexes migrations by start version, then in a TreeMap by end version. A repeated start and
     * end pair logs a warning and the later migration wins, e.g. two 1-to-2 migrations keep only
     * the second.
     */
    public void addMigrations(Migration... migrations) {
        for (Migration migration : migrations) {
            int startVersion = migration.startVersion;
            int endVersion = migration.endVersion;
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.target;
            Integer start = Integer.valueOf(startVersion);
            Object targetMap = linkedHashMap.get(start);
            if (targetMap == null) {
                targetMap = new TreeMap();
                linkedHashMap.put(start, targetMap);
            }
            TreeMap treeMap = (TreeMap) targetMap;
            if (treeMap.containsKey(Integer.valueOf(endVersion))) {
                StringBuilder sb = new StringBuilder("Overriding migration ");
                sb.append(treeMap.get(Integer.valueOf(endVersion)));
                sb.append(" with ");
                sb.append(migration);
                Log.w("ROOM", sb.toString());
            }
            treeMap.put(Integer.valueOf(endVersion), migration);
        }
    }

    public void addPair(String name, String value) {
        ArrayList arrayList = (ArrayList) this.target;
        arrayList.add(name);
        // Only the value is trimmed; the name is stored as given.
        arrayList.add(StringsKt.trim((CharSequence) value).toString());
    }

    public TaggedWrapper(File file) {
        this.kind = 16;
        this.target = file;
        // mkdirs also creates missing parents and does not throw when the directory already
        // exists; the file methods all work inside this directory.
        file.mkdirs();
    }

    public TaggedWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 10;
        this.target = new InputContentInfoCompat(contentUri, description, linkUri);
    }

    public TaggedWrapper(ThreadFactory threadFactory) {
        this.kind = 14;
        // No core threads, no thread cap and a SynchronousQueue: each task goes straight to an
        // idle thread or a new one, and idle threads end after 60 seconds.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public TaggedWrapper(ContentInfo info) {
        this.kind = 4;
        // fails fast on null
        info.getClass();
        this.target = info;
    }

    public TaggedWrapper(ClipData data, int source) {
        this.kind = 3;
        // A builder that the setters fill and that build turns into a ContentInfoCompat.
        this.target = new ContentInfo.Builder(data, source);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call, so checked throwables pass without a
        // throws clause; the return type only lets the caller write throw, since this method never
        // returns.
        throw (T) thrown;
    }
}
