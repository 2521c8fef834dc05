/*
 * Shows the saved external filter sources as toggle rows, reusing the ContactBinding layout with
 * its intro text, header, input hint and empty-state title filled in for this screen. onCreate
 * sets up that layout, wires the header button to a ClickDispatcher and calls populateList.
 * populateList reads the sources from SweepUtils and rebuilds the rows. loadLists starts a
 * ListLoader coroutine in the activity's lifecycle scope, so it is cancelled when the activity is
 * destroyed.
 */
package io.evlenex.sweep.ui.filtersetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwnerKt;

import binding.ContactBinding;

import com.google.android.material.appbar.MaterialToolbar;

import app.dns.status.FilterSource;
import app.sweep.work.SweepUtils;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.RowFactory;
import app.ui.ToolbarActivity;

import io.evlenex.sweep.R;

import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import lists.ClickListenerFactory;
import lists.ListLoader;

import support.RuleClickListener;

public final class ExternalListsActivity extends ToolbarActivity {
   /**
    * Set in onCreate; each later access checks it and throws UninitializedPropertyAccessException
    * if it is null, so populateList must not run before onCreate.
    */
   public ContactBinding binding;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ContactBinding inflated = ContactBinding.inflate(this.getLayoutInflater());
      this.binding = inflated;
      this.setContentView(inflated.getRoot());
      // The field is read again before each use, and every null branch ends at the same exception.
      ContactBinding current = this.binding;
      if (current != null) {
         MaterialToolbar toolbar = current.toolbar;
         String title = this.getString(R.string.external_title);
         Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
         this.setupToolbar(toolbar, title);
         current = this.binding;
         if (current != null) {
            current.introText.setVisibility(View.VISIBLE);
            current = this.binding;
            if (current != null) {
               current.introText.setText(R.string.external_intro);
               current = this.binding;
               if (current != null) {
                  current.header.setVisibility(View.VISIBLE);
                  current = this.binding;
                  if (current != null) {
                     current.input.setHint(R.string.external_hint);
                     current = this.binding;
                     if (current != null) {
                        current.emptyTitle.setText(R.string.external_empty);
                        current = this.binding;
                        if (current != null) {
                           current.headerButton.setOnClickListener(new ClickDispatcher(2, this));
                           // Fills the list only after the layout and header button are ready.
                           this.populateList();
                           return;
                        }
                     }
                  }
               }
            }
         }

         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }
   }

   public final void loadLists() {
      // With CoroutineStart.DEFAULT the loader is scheduled right away on the lifecycle scope.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListLoader(this, null, 0));
   }

   public final void populateList() {
      List rules = SweepUtils.loadExternalFilters(this);
      ContactBinding current = this.binding;
      if (current != null) {
         // Raw visibility values: 0 is View.VISIBLE and 8 is View.GONE.
         byte shown = 0;
         View emptyState = current.emptyView;
         boolean empty = rules.isEmpty();
         byte hidden = 8;
         byte visibility;
         if (empty) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         // An empty list shows the empty view and hides the list; any entry does the reverse, so
         // exactly one of the two is visible.
         emptyState.setVisibility(visibility);
         current = this.binding;
         if (current != null) {
            View container = current.list;
            visibility = hidden;
            if (!rules.isEmpty()) {
               visibility = shown;
            }

            container.setVisibility(visibility);
            current = this.binding;
            if (current != null) {
               // Clears old rows first, so calling populateList again rebuilds the list rather
               // than appending duplicates.
               current.list.removeAllViews();
               ListIterator iterator = rules.listIterator(0);

               while(iterator.hasNext()) {
                  FilterSource rule = (FilterSource)iterator.next();
                  current = this.binding;
                  if (current != null) {
                     // Each row is built from the source's url and enabled flag, with a
                     // ClickListenerFactory bound to this source.
                     ImageView toggle = (ImageView)RowFactory.createToggleRow(
                           current.list,
                           rule.url,
                           null,
                           rule.enabled,
                           new ClickListenerFactory(this, 0, rule),
                           44
                        )
                        .remove;
                     // The row's remove ImageView is made visible and gets a RuleClickListener for
                     // the same source.
                     toggle.setVisibility(View.VISIBLE);
                     toggle.setOnClickListener(new RuleClickListener(this, 1, rule));
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("binding");
                     throw null;
                  }
               }

            } else {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }
   }
}
