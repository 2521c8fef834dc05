package app.ui2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import accessibility.NodeInfo;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderLegacy;
import accessibility.ViewCommand;

import app.dns.status.TextFileFilter;
import app.sweep.work.InputContentInfoBase;
import app.text.StringUtils;

import collections.ArrayUtils;
import collections.CollectionsUtil;
import collections.EmptyList;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.ContentInfoApi;

import core.ContentInfoAccess;
import core.ContentInfoBuilder;
import core.ContentInfoWrapper;
import core.InsetsListener;
import core.ViewRegistry;
import core.WindowInsetsWrapper;

import db.Migration;

import dismiss.DismissListener;

import format.ItemFormatter;

import http.Headers;
import http.Route;

import inputcontent.InputContentInfoApi25;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pager.PageCallback;

import pool.Pool;

import scheduling.Scheduler;

import sheet.BottomSheetDialog;
import sheet.InsetsCallback;

import threads.WorkerThreadFactory;

/**
 * One class serving many roles: kind fixes which type target holds. Each method casts target to
 * its own type, so calling a method meant for another kind throws ClassCastException.
 */
public class TaggedWrapper implements WrapperCallback, ContentInfoAccess, ContentInfoBuilder, ViewCommand, InsetsListener, PageCallback {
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
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new NodeProviderApi26(this);
                    return;
                } else {
                    this.target = new NodeProviderLegacy(this);
                    return;
                }
            case 7:
                Pool timer = new Pool(Scheduler.DEFAULT);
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
    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    public NodeInfo findRoute(int i3) {
        return null;
    }

    public NodeInfo findRouteAt(int i3) {
        return null;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void onPositionChanged(int i3) {
    }

    @Override
    public void onSlide(int i3, float f2) {
    }

    @Override
    public void onStateSettled(int i3) {
    }

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        // The old callback is removed from behavior.W before a new one replaces it, so W never
        // keeps a callback for stale insets.
        BottomSheetDialog dialog = (BottomSheetDialog) this.target;
        InsetsCallback callback = dialog.insetsCallback;
        if (callback != null) {
            dialog.behavior.W.remove(callback);
        }
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
        bottomSheetDialog.insetsCallback = new InsetsCallback(bottomSheetDialog.container, insets);
        bottomSheetDialog.insetsCallback.applyTo(bottomSheetDialog.getWindow());
        BottomSheetBehavior bottomSheetBehavior = ((BottomSheetDialog) this.target).behavior;
        InsetsCallback callback2 = ((BottomSheetDialog) this.target).insetsCallback;
        ArrayList arrayList = bottomSheetBehavior.W;
        // The contains check keeps W from holding the same callback twice.
        if (!arrayList.contains(callback2)) {
            arrayList.add(callback2);
        }
        return insets;
    }

    /**
     * The setters below need kind 3, whose target is a ContentInfo.Builder.
     */
    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setSourceFlag(int i3) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.target, i3);
    }

    public Headers buildKey() {
        // The order is kept as addPair wrote it, name then value.
        return new Headers((String[]) ((ArrayList) this.target).toArray(new String[0]));
    }

    @Override
    public ContentInfoWrapper build() {
        // The built ContentInfo is wrapped in a new kind-4 wrapper.
        return new ContentInfoWrapper(new TaggedWrapper(((ContentInfo.Builder) this.target).build()));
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
                if (!ArrayUtils.join(digest, new ItemFormatter(11)).equalsIgnoreCase(str2)) {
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
                int lastIndex = StringUtils.lastIndex(name);
                int lastIndexOf = name.lastIndexOf(".", lastIndex);
                // A name without a dot is kept whole.
                if (lastIndexOf != -1) {
                    name = name.substring(0, lastIndexOf);
                }
                arrayList.add(name);
            }
            return CollectionsUtil.toList(arrayList);
        }
        return EmptyList.INSTANCE;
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

    @Override
    public boolean swipeDismiss(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        boolean z2 = false;
        // Acts only when v(view) is true. The view is pushed its full width sideways and made
        // transparent. With e 0 it moves left in right-to-left layouts, with e 1 left in
        // left-to-right layouts, and with any other e it moves right. For example, width 300
        // moving left gives an offset of -300.
        if (swipeDismissBehavior.v(view)) {
            WeakHashMap weakHashMap = ViewRegistry.views;
            boolean z3 = view.getLayoutDirection() == 1;
            int i3 = swipeDismissBehavior.e;
            if (i3 == 0) {
                z2 = z3;
            } else if (i3 == 1) {
                z2 = !z3;
            }
            view.offsetLeftAndRight((z2 ? -1 : 1) * view.getWidth());
            view.setAlpha(0.0f);
            DismissListener dismissListener = swipeDismissBehavior.b;
            if (dismissListener != null) {
                dismissListener.onDismiss(view);
            }
            return true;
        }
        return false;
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
        arrayList.add(StringUtils.trim(str2).toString());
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
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new InputContentInfoApi25(uri, description, uri2);
        } else {
            this.target = new InputContentInfoBase(uri, description, uri2);
        }
    }

    public TaggedWrapper(WorkerThreadFactory threadFactory) {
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
        this.target = ContentInfoApi.newBuilder(data, i3);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown as is.
        throw (T) thrown;
    }
}
