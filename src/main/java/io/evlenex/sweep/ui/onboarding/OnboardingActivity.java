package io.evlenex.sweep.ui.onboarding;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.listeners.HostListener;

import io.evlenex.sweep.R;

/**
 * Onboarding: the consent button asks for the VPN permission; HostListener starts protection,
 * sets RESULT_OK and closes once it is granted, and leaves the screen open when it is refused.
 */
public class OnboardingActivity extends AppCompatActivity {
    private final HostListener consentResult = new HostListener(this);
    private final ActivityResultLauncher<Intent> vpnConsent =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), consentResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        findViewById(R.id.consent).setOnClickListener(v -> {
            Intent prepare = VpnService.prepare(this);
            // No consent dialog is needed when the permission is already held.
            if (prepare != null) {
                vpnConsent.launch(prepare);
            } else {
                consentResult.onActivityResult(new ActivityResult(RESULT_OK, null));
            }
        });
    }
}
