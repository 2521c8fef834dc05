/*
 * Collects static helpers used across the app, alongside an abstract callback base for subclasses.
 * The helpers fall into groups that share no state: coroutine context and channel builders, cursor
 * and trigger helpers, TLS handshake conversion, permission and app-op checks, and builders that
 * add rows, dividers and headers to a LinearLayout in a MainActivity. saveExternalFilters and
 * loadExternalFilters share one preferences file and JSON layout, so a list written by one reads
 * back through the other. fetchLatestRelease sets the two volatile update fields on every call.
 * Checked exceptions from JSON, encoding and reflection are rethrown unchanged through
 * sneakyThrow.
 */
package app.sweep.work;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import app.AppUtils;
import app.dns.status.FilterApiClient;
import app.dns.status.FilterSource;
import app.ui.ActionClickListener;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;
import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import update.HttpResponseHolder;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply onStop, onCancel and onError, while onReset and shouldRetry have defaults; the
 * static helpers need no instance.
 */
public abstract class SweepUtils {
   /**
    * Set by each fetchLatestRelease call to the kept release, or null when none qualifies;
    * volatile so readers on other threads see the latest write.
    */
   public static volatile HttpResponseHolder cachedUpdateInfo;
   /**
    * True after a fetch that yielded no release at all, whether from a network error, a
    * non-success status or nothing parsed; a release at or below the version cut-off still leaves
    * this false while cachedUpdateInfo is null.
    */
   public static volatile boolean updateUnavailable;

