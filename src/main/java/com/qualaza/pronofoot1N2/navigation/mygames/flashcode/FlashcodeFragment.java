/*
 * Shows one flashcode of a game: its name, bet grid, grid count, cost, a ticket line of running
 * and total cost, and a scannable datamatrix image. onCreateView binds the views and calls
 * loadFlashCodeV2, which shows an expired message, or decodes a PNG stored under the flashcode's
 * uid, or falls back to loadSecureDatamatrix. That method either asks the server through HttpApi
 * for an image or generates one locally from the flashcode string. A server reply stores the
 * returned id in the shared Game and saves it, so a later load can find uid.png. onResume sends
 * one page-display tracking event per flashcode, guarded by a flag map kept on the Game.
 */
package com.qualaza.pronofoot1N2.navigation.mygames.flashcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.data.GameFlashcode;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.ui.components.gridtextpronostics.GridTextPronostics;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.QRCodeHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.servicecart.LoadDatamatrixCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class FlashcodeFragment extends Fragment
{
    /**
     * Static, so one helper is shared by every instance; each use sets its content and then
     * generates, in that order.
     */
    private static final QRCodeHelper helper = QRCodeHelper.newInstance();
    private FlashCode currentFlashcode;
    private ImageView flashcodeImageview;
    private TextView nameTextView;
    private TextView ticketTextView;
    private GridTextPronostics gridTextPronostics;
    private AppCompatTextView nbGridsTextView;
    private AppCompatTextView costTextView;
    private AppCompatTextView errorTextView;
    private ProgressBar progressBar;
    private FlashcodeListener mListener;
    private AppCompatButton detailsButton;
    /**
     * Whether the bet grid is expanded; set from the constructor and flipped by the details
     * button.
     */
    private boolean displayDetails;
    private AppCompatButton retryButton;
    private LinearLayoutCompat retryLinearLayout;
    private LinearLayout debugLinearLayout;
    private TextView debugUidTextView;

    /**
     * Built this way, currentFlashcode stays null, so loadFlashCodeV2 and trackPageDisplay both
     * return at once and the views keep their layout defaults.
     */
    public FlashcodeFragment()
    {
        // Required empty public constructor
    }

    /**
     * The older main screen opens the flashcodes of a game this way: the pager of its bulletins,
     * starting at the given one (-1 for all).
     */
    public static Fragment newInstance(Integer bulletinPosition, Integer gamePosition)
    {
        // Returns a FlashcodePagerFragment, not a FlashcodeFragment.
        return FlashcodePagerFragment.newInstance(bulletinPosition, gamePosition);
    }

    /**
     * Sends the tracking event at most once per flashcode index per Game object, since the flag is
     * stored on the Game and shared by all pages of that game.
     */
    private void trackPageDisplay()
    {
        if (currentFlashcode == null || currentFlashcode.getGame() == null)
        {
            return;
        }

        if ((currentFlashcode.getGame().getFlashcodeDisplayed().get(currentFlashcode.getIndexInGame()) != null &&
                Boolean.TRUE.equals(currentFlashcode.getGame().getFlashcodeDisplayed().get(currentFlashcode.getIndexInGame()))))
        {
            return;
        }

        // The flag is set before sending, so a repeat onResume returns at the check above.
        currentFlashcode.getGame().getFlashcodeDisplayed().put(currentFlashcode.getIndexInGame(), true);

        LinkedHashMap<String, String> string_prop_list = new LinkedHashMap<>();
        string_prop_list.put("page", "qr_codes");
        string_prop_list.put("page_chapter1", "mes_jeux");
        string_prop_list.put("page_chapter2", GameHelper.GetGameTrackedName(currentFlashcode.getGame()));
        // A uuid is created once and written back to the Game, so later events for the same game
        // carry the same chapter3 value.
        if (currentFlashcode.getGame().getUuid() == null)
        {
            currentFlashcode.getGame().setUuid(UUID.randomUUID().toString());
        }
        string_prop_list.put("page_chapter3", currentFlashcode.getGame().getUuid());
        string_prop_list.put("type_page", "panier");

        LinkedHashMap<String, Integer> number_prop_list = new LinkedHashMap<>();
        number_prop_list.put("panier_basket_quantity", currentFlashcode.getTotalFlashcodeNumber());
        // One-based: the flashcode at index 0 is reported as page 1.
        number_prop_list.put("page_position", currentFlashcode.getIndexInGame() + 1);
        number_prop_list.put("nombre_de_page", currentFlashcode.getGame().getNumberOfBulletin());

        TrackingPiano.SendPageDisplay(string_prop_list, number_prop_list);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume; the displayed flag keeps it to one event per flashcode.
        trackPageDisplay();
    }

    /**
     * Used by the pager to pass the flashcode, the initial expanded state and a listener that may
     * be null.
     */
    public FlashcodeFragment(FlashCode currentFlashcode, boolean displayDetails, FlashcodeListener listener)
    {
        this.currentFlashcode = currentFlashcode;
        this.displayDetails = displayDetails;
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_flashcode, container, false);
        progressBar = view.findViewById(R.id.flashcode_progress_bar);
        nbGridsTextView = view.findViewById(R.id.fragment_flashcode_nb_grids_text_view);
        costTextView = view.findViewById(R.id.fragment_flashcode_cost_text_view);
        nameTextView = view.findViewById(R.id.activity_flashcode_textview_name);
        ticketTextView = view.findViewById(R.id.activity_flashcode_ticket);
        flashcodeImageview = view.findViewById(R.id.activity_flashcode_flashcode_imageview);
        gridTextPronostics = view.findViewById(R.id.activity_flashcode_grid_textview);

        detailsButton = view.findViewById(R.id.flashcode_fragment_details_button);
        // Toggles the grid locally, then reports the new state to the listener.
        detailsButton.setOnClickListener(v ->
        {
            setDisplayDetails(!displayDetails);
            if (mListener != null)
            {
                mListener.displayDetails(displayDetails);
            }
        });

        errorTextView = view.findViewById(R.id.activity_flashcode_error_text_view);

        debugLinearLayout = view.findViewById(R.id.flashcode_debug_linear_layout);
        debugUidTextView = view.findViewById(R.id.flashcode_debug_uid_text_view);
        retryButton = view.findViewById(R.id.flashcode_retry_button);
        retryLinearLayout = view.findViewById(R.id.flashcode_retry_linear_layout);

        // The image, labels and grid are filled as soon as the views are bound, so every view
        // field must be assigned above this call.
        loadFlashCodeV2();

        return view;
    }

    /**
     * Stores the flag even when views are not yet created; the views change only once
     * gridTextPronostics exists. Example: true shows the grid with the collapse arrow, false hides
     * it with the expand arrow.
     */
    private void setDisplayDetails(boolean displayDetails)
    {
        this.displayDetails = displayDetails;
        if (gridTextPronostics != null)
        {
            if (displayDetails)
            {
                gridTextPronostics.setVisibility(View.VISIBLE);
                detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_expand_less_24, 0);
            }
            else
            {
                gridTextPronostics.setVisibility(View.GONE);
                detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_expand_more_24, 0);
            }
        }
    }

    private void loadFlashCodeV2()
    {
        if (getContext() == null || currentFlashcode == null)
        {
            return;
        }

        // The debug row is hidden on every load; only its uid text is updated later.
        debugLinearLayout.setVisibility(View.GONE);

        // Expired only when the validation date is strictly earlier than now; a null date never
        // expires. The grid is forced open and the details button hidden, so the bets stay visible
        // without a toggle.
        if (currentFlashcode.getValidationDate() != null && currentFlashcode.getValidationDate().before(new Date()))
        {
            // Flashcode expired
            flashcodeImageview.setVisibility(View.GONE);
            detailsButton.setVisibility(View.GONE);
            setDisplayDetails(true);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(getContext().getString(R.string.error_expired));
            ticketTextView.setVisibility(View.GONE);
        }
        else
        {
            errorTextView.setVisibility(View.GONE);
            detailsButton.setVisibility(View.VISIBLE);
            // Reapplies the stored flag so the grid matches the button arrow.
            setDisplayDetails(displayDetails);
            ticketTextView.setVisibility(View.VISIBLE);
            String flashcodePage = getContext().getResources().getString(R.string.activity_flascode_ticket,
                    StringHelper.getCurrencyFormat(currentFlashcode.getCumulatedCost(), 0),
                    StringHelper.getCurrencyFormat(currentFlashcode.getAllFlashcodesTotalCost(), 0)
            );

            ticketTextView.setText(flashcodePage);

            String uid = null;
            // Finds the stored entry for this flashcode by its index; a missing map or entry
            // leaves uid null and leads to the server or local path.
            if (currentFlashcode.getGame().getFlashcodes() != null && currentFlashcode.getGame().getFlashcodes().get(currentFlashcode.getIndexInGame()) != null)
            {
                uid = currentFlashcode.getGame().getFlashcodes().get(currentFlashcode.getIndexInGame()).getUid();
            }
            if (uid != null && !uid.isEmpty())
            {
                // Use the locally stored datamatrix image when available
                String filename = uid + ".png";
                File file = getContext().getFilesDir();
                if (new File(file, filename).exists())
                {
                    InputStream inputStream = null;
                    try
                    {
                        try
                        {
                            inputStream = getContext().openFileInput(filename);

                            debugUidTextView.setText(uid);
                        }
                        catch (FileNotFoundException e)
                        {
                            throw new RuntimeException(e);
                        }

                        inputStream = new BufferedInputStream(inputStream);

                        // decodeStream returns null for data it cannot decode, in which case the
                        // image view is shown with no bitmap.
                        Bitmap thumbnail = (BitmapFactory.decodeStream(inputStream));

                        flashcodeImageview.setVisibility(View.VISIBLE);
                        flashcodeImageview.setImageBitmap(thumbnail);
                    }
                    finally
                    {
                        // Closing the buffered wrapper also closes the file stream it wraps.
                        if (inputStream != null)
                        {
                            try
                            {
                                inputStream.close();
                            }
                            catch (IOException e)
                            {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
                else
                {
                    loadSecureDatamatrix();
                }
            }
            else
            {
                loadSecureDatamatrix();
            }
        }

        // These labels are filled on both the expired and valid paths.
        nameTextView.setText(currentFlashcode.getGameName());
        gridTextPronostics.setDatasource(currentFlashcode.stringBets);

        // The grid count is the number of entries in stringBets, independent of the cost shown
        // next to it.
        nbGridsTextView.setText(String.valueOf(currentFlashcode.stringBets.size()));
        costTextView.setText(StringHelper.getCurrencyFormat(currentFlashcode.getFlashcodeCost(), 0));
    }

    private void loadOldDatamatrix()
    {
        // Encodes flashcodeString on the device with no network call, then shows the result.
        Bitmap bitmap = helper.setContent(currentFlashcode.getFlashcodeString()).generateDataMatrix();
        flashcodeImageview.setVisibility(View.VISIBLE);
        flashcodeImageview.setImageBitmap(bitmap);
    }

    /**
     * Prefers a server-made image and falls back to local generation when the game has no dm game
     * name or no request body can be built. It is also the retry action after an error.
     */
    private void loadSecureDatamatrix()
    {
        if (currentFlashcode.getGame().getDmGameName() == null)
        {
            loadOldDatamatrix();
        }
        else
        {
            // The device's ANDROID_ID is passed into the request body built for this bulletin
            // index.
            String id_android = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            JSONObject jsonObject = QRCodeHelper.getJsonObjectFromBulletin(currentFlashcode.getGame(), currentFlashcode.getIndexInGame(), id_android);
            if (jsonObject == null)
            {
                loadOldDatamatrix();
            }
            else
            {
                // The progress bar stays visible until a callback hides it.
                progressBar.setVisibility(View.VISIBLE);
                HttpApi httpApi = new HttpApi();

                httpApi.loadDatamatrix(getContext(), jsonObject, new LoadDatamatrixCallback()
                {
                    @Override
                    public void getBitmap(Bitmap bitmap, String uniqId)
                    {
                        // A null context means the fragment is no longer attached; the callback
                        // returns before touching any view.
                        if (getContext() == null)
                        {
                            return;
                        }
                        // A null bitmap returns without changing any view or stored data.
                        if (bitmap == null)
                        {
                            return;
                        }
                        debugUidTextView.setText(uniqId);
                        // Records the server's id on the existing entry for this index, or creates
                        // a GameFlashcode entry when none exists.
                        if (currentFlashcode.getGame().getFlashcodes() != null &&
                                currentFlashcode.getGame().getFlashcodes().get(currentFlashcode.getIndexInGame()) != null)
                        {
                            currentFlashcode.getGame().getFlashcodes().get(currentFlashcode.getIndexInGame()).setUid(uniqId);
                        }
                        else
                        {
                            currentFlashcode.getGame().getFlashcodes().put(currentFlashcode.getIndexInGame(), new GameFlashcode(currentFlashcode.getIndexInGame(), uniqId));
                        }
                        // Saves the Game so the id survives, letting a later loadFlashCodeV2 look
                        // for <id>.png instead of calling the server again.
                        GamesLocalDatasource.getInstance().saveGame(currentFlashcode.getGame(), getContext(), false);
                        progressBar.setVisibility(View.GONE);
                        retryLinearLayout.setVisibility(View.GONE);
                        flashcodeImageview.setVisibility(View.VISIBLE);
                        flashcodeImageview.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        if (getContext() == null)
                        {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                        retryLinearLayout.setVisibility(View.VISIBLE);
                        // Each error installs a fresh listener; tapping it repeats the whole
                        // secure path, including rebuilding the request body.
                        retryButton.setOnClickListener(view -> {
                            loadSecureDatamatrix();
                        });
                        flashcodeImageview.setVisibility(View.VISIBLE);
                        // Shows a placeholder error image in place of the datamatrix while the
                        // retry row is visible.
                        flashcodeImageview.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.qr_code_error, null));
                    }
                });
            }
        }
    }

    /**
     * Receives the new expanded state after each tap on the details button.
     */
    public interface FlashcodeListener
    {
        void displayDetails(boolean isDetailsDisplayed);
    }
}
