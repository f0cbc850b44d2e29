package com.qualaza.pronofoot1N2.commandersact;

import com.qualaza.commandersact.PrivacyDialogFragment;
import com.qualaza.pronofoot1N2.MainActivityNew;
import com.qualaza.pronofoot1N2.R;

/**
 * Privacy dialog window fragment, when user clicks on privacy button it displays the parameters
 * to accept / reject cookies and privacy
 */
public class PF1N2PrivacyDialogFragment extends PrivacyDialogFragment {

	protected int getLogo() {
		return R.drawable.logofinal_512;
	}

	@Override
	protected String getAppName() {
		return "Prono Foot 1N2";
	}

	/**
	 * Does nothing when the fragment is no longer attached to an activity. The host is assumed to
	 * be MainActivityNew.
	 */
	protected void displayParams() {
		if(getActivity() == null) {
			return;
		}
		((MainActivityNew) getActivity()).displayPrivacyCenter();
	}

	protected void continueWithoutAccept()
	{
		// Consent is recorded first, so the notification permission request follows whichever
		// choice the user makes.
		TCPF1N2.getInstance().refuseAll();
        // Let's ask the notification permission at this moment
		if(getActivity() != null) {
			((MainActivityNew) getActivity()).askNotificationPermission();
		}
	}

	protected void accept()
	{
		// Same order as continueWithoutAccept: consent first, then the permission request.
		TCPF1N2.getInstance().acceptAll();
        // Let's ask the notification permission at this moment
		if(getActivity() != null) {
			((MainActivityNew) getActivity()).askNotificationPermission();
		}
	}

	protected void navToPartners()
	{
		if(getActivity() != null) {
			((MainActivityNew) getActivity()).navToPartners();
		}
	}

	@Override
	protected void navToPrivacyChart() {
		if(getActivity() != null) {
			((MainActivityNew) getActivity()).navToPrivacyChart();
		}
	}

}