   /**
    * When context is empty the element alone is the result, so no combined context is built for
    * nothing.
    */
   public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return context == EmptyCoroutineContext.INSTANCE ? (CoroutineContext)element : element.plus(context);
   }

   /**
    * Builds the report link from sorted filter names and their versions in the same key order, so
    * position n of filter_versions belongs to position n of filters. For example {b=2, a=1} gives
    * filters=a%2Cb and filter_versions=1%2C2. Keys must be mutually Comparable or sorting throws.
    * A blank pageUrl drops the url parameter.
    */
   public static String buildReportUrl(String osVersion, LinkedHashMap filterVersions, String pageUrl) {
      Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
      String filterString = CollectionsKt.joinToString(CollectionsKt.sorted(filterVersions.keySet()), ",", "", "", -1, "...", null);
      // Sorting entries by key keeps the version list aligned with filterString; each entry
      // becomes its value's string form.
      String versionString = CollectionsKt.joinToString(
         CollectionsKt.sortedWith(filterVersions.entrySet(), (a, b) -> ((Comparable) ((Map.Entry) a).getKey()).compareTo(((Map.Entry) b).getKey())),
         ",", "", "", -1, "...",
         entry -> String.valueOf(((Map.Entry) entry).getValue())
      );
      List params = CollectionsKt.createListBuilder(10);
      params.add("os=android");
      params.add("os_version=" + urlEncode(osVersion));
      params.add("product=sweep");
      params.add("version=" + urlEncode("0.7.1"));
      params.add("filters=" + urlEncode(filterString));
      params.add("filter_versions=" + urlEncode(versionString));
      if (!StringsKt.isBlank(pageUrl)) {
         params.add("url=" + urlEncode(pageUrl));
      }

      // Parameters are joined with & in the order added, with url last when present.
      return "https://vendor.example/sweep/report?" + CollectionsKt.joinToString(freezeList(params), "&", "", "", -1, "...", null);
   }

   /**
    * Stores each source as a JSON object with url and enabled, in list order, under the items key
    * that loadExternalFilters reads. apply writes asynchronously, and an empty list stores an
    * empty array.
    */
   public static void saveExternalFilters(Context context, ArrayList filters) {
      try {
         JSONArray arr = new JSONArray();
         Iterator iterator = filters.iterator();

         while(iterator.hasNext()) {
            FilterSource source = (FilterSource)iterator.next();
            arr.put(new JSONObject().put("url", source.url).put("enabled", source.enabled));
         }

         context.getSharedPreferences("external_filters", 0).edit().putString("items", arr.toString()).apply();
      } catch (Throwable error) {
         // An error here occurs before the edit, so the stored value stays as it was.
         throw sneakyThrow(error);
      }
   }

   /**
    * Chooses a channel implementation from a capacity and overflow policy. Bit 2 of defaults
    * forces SUSPEND, ignoring onBufferOverflow. Capacity -2 uses the library default size, -1
    * builds a one-slot channel that drops the oldest item and rejects any non-SUSPEND overflow, 0
    * a rendezvous channel under SUSPEND, and Integer.MAX_VALUE an unbounded one whatever the
    * overflow. Other sizes buffer that many items.
    */
   public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, int defaults) {
      BufferOverflow overflow;
      if ((defaults & 2) != 0) {
         overflow = BufferOverflow.SUSPEND;
      } else {
         overflow = onBufferOverflow;
      }

      Channel channel;
      if (capacity != -2) {
         if (capacity != -1) {
            if (capacity != 0) {
               if (capacity != Integer.MAX_VALUE) {
                  if (overflow == BufferOverflow.SUSPEND) {
                     channel = new BufferedChannel(capacity, null);
                  } else {
                     // A bounded size with a dropping policy never suspends senders; for example
                     // capacity 5 with DROP_LATEST keeps five unconsumed items and discards each
                     // newer one.
                     channel = new ConflatedBufferedChannel(capacity, overflow, null);
                  }

                  return channel;
               } else {
                  // An unbounded buffer never overflows, so the overflow policy is not consulted.
                  return new BufferedChannel(Integer.MAX_VALUE, null);
               }
            } else if (overflow == BufferOverflow.SUSPEND) {
               return new BufferedChannel(0, null);
            } else {
               // With a non-suspending policy, capacity 0 becomes one slot run by that policy; for
               // example 0 with DROP_OLDEST keeps only the latest item.
               return new ConflatedBufferedChannel(1, overflow, null);
            }
         } else if (overflow != BufferOverflow.SUSPEND) {
            throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
         } else {
            return new ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null);
         }
      } else if (overflow == BufferOverflow.SUSPEND) {
         // A capacity of -2 takes its size from Channel.CHANNEL_DEFAULT_CAPACITY instead of a literal.
         return new BufferedChannel(Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core(), null);
      } else {
         return new ConflatedBufferedChannel(1, overflow, null);
      }
   }

   /**
    * Attaches exception to cause as suppressed, skipping the case where both are the same object,
    * which Throwable.addSuppressed rejects.
    */
   public static void addSuppressed(Throwable cause, Throwable exception) {
      try {
         Intrinsics.checkNotNullParameter(cause, "<this>");
         Intrinsics.checkNotNullParameter(exception, "exception");
         if (cause != exception) {
            Integer sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion != null && sdkVersion < 19) {
               Method addSuppressedMethod = Throwable.class.getMethod("addSuppressed", Throwable.class);
               if (addSuppressedMethod != null) {
                  addSuppressedMethod.invoke(cause, exception);
               }
            } else {
               cause.addSuppressed(exception);
            }
         }
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Marks the builder read-only and returns it, or returns the shared empty list when it
    * holds nothing. Callers must not rely on getting the same instance back.
    */
   public static List freezeList(List listBuilder) {
      return CollectionsKt.build(listBuilder);
   }

   /**
    * The result is truncated. For example, 6 dp at density 1.5 gives 9 px, and 1 dp at 0.75 gives
    * 0 px.
    */
   public static final int dpToPx(MainActivity mainActivity, int dp) {
      return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mainActivity.getResources().getDisplayMetrics());
   }

   /**
    * Resolves the label string and adds a row with no badge, since a count of 0 leaves it out.
    */
   public static void addRowFromResource(MainActivity mainActivity, LinearLayout parent, int icon, int labelRes, Function0 action) {
      String label = mainActivity.getString(labelRes);
      Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
      addRow(mainActivity, parent, icon, label, 0, action);
   }

   /**
    * Builds one clickable row of tinted 24 dp icon, weighted label and optional count badge, and
    * appends it to parent; each call adds a new row, so calling twice for one item yields two
    * rows.
    */
   public static final void addRow(MainActivity mainActivity, LinearLayout parent, int icon, String label, int badgeCount, Function0 action) {
      LinearLayout row = new LinearLayout(mainActivity);
      // Centred vertically, which lines up icon, label and badge.
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(
         dpToPx(mainActivity, 16),
         dpToPx(mainActivity, 6),
         dpToPx(mainActivity, 16),
         dpToPx(mainActivity, 6)
      );
      TypedValue background = new TypedValue();
      // The theme's selectable background gives the row the platform's press feedback; resolving
      // references makes resourceId point at the drawable.
      mainActivity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
      row.setBackgroundResource(background.resourceId);
      row.setOnClickListener(new ActionClickListener(action, 2));
      ImageView iconView = new ImageView(mainActivity);
      iconView.setImageResource(icon);
      ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(mainActivity, R.color.az_ink_2)));
      // Only the label is announced.
      iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      row.addView(iconView, new LinearLayout.LayoutParams(dpToPx(mainActivity, 24), dpToPx(mainActivity, 24)));
      TextView labelView = new TextView(mainActivity);
      labelView.setText(label);
      // In sp, so the text size follows the user's font scale.
      labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      labelView.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_ink_2));
      // Zero width with weight 1 lets the label take all space left after icon and badge, pushing
      // the badge to the row's end.
      ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
      labelParams.setMarginStart(dpToPx(mainActivity, 8));
      row.addView(labelView, labelParams);
      // A count of zero or less leaves out the badge view entirely.
      if (badgeCount > 0) {
         TextView badge = new TextView(mainActivity);
         badge.setText(String.valueOf(badgeCount));
         badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
         badge.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_on_solid));
         badge.setGravity(Gravity.CENTER);
         badge.setBackgroundResource(R.drawable.bg_badge);
         row.addView(badge, new LinearLayout.LayoutParams(dpToPx(mainActivity, 20), dpToPx(mainActivity, 20)));
      }

      parent.addView(row);
   }

   /**
    * Appends a full-width divider 1 dp high below the views already in parent.
    */
   public static final void addDivider(LinearLayout parent, MainActivity mainActivity, int topMargin) {
      View divider = new View(mainActivity);
      divider.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.az_rule));
      LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(mainActivity, 1));
      // topMargin is in raw pixels, not dp, unlike the other sizes here.
      dividerParams.topMargin = topMargin;
      parent.addView(divider, dividerParams);
   }

   /**
    * Appends a section label with fixed dp margins; each call adds a new view.
    */
   public static final void addSectionHeader(LinearLayout parent, MainActivity mainActivity, String text) {
      TextView header = new TextView(mainActivity);
      header.setText(text);
      header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      header.setTextColor(ContextCompat.getColor(mainActivity, R.color.az_ink_3));
      LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      headerParams.topMargin = dpToPx(mainActivity, 24);
      headerParams.bottomMargin = dpToPx(mainActivity, 10);
      headerParams.setMarginStart(dpToPx(mainActivity, 16));
      parent.addView(header, headerParams);
   }

   // Downloads and parses the release manifest; any failure leaves the result null.
   public static HttpResponseHolder fetchLatestRelease() {
      Object result;
      // The labelled blocks act like try-with-resources: leaving fetched means a parsed result or
      // null was produced and the response closed, while leaving failed carries the Throwable in
      // failure.
      fetched: {
         Throwable failure;
         failed: {
            Response response;
            try {
               OkHttpClient client = FilterApiClient.defaultClient;
               Request.Builder builder = new Request.Builder();
               builder.url("https://vendor.example/downloads/sweep/latest.json");
               Request request = builder.build();
               // A synchronous call on the shared client, so this must run off the main thread.
               response = client.newCall(request).execute();
            } catch (Throwable error) {
               failure = error;
               break failed;
            }

            try {
               if (response.isSuccessful()) {
                  ResponseBody body = response.body();
                  // A missing body throws here and reaches the failure path after the response is
                  // closed.
                  Intrinsics.checkNotNull(body);
                  result = AppUtils.parseUpdateInfo(body.string());
               } else {
                  // A non-success status is not an error: result becomes null and the response is
                  // still closed below.
                  result = null;
               }
            } catch (Throwable error) {
               try {
                  // Closes the response, attaching any close error to the original one, then
                  // rethrows so the inner catch records it as failure.
                  closeWithSuppressed(response, error);
                  throw error;
               } catch (Throwable closeError) {
                  failure = closeError;
                  break failed;
               }
            }

            try {
               response.close();
               break fetched;
            } catch (Throwable error) {
               failure = error;
            }
         }

         // Every caught Throwable is wrapped here; a Result.Failure result later maps to null.
         result = AppUtils.toFailure(failure);
      }

      // Example: a fetch that fails or yields nothing sets updateUnavailable true and returns
      // null; a parsed release with versionCode 15 sets it false yet still returns null;
      // versionCode 16 is cached and returned.
      HttpResponseHolder release = (HttpResponseHolder)(result instanceof Result.Failure ? null : result);
      updateUnavailable = release == null;
      // Only releases above version code 15 are kept.
      cachedUpdateInfo = release != null && release.versionCode > 15 ? release : null;
      return cachedUpdateInfo;
   }

   /**
    * Reports 0 when the permission and its app op are allowed, -1 when the permission itself is
    * denied or no package is found for the uid, and -2 when the permission is granted but the op
    * mode is not allowed. A permission with no app op counts as granted once checkPermission
    * passes.
    */
   public static int checkOpPermission(Context context, String permission) {
      int pid = android.os.Process.myPid();
      int uid = android.os.Process.myUid();
      String packageName = context.getPackageName();
      int permissionState = context.checkPermission(permission, pid, uid);
      if (permissionState == -1) {
         return -1;
      } else {
         String op = AppOpsManagerCompat.permissionToOp(permission);
         if (op == null) {
            return 0;
         } else {
            if (packageName == null) {
               String[] packages = context.getPackageManager().getPackagesForUid(uid);
               if (packages == null || packages.length <= 0) {
                  return -1;
               }

               packageName = packages[0];
            }

            int localUid = android.os.Process.myUid();
            String localPackage = context.getPackageName();
            int mode;
            // For this process's own package on API 29 and later, the op is checked for the
            // calling uid first and, only if allowed, again for this uid under the op package
            // name; both must be allowed.
            if (localUid == uid && Objects.equals(localPackage, packageName)) {
               if (Build.VERSION.SDK_INT >= 29) {
                  AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                  mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                  if (mode == 0) {
                     mode = appOpsManager.checkOpNoThrow(op, uid, context.getOpPackageName());
                  }
               } else {
                  // Below API 29 noteProxyOpNoThrow records the op as proxied for packageName and
                  // returns its mode without throwing.
                  mode = ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
               }
            } else {
               mode = ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }

            // Any mode other than 0, the allowed mode, is reported as -2.
            if (mode != 0) {
               return -2;
            } else {
               return 0;
            }
         }
      }
   }

   /**
    * With no cause a close failure propagates; with a cause it is added to cause as suppressed and
    * swallowed, so the caller can go on to rethrow cause. A null closeable does nothing.
    */
   public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException {
      if (closeable != null) {
         if (cause == null) {
            closeable.close();
         } else {
            try {
               closeable.close();
            } catch (Throwable closeError) {
               addSuppressed(cause, closeError);
            }
         }
      }
   }

   /**
    * Form-encodes value as UTF-8, so spaces become + and commas %2C; for example a b,c gives
    * a+b%2Cc.
    */
   public static String urlEncode(String value) {
      try {
         String encoded = URLEncoder.encode(value, kotlin.text.Charsets.UTF_8.name());
         Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
         return encoded;
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Rounds nanos half away from zero to the nearest µs, ms or s and right-aligns it in 6
    * characters. Thresholds sit at 999500 so a value that would round to 1000 moves up a unit:
    * 999499 gives 999 µs, 999500 gives 1 ms. For example 1499999 ns gives (1499999 + 500000) /
    * 1000000 = 1, printed with two leading spaces as 1 ms.
    */
   public static final String formatDuration(long nanos) {
      String value;
      // Negative values subtract the half unit, because integer division truncates toward zero:
      // -1500 ns gives (-1500 - 500) / 1000 = -2 µs.
      if (nanos <= -999500000L) {
         value = (nanos - 500000000) / 1000000000 + " s ";
      } else if (nanos <= -999500L) {
         value = (nanos - 500000) / 1000000 + " ms";
      } else if (nanos <= 0L) {
         value = (nanos - 500) / 1000 + " \u00b5s";
      } else if (nanos < 999500L) {
         value = (nanos + 500) / 1000 + " \u00b5s";
      } else if (nanos < 999500000L) {
         value = (nanos + 500000) / 1000000 + " ms";
      } else {
         // Each unit suffix is three characters long, so numbers line up once padded.
         value = (nanos + 500000000) / 1000000000 + " s ";
      }

      return String.format("%6s", Arrays.copyOf(new Object[]{value}, 1));
   }

   /**
    * Copies the spec's id and generation into an id that tells generations of the same spec id
    * apart.
    */
   public static final WorkGenerationalId toInfo(WorkSpec spec) {
      Intrinsics.checkNotNullParameter(spec, "<this>");
      String name = spec.id;
      return new WorkGenerationalId(name, spec.getGeneration());
   }

   /**
    * Converts a JSSE session into an OkHttp Handshake. A null cipher suite or protocol raises
    * IllegalStateException, while the null cipher suites and protocol NONE raise IOException, so
    * callers see them as an I/O failure.
    */
   public static Handshake toHandshake(SSLSession javaSession) throws IOException {
      List emptyList = CollectionsKt.emptyList();
      String cipherSuiteName = javaSession.getCipherSuite();
      if (cipherSuiteName == null) {
         throw new IllegalStateException("cipherSuite == null");
      }

      if (cipherSuiteName.equals("TLS_NULL_WITH_NULL_NULL") || cipherSuiteName.equals("SSL_NULL_WITH_NULL_NULL")) {
         throw new IOException("cipherSuite == " + cipherSuiteName);
      }

      CipherSuite cipherSuite = CipherSuite.Companion.forJavaName(cipherSuiteName);
      String protocol = javaSession.getProtocol();
      if (protocol == null) {
         throw new IllegalStateException("tlsVersion == null");
      }

      if ("NONE".equals(protocol)) {
         throw new IOException("tlsVersion == NONE");
      }

      TlsVersion tlsVersion = TlsVersion.Companion.forJavaName(protocol);
      List peerCertificatesCopy;
      try {
         // An unverified peer yields an empty peer list instead of failing the conversion.
         Certificate[] peerCertificates = javaSession.getPeerCertificates();
         if (peerCertificates != null) {
            // Copying the array before wrapping keeps later changes to the session's array out of
            // the Handshake.
            peerCertificatesCopy = Util.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.length));
         } else {
            peerCertificatesCopy = emptyList;
         }
      } catch (SSLPeerUnverifiedException e) {
         peerCertificatesCopy = emptyList;
      }

      Certificate[] localCertificates = javaSession.getLocalCertificates();
      List peers = peerCertificatesCopy;
      return new Handshake(
         tlsVersion,
         cipherSuite,
         localCertificates != null ? Util.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.length)) : emptyList,
         () -> peers
      );
   }

   /**
    * Finds a column by name, then by its backtick-quoted form, then on API 25 and below by a
    * table-qualified suffix; otherwise fails with a message listing every column.
    */
   public static final int getColumnIndexOrThrow(Cursor c, String name) {
      Intrinsics.checkNotNullParameter(c, "c");
      int index = c.getColumnIndex(name);
      int columnIndex;
      if (index >= 0) {
         columnIndex = index;
      } else {
         index = c.getColumnIndex("`" + name + "`");
         if (index >= 0) {
            columnIndex = index;
         } else if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
            // Older SQLite versions may report columns qualified with the table name.
            String[] columnNames = c.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(columnNames, "columnNames");
            String searchPrefix1 = "." + name;
            String searchPrefix2 = "." + name + "`";
            columnIndex = -1;

            for(int position = 0; position < columnNames.length; ++position) {
               String columnName = columnNames[position];
               // A match needs at least a dot and one more character before the name. For name id,
               // t.id ends with .id, and `t.id` starts with a backtick and ends with .id and a
               // backtick; the first match in column order wins.
               if (columnName.length() >= name.length() + 2
                  && (StringsKt.endsWith(columnName, searchPrefix1, false) || columnName.charAt(0) == '`' && StringsKt.endsWith(columnName, searchPrefix2, false))) {
                  columnIndex = position;
                  break;
               }
            }
         } else {
            // On newer APIs, or for an empty name, index is -1 here, which leads to the exception
            // below.
            columnIndex = index;
         }
      }

      if (columnIndex >= 0) {
         return columnIndex;
      } else {
         String names;
         try {
            String[] columnNames = c.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(columnNames, "c.columnNames");
            StringBuilder builder = new StringBuilder();
            builder.append((CharSequence)"");
            int count = 0;

            for(int position = 0; position < columnNames.length; ++position) {
               String columnName = columnNames[position];
               ++count;
               if (count > 1) {
                  builder.append((CharSequence)", ");
               }

               builder.append((CharSequence)columnName);
            }

            builder.append((CharSequence)"");
            names = builder.toString();
            Intrinsics.checkNotNullExpressionValue(names, "toString(...)");
         } catch (Exception e) {
            // If listing names fails, the message says unknown rather than hiding the
            // missing-column error.
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
            names = "unknown";
         }

         throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + names);
      }
   }

   /**
    * For example users and INSERT give `room_table_modification_trigger_users_INSERT`, quoted with
    * backticks.
    */
   public static String triggerName(String tableName, String triggerType) {
      Intrinsics.checkNotNullParameter(tableName, "tableName");
      Intrinsics.checkNotNullParameter(triggerType, "triggerType");
      return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`";
   }

   // Maps a single-bit type flag to its bit position.
   public static int typeToIndex(int type) {
      // Only powers of two from 1 to 256 are accepted: 1 maps to 0, 16 to 4, 256 to 8; 0,
      // negatives and combined flags such as 3 throw IllegalArgumentException.
      int index;
      if (type != 1) {
         if (type != 2) {
            if (type != 4) {
               if (type != 8) {
                  if (type != 16) {
                     if (type != 32) {
                        if (type != 64) {
                           if (type != 128) {
                              if (type != 256) {
                                 throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
                              }

                              index = 8;
                           } else {
                              index = 7;
                           }
                        } else {
                           index = 6;
                        }
                     } else {
                        index = 5;
                     }
                  } else {
                     index = 4;
                  }
               } else {
                  index = 3;
               }
            } else {
               index = 2;
            }
         } else {
            index = 1;
         }
      } else {
         index = 0;
      }

      return index;
   }

   /**
    * Reads the list saved by saveExternalFilters in stored order; with nothing saved the default
    * empty array yields an empty list. enabled defaults to true when absent, while a missing url
    * or malformed JSON throws its JSONException unchanged.
    */
   public static List<FilterSource> loadExternalFilters(Context context) {
      try {
         Intrinsics.checkNotNullParameter(context, "context");
         String stored = context.getSharedPreferences("external_filters", 0).getString("items", "[]");
         String json = "[]";
         if (stored != null) {
            json = stored;
         }

         JSONArray array = new JSONArray(json);
         List<FilterSource> result = CollectionsKt.createListBuilder(10);
         int position = 0;

         for(int count = array.length(); position < count; ++position) {
            JSONObject obj = array.getJSONObject(position);
            String url = obj.getString("url");
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
            boolean enabled = obj.optBoolean("enabled", true);
            result.add(new FilterSource(url, enabled));
         }

         return freezeList(result);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Returns an immutable one-element list, so add or remove throws UnsupportedOperationException.
    */
   public static List singletonListOf(Object element) {
      List list = Collections.singletonList(element);
      Intrinsics.checkNotNullExpressionValue(list, "singletonList(...)");
      return list;
   }

   /**
    * Removes element from itself when key matches, giving the empty context; any other key leaves
    * the element unchanged.
    */
   public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return (CoroutineContext)(Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element);
   }

   /**
    * Empty by default, so subclasses need not override it.
    */
   public void onReset() {
   }

   /**
    * Returns false unless a subclass overrides it.
    */
   public boolean shouldRetry() {
      return false;
   }

   /**
    * Callbacks that every concrete subclass must implement.
    */
   public abstract void onStop();

   public abstract void onCancel();

   public abstract void onError(Throwable error);

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Declared to return RuntimeException so callers can write throw sneakyThrow(e); it never
      // returns normally, and erasure makes the cast to T unchecked, so any Throwable passes
      // through.
      throw (T)thrown;
   }
}
