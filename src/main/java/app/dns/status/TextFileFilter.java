/*
 * A FileFilter for directory listings that accepts only regular files whose extension is exactly
 * txt.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter — accepts only .txt files.
 */
public final class TextFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            // Case-sensitive and taken after the last dot: a.tar.txt passes, while notes.TXT and a
            // name with no dot are rejected.
            if (StringsKt.substringAfterLast(name, '.', "").equals("txt")) {
                return true;
            }
        }
        return false;
    }
}
