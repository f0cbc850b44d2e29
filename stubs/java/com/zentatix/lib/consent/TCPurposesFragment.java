package com.zentatix.lib.consent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for a screen of the consent SDK's privacy center (not served by any registry
 * reachable here): a plain fragment.
 */
public class TCPurposesFragment extends Fragment {
}
