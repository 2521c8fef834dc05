/*
 * Builds a contact form in code inside a card appended to the layout's list. The form holds a
 * message type choice, an email field, a message field, a diagnostics opt-in with its caption, a
 * status line, a send button and a hidden fallback button. Labels go through addLabel, so their
 * spacing depends on their position in the card. The send button's listener receives every input
 * view plus both buttons and the status line, and the fallback button gets its own
 * ClickDispatcher.
 */
package io.evlenex.sweep.ui.about;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import binding.ContactBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.ui.listeners.ClickDispatcher;
import app.ui.ToolbarActivity;

import io.evlenex.sweep.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.support.ContactSubmitListener;

public final class ContactActivity extends ToolbarActivity {
   /**
    * Adds a text label with a top gap of spacing, except as the card's first child, and a bottom
    * gap of a third of spacing; at spacing 36 px the first label gets 0 and 12, later ones 36 and
    * 12.
    */
   public static final void addLabel(LinearLayout layout, ContactActivity activity, int spacing, int textRes, int style) {
      TextView label = new TextView(activity);
      label.setText(textRes);
      label.setTextAppearance(style);
      int topPadding;
      if (layout.getChildCount() != 0) {
         topPadding = spacing;
      } else {
         topPadding = 0;
      }

      label.setPadding(0, topPadding, 0, spacing / 3);
      layout.addView(label);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ContactBinding binding = ContactBinding.inflate(this.getLayoutInflater());
      this.setContentView(binding.getRoot());
      MaterialToolbar toolbar = binding.toolbar;
      String title = this.getString(R.string.support_contact);
      Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      this.setupToolbar(toolbar, title);
      // The four-argument constructor applies Az_Card as the default style, with no attribute set.
      LinearLayout card = new LinearLayout(this, null, 0, R.style.Az_Card);
      card.setOrientation(LinearLayout.VERTICAL);
      float density = card.getResources().getDisplayMetrics().density;
      int cardPadding = (int)(16.0F * density);
      card.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
      binding.list.addView(card);
      // 12 dp converted to pixels, for example 36 px at density 3.
      int spacing = (int)(12.0F * this.getResources().getDisplayMetrics().density);
      addLabel(card, this, spacing, R.string.contact_type, R.style.Az_Text_Label_Strong);
      RadioGroup typeGroup = new RadioGroup(this);
      typeGroup.setOrientation(LinearLayout.VERTICAL);
      int[] typeLabels = new int[]{R.string.contact_question, R.string.contact_bug, R.string.contact_feature};
      int typeIndex = 0;
      int position = 0;

      // Adds the three types in order, each tagged with its index: 0 question, 1 bug, 2 feature.
      // Each button needs a generated id because RadioGroup.check selects by id.
      for(int count = 3; position < count; ++position) {
         int labelRes = typeLabels[position];
         RadioButton typeButton = new RadioButton(this);
         typeButton.setId(View.generateViewId());
         typeButton.setText(labelRes);
         typeButton.setTag(typeIndex);
         typeGroup.addView(typeButton);
         ++typeIndex;
      }

      // Preselects the first type, so a type is chosen even if the user never touches the group.
      typeGroup.check(typeGroup.getChildAt(0).getId());
      card.addView(typeGroup);
      addLabel(card, this, spacing, R.string.contact_email, R.style.Az_Text_Label_Strong);
      EditText emailField = new EditText(this);
      emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      // Caps the email at 254 characters, whether typed or pasted, as the 4000 filter below does
      // for the message.
      emailField.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(254)});
      emailField.setSingleLine(true);
      card.addView(emailField);
      addLabel(card, this, spacing, R.string.contact_message, R.style.Az_Text_Label_Strong);
      EditText messageField = new EditText(this);
      messageField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      messageField.setMinLines(5);
      // Text starts at the top of the five-line box instead of the middle.
      messageField.setGravity(Gravity.TOP);
      messageField.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(4000)});
      card.addView(messageField);
      CheckBox diagnosticsBox = new CheckBox(this);
      diagnosticsBox.setText(R.string.contact_diagnostics);
      // Diagnostics stay off unless the user ticks the box.
      diagnosticsBox.setChecked(false);
      card.addView(diagnosticsBox);
      addLabel(card, this, spacing, R.string.contact_diagnostics_detail, R.style.Az_Text_Caption);
      // Starts empty; it is handed to the send listener below.
      TextView statusView = new TextView(this);
      card.addView(statusView);
      MaterialButton sendButton = new MaterialButton(this, null);
      sendButton.setText(R.string.contact_send);
      // Full-width send button, set apart from the controls above by spacing.
      LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      sendParams.topMargin = spacing;
      card.addView(sendButton, sendParams);
      MaterialButton fallbackButton = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
      fallbackButton.setText(R.string.contact_email_fallback);
      // The fallback button takes no space until shown.
      fallbackButton.setVisibility(View.GONE);
      card.addView(fallbackButton);
      fallbackButton.setOnClickListener(new ClickDispatcher(1, this));
      sendButton.setOnClickListener(
         new ContactSubmitListener(
            emailField,
            messageField,
            this,
            typeGroup,
            diagnosticsBox,
            sendButton,
            fallbackButton,
            statusView
         )
      );
   }
}
