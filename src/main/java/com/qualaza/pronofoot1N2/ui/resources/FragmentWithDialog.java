/*
 * A base fragment for screens that show a modal progress dialog. The dialog is built once in
 * onCreate from a layout holding a title, subtitle, percentage text, progress bar, count, bottom
 * text and a button. Subclasses drive it through the protected setters and showAlertDialog, and
 * each setter skips its view if it is null. Back and outside touches cannot cancel the dialog, and
 * onPause dismisses it.
 */
package com.qualaza.pronofoot1N2.ui.resources;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.utils.UIUtils;

public class FragmentWithDialog extends Fragment
{
	// Loader
	protected AlertDialog waitingDialog;

	private TextView dialogTitle;
	private TextView dialogSubtitle;
	private TextView dialogPercent;
	private ProgressBar dialogProgress;
	private TextView dialogGridNumber;
	private TextView reductionTextView;
	protected Button dialogButton;
	private int blackColor;
	private int whiteColor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no activity or context nothing is built, so every view field and waitingDialog stay
		// null.
		if (getActivity() == null || getContext() == null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View inflatedView =	View.inflate(getActivity(), R.layout.popup_reduction, null);

		builder.setView(inflatedView);

		this.dialogTitle = inflatedView.findViewById(R.id.popup_reduction_title);
		this.dialogPercent = inflatedView.findViewById(R.id.popup_reduction_text_view_percentage);
		this.dialogProgress = inflatedView.findViewById(R.id.popup_reduction_progressbar);
		this.dialogGridNumber = inflatedView.findViewById(R.id.popup_reduction_grid_number);
		this.dialogButton = inflatedView.findViewById(R.id.popup_reduction_validate_button);
		this.dialogSubtitle = inflatedView.findViewById(R.id.popup_reduction_subtitle_textview);

		this.reductionTextView = inflatedView.findViewById(R.id.popup_reduction_bottom_text);

		// The button starts with the cancel label; subclasses can relabel it or wire it through
		// the protected dialogButton field.
		this.dialogButton.setText(R.string.custom_popup_button_cancel_text);

		this.waitingDialog = builder.create();
		this.waitingDialog.setCancelable(false);
		this.waitingDialog.setCanceledOnTouchOutside(false);

		this.blackColor = ContextCompat.getColor(getContext(), R.color.colorBlack);
		this.whiteColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
	}

	protected void displayStep3Text(final boolean display)
	{
		if (this.reductionTextView == null)
			return;

		reductionTextView.setVisibility(display ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hiding keeps the dialog and its views, so a later show reuses them with the text already
	 * set.
	 */
	protected void showAlertDialog(Boolean show)
	{
		if (this.waitingDialog != null)
		{
			if (show)
			{
				this.waitingDialog.show();
			}
			else
			{
				this.waitingDialog.hide();
			}
		}
	}

	protected void setAlertDialogTitle(String title)
	{
		setTextInTextview(title, this.dialogTitle);
	}

	protected void setAlertDialogSubtitle(String	title)
	{
		setTextInTextview(title, this.dialogSubtitle);
	}

	/**
	 * The bar gets the percentage cut down to an int, while the text formats the float through a
	 * string resource. The text is white from 48 up and black below: 47.9 gives progress 47 with
	 * black text, and 48.0 gives 48 with white text.
	 */
	protected void setAlertDialogPercent(float percent)
	{
		if (this.dialogProgress != null)
		{
			this.dialogProgress.setProgress((int)percent);
		}
		if (this.dialogPercent != null)
		{
			String progressText = getResources().getString(R.string.custom_popup_progress_text, percent);
			this.dialogPercent.setText(progressText);
			this.dialogPercent.setTextColor(percent >= 48 ? this.whiteColor : this.blackColor);
		}
	}

	protected void setAlertDialogNumber(int nbGrids)
	{
		if (this.dialogGridNumber != null)
		{
			this.dialogGridNumber.setText(StringHelper.getFormattedNumber(nbGrids));
		}
	}

	private void setTextInTextview(String	title, TextView textView)
	{
		if (textView == null)
			return;

		// A null title and an empty title both clear the text.
		textView.setText(title == null || title.isEmpty() ?	"" : title);
	}

    protected void hideKeyboard()
    {
        FragmentActivity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        UIUtils.hideKeyboard(activity);
    }

    @Override
	public void onPause()
	{
		super.onPause();
		// Runs on every pause, so a dialog that was showing must be shown again after resume.
		this.waitingDialog.dismiss();
	}
}
