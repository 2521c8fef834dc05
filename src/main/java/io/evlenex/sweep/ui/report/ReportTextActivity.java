package io.evlenex.sweep.ui.report;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.report.CheckedChangeHandler;
import app.report.ReportClickListener;
import app.sweep.work.ReportBinding;

/**
 * Text check: the pasted message is judged (ReportClickListener 0) or reported (1) once the
 * consent box is ticked (CheckedChangeHandler 0).
 */
public class ReportTextActivity extends AppCompatActivity {
    public ReportBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReportBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        binding.consentCheck.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
        binding.reportButton.setOnClickListener(new ReportClickListener(this, 0));
        binding.sendButton.setOnClickListener(new ReportClickListener(this, 1));
    }

    /** Shows a notice in the hint line above the verdict card. */
    public final void showMessage(String message) {
        binding.judgeHint.setText(message);
        binding.judgeHint.setVisibility(View.VISIBLE);
    }

    /** A judgement that failed shows its message in the hint line. */
    public final void onJudgeFailed(String message) {
        showMessage(message);
    }
}
