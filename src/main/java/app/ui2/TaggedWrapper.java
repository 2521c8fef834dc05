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

/**
 * One class serving many roles: kind fixes which type target holds. Each method casts target to
 * its own type, so calling a method meant for another kind throws ClassCastException.
 */
public class TaggedWrapper {
    // role of this instance; decides what target holds
    public final int kind;
    public Object target;

    public TaggedWrapper(int i3) {
        this.kind = i3;
        // Kind 2 leaves target null. Kinds without a case get a LinkedHashMap, which is what
        // addMigrations casts to.
        switch (i3) {
            case 2:
                return;
            case 5:
                // the framework provider of a base AccessibilityNodeProviderCompat answers as the
                // methods below do (no node, no focus, no action)
                this.target = new AccessibilityNodeProviderCompat().getProvider();
                return;
            case 7:
                RealConnectionPool timer = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
                this.target = timer;
                return;
            case 8:
                // Names and values alternate in this list, so its size stays even; capacity 20
                // fits ten pairs.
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

    public TaggedWrapper(int i3, Object obj) {
        this.kind = i3;
        this.target = obj;
    }

    /**
     * The getters below need kind 4, whose target is a ContentInfo.
     */
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    public AccessibilityNodeInfoCompat findRoute(int i3) {
        return null;
    }

    public AccessibilityNodeInfoCompat findRouteAt(int i3) {
        return null;
    }

    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    public void onPositionChanged(int i3) {
    }

    public void onSlide(int i3, float f2) {
    }

    public void onStateSettled(int i3) {
    }

    /**
     * The setters below need kind 3, whose target is a ContentInfo.Builder.
     */
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.target).setExtras(bundle);
    }

    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.target).setLinkUri(uri);
    }

    public void setSourceFlag(int i3) {
        ((ContentInfo.Builder) this.target).setFlags(i3);
    }

    public Headers buildKey() {
        // The order is kept as addPair wrote it, name then value.
        return Headers.of((String[]) ((ArrayList) this.target).toArray(new String[0]));
    }

    public ContentInfoCompat build() {
        // The built ContentInfo is wrapped in a new ContentInfoCompat.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) this.target).build());
    }

    public boolean performPrivateAction(int i3, int i4, Bundle bundle) {
        return false;
    }

    /**
     * Writes bArr to str.txt in the target directory through a temp file and a rename, so the
     * final file is never seen half-written. A null str2 skips the digest check. A mismatch
     * returns false before any file is created.
     */
    public boolean writeVerifiedFile(byte[] bArr, String str, String str2) {
        try {
            if (str2 != null) {
                // compare the SHA-256 digest with the expected value
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(bArr);
                if (!ArraysKt.joinToString(digest, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b)).equalsIgnoreCase(str2)) {
                    return false;
                }
            }
            File file2 = resolveFile(str);
            File file3 = null;
            try {
                // The temp file sits in the same directory as the final file, so the rename stays
                // on one filesystem. A str of one character gives a two-character prefix,
                // createTempFile throws, and the method returns false.
                file3 = File.createTempFile(str.concat("."), ".tmp", (File) this.target);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file3)) {
                    fileOutputStream.write(bArr);
                }
                boolean renameTo = file3.renameTo(file2);
                // If the rename fails, the temp file is deleted and false is returned.
                if (!renameTo) {
                    file3.delete();
                }
                return renameTo;
            } catch (Exception unused) {
                if (file3 != null) {
                    file3.delete();
                }
                return false;
            }
        } catch (Throwable th) {
            // rethrowUnchecked always throws; this throw only satisfies the compiler's flow check.
            // Checked exceptions such as a missing digest algorithm pass out unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Maps a name to name.txt in the target directory, e.g. "hosts" becomes hosts.txt.
     */
    public File resolveFile(String str) {
        return new File((File) this.target, str.concat(".txt"));
    }

    /**
     * Returns the names of files accepted by TextFileFilter, without their extension. If listFiles
     * returns null (not a directory, or an I/O error), the result is an empty list.
     */
    public List listFileNames() {
        File[] listFiles = ((File) this.target).listFiles(new TextFileFilter());
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList(listFiles.length);
            for (File file : listFiles) {
                String name = file.getName();
                // strip the extension after the last dot
                int lastIndex = StringsKt.getLastIndex(name);
                int lastIndexOf = name.lastIndexOf(".", lastIndex);
                // A name without a dot is kept whole.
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
        // Only kind 4 has its own text; every other kind uses Object.toString.
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Removes every name equal to str, ignoring case, together with the value after it. The index
     * steps by 2 over names; after a removal it stays put, e.g. [a,1,b,2] minus "a" leaves [b,2]
     * and rechecks index 0.
     */
    public void removePair(String str) {
        ArrayList arrayList = (ArrayList) this.target;
        int i3 = 0;
        while (i3 < arrayList.size()) {
            if (str.equalsIgnoreCase((String) arrayList.get(i3))) {
                arrayList.remove(i3);
                arrayList.remove(i3);
                i3 -= 2;
            }
            i3 += 2;
        }
    }

    /**
     * Locks this wrapper while removing from the route set.
     */
    public synchronized void removeRoute(Route route) {
        ((LinkedHashSet) this.target).remove(route);
    }

    /**
     * Groups migrations by start version, then by end version in a TreeMap; 1→2 and 1→3 end up
     * under key 1 as {2, 3}. A second migration with the same pair replaces the first and logs a
     * warning.
     */
    public void addMigrations(Migration... migrations) {
        for (Migration migration : migrations) {
            int i3 = migration.startVersion;
            int i4 = migration.endVersion;
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.target;
            Integer valueOf = Integer.valueOf(i3);
            Object obj = linkedHashMap.get(valueOf);
            if (obj == null) {
                obj = new TreeMap();
                linkedHashMap.put(valueOf, obj);
            }
            TreeMap treeMap = (TreeMap) obj;
            if (treeMap.containsKey(Integer.valueOf(i4))) {
                StringBuilder sb = new StringBuilder("Overriding migration ");
                sb.append(treeMap.get(Integer.valueOf(i4)));
                sb.append(" with ");
                sb.append(migration);
                Log.w("ROOM", sb.toString());
            }
            treeMap.put(Integer.valueOf(i4), migration);
        }
    }

    /**
     * The name is stored as given; only the value is trimmed.
     */
    public void addPair(String str, String str2) {
        ArrayList arrayList = (ArrayList) this.target;
        arrayList.add(str);
        arrayList.add(StringsKt.trim((CharSequence) str2).toString());
    }

    public TaggedWrapper(File file) {
        this.kind = 16;
        this.target = file;
        // The mkdirs result is not checked. If the directory is missing, listFileNames returns an
        // empty list and writeVerifiedFile returns false.
        file.mkdirs();
    }

    public TaggedWrapper(Uri uri, ClipDescription description, Uri uri2) {
        this.kind = 10;
        this.target = new InputContentInfoCompat(uri, description, uri2);
    }

    public TaggedWrapper(ThreadFactory threadFactory) {
        this.kind = 14;
        // Zero core threads, no practical maximum and a SynchronousQueue: each task starts at once
        // on an idle or new thread. Idle threads end after 60 seconds.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public TaggedWrapper(ContentInfo info) {
        this.kind = 4;
        // fails fast on null
        info.getClass();
        this.target = info;
    }

    public TaggedWrapper(ClipData data, int i3) {
        this.kind = 3;
        this.target = new ContentInfo.Builder(data, i3);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown as is.
        throw (T) thrown;
    }
}
