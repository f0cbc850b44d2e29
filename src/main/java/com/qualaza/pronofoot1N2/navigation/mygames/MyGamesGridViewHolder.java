/*
 * Binds one game row: name, price, bulletin count, winnings, an error banner and a status line
 * about the game's dates. The constructor wires the delete, open, details and flashcode buttons
 * once; they read mGame when clicked, so each click acts on whichever game initFromGame bound
 * last. The details button flips the game's expanded flag, swaps its arrow icon and tells the
 * listener. The date line picks one of three states: start date in the future, validation date
 * past, or validation pending, which turns bold orange when under two hours remain.
 */
package com.qualaza.pronofoot1N2.navigation.mygames;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.ui.components.HelpImageView;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

import java.util.Date;

public class MyGamesGridViewHolder extends RecyclerView.ViewHolder {

    private final View currentView;
    private final ConstraintLayout errorConstraintLayout;
    private final AppCompatTextView errorTextView;
    private final HelpImageView errorHelpImageView;
    private final TextView gameNameTextView;
    private final TextView gameDateTextView;
    private final TextView gamePriceTextView;
    private final TextView gamePriceLabelTextView;
    private final TextView gameNumberOfBulletinTextView;
    private final AppCompatButton detailsButton;
    private final AppCompatButton flashcodeButton;
    /**
     * The game currently bound; it is null until the first initFromGame, so most click handlers
     * check it before use.
     */
    private Game mGame;

    private LinearLayout winningsLinearLayout;
    private AppCompatTextView winningsTextView;

    /**
     * Local copy of the expanded state, reset from the game on every bind because holders are
     * recycled.
     */
    private Boolean isDetailsClicked = false;
    private final MyGameListener mGameListener;

    MyGamesGridViewHolder(View inflate, MyGameListener listener) {
        super(inflate);
        currentView = inflate;
        mGameListener = listener;

        errorConstraintLayout = inflate.findViewById(R.id.fragment_my_games_error_constraint_layout);
        errorTextView = inflate.findViewById(R.id.fragment_my_games_error_text_view);
        errorHelpImageView = inflate.findViewById(R.id.fragment_my_games_error_help_image_view);
        gameNameTextView = inflate.findViewById(R.id.fragment_my_games_game_name_textView);
        gameDateTextView = inflate.findViewById(R.id.fragment_my_games_validate_text_view_value);
        gamePriceTextView = inflate.findViewById(R.id.fragment_my_games_total_cost_text_view_value);
        gamePriceLabelTextView = inflate.findViewById(R.id.fragment_my_games_total_cost_text_view_label);
        gameNumberOfBulletinTextView = inflate.findViewById(R.id.fragment_my_games_number_of_bulletin_text_view_value);
        AppCompatButton openButton = inflate.findViewById(R.id.fragment_my_games_open_button);
        AppCompatImageButton deleteButton = inflate.findViewById(R.id.fragment_my_games_delete_game);

        detailsButton = inflate.findViewById(R.id.fragment_my_games_details_button);
        flashcodeButton = inflate.findViewById(R.id.fragment_my_games_flashcode_button);
        winningsLinearLayout = inflate.findViewById(R.id.fragment_my_games_winnings_linear_layout);
        winningsTextView = inflate.findViewById(R.id.fragment_my_games_winnings_text_view);

        // Listeners are attached once per holder and read mGame at click time, so rebinding does
        // not need to rewire them.
        deleteButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if( mGameListener != null && mGame != null )
                    mGameListener.onDeleteGameClick(mGame);
            }
        });
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written back into the Game so the adapter's initCells sees
                // isExpanded; the icon is updated before the listener is told.
                isDetailsClicked = !isDetailsClicked;
                mGame.setExpanded(isDetailsClicked);
                setOpened(isDetailsClicked);
                if( mGameListener != null )
                    mGameListener.onExpandClick();
            }
        });
        flashcodeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if( mGameListener != null && mGame != null)
                    mGameListener.onFlashcodeGameClick(mGame);
            }
        });

        openButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if( mGameListener != null && mGame != null)
                    mGameListener.onOpenGameClick(mGame);
            }
        });
    }

    public void initFromGame(Game game) {
        mGame = game;
        gameNameTextView.setText(GameHelper.GetGameShortName(game));

        // A negative price means no value yet: the price and its label are hidden and the
        // not-finalised error is shown instead.
        gamePriceTextView.setVisibility(game.getPrice() >= 0 ? View.VISIBLE : View.GONE);
        gamePriceLabelTextView.setVisibility(game.getPrice() >= 0 ? View.VISIBLE : View.GONE);

        // Clears any error left from a previously bound game before this game's checks may set a
        // new one.
        setError(null, null);
        if( game.getPrice() < 0 ){
            setError(itemView.getResources().getString(R.string.fragment_my_games_cost_no_value),
                itemView.getResources().getString(R.string.help_game_not_finalised));
        }else {
            gamePriceTextView.setText(StringHelper.getCurrencyFormat(game.getPrice(), 0));

            if( !GameHelper.IsGameValid(game)){
                setError(currentView.getContext().getString(R.string.dialog_invalid_licence_text, Config.getInstance().getMaxFreeGameAmount()),
                        currentView.getContext().getString(R.string.help_game_without_licence));
            }
        }

        // A negative bulletin count is shown as "...".
        gameNumberOfBulletinTextView.setText(game.getNumberOfBulletin() < 0 ? "..." : "" + game.getNumberOfBulletin());
        flashcodeButton.setText(currentView.getContext().getString(R.string.fragment_my_games_flashcode));

        // Both buttons need a positive price and a valid game; the flashcode button may be
        // disabled again below when the start date is in the future.
        flashcodeButton.setEnabled( game.getPrice() > 0 && GameHelper.IsGameValid(game));

        detailsButton.setEnabled( game.getPrice() > 0 && GameHelper.IsGameValid(game) );
        // The expanded flag is honoured only for valid games, so an invalid game shows the
        // collapsed icon while its Game flag stays unchanged.
        isDetailsClicked = game.isExpanded() && GameHelper.IsGameValid(game) ? true : false;

        setOpened(isDetailsClicked);

        // Winnings show only for priced games with non-negative winnings: a positive amount has 2
        // decimals and is green, and zero shows no decimals in red.
        if( game.getWinnings() >= 0 && game.getPrice() > 0 ){
            winningsLinearLayout.setVisibility(View.VISIBLE);
            winningsTextView.setText(StringHelper.getCurrencyFormat(game.getWinnings(), game.getWinnings() > 0 ? 2 : 0));
            if( game.getWinnings() > 0 )
                winningsTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.colorDarkGreen));
            else
                winningsTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_red));
        }else{
            winningsLinearLayout.setVisibility(View.GONE);
        }

        String validated;

        // These defaults stay unless a pending validation has under two hours left.
        int color = R.color.not_started_color;
        int style = Typeface.NORMAL;
        // The order of checks matters: a future start wins, then a past validation date, then the
        // pending case. getValidationDate() is dereferenced directly in the later branches.
        if( game.getStartDate() != null && game.getStartDate().after(new Date() )){
            int daysSinceStart = DateHelper.diffDaysForDate(game.getStartDate());

            // Within -1 to 6 days the short lower-cased day text is used; further out, the full
            // formatted date is used.
            if( daysSinceStart >= -1 && daysSinceStart <= 6 )
                validated = itemView.getContext().getResources().getString(R.string.activity_flascode_validate_after_2, game.getStringStartDate().toLowerCase());
            else
                validated = itemView.getContext().getResources().getString(R.string.activity_flascode_validate_after,
                        DateHelper.dateStringFromDate(itemView.getContext(), game.getStartDate()));

            // Flashing is blocked until the game has started, overriding the earlier enable.
            flashcodeButton.setEnabled(false);
        }else if( game.getValidationDate().before(new Date())) {
            validated = itemView.getContext().getResources().getString(R.string.activity_flashcode_validate_end,
                    DateHelper.dateStringFromDate(itemView.getContext(), game.getValidationDate()));
            // After validation the button is relabelled to bulletins but keeps the enabled state
            // set earlier.
            flashcodeButton.setText(currentView.getContext().getString(R.string.fragment_my_games_bulletins));
        }else {
            int validationDiffDate = DateHelper.diffDaysForDate( game.getValidationDate());
            if( validationDiffDate >= -1 && validationDiffDate <= 6)
                validated = itemView.getContext().getResources().getString(R.string.activity_flascode_validate, game.getStringDate().toLowerCase());
            else
                validated = itemView.getContext().getResources().getString(R.string.activity_flascode_validate_before,
                        DateHelper.dateStringFromDate(itemView.getContext(), game.getValidationDate()));

            // Fewer than 2 hours before validation, the line becomes bold orange.
            if( DateHelper.diffHoursForDate( game.getValidationDate()) < 2 ){
                color = R.color.validation_date_orange;
                style = Typeface.BOLD;
            }
        }
        // Style, color and text are all set on every bind so a recycled row does not keep the
        // previous game's look.
        gameDateTextView.setTypeface(null, style);
        gameDateTextView.setTextColor(itemView.getContext().getResources().getColor(color));
        gameDateTextView.setText(validated);
    }

    /**
     * A null or empty error hides the banner; the help text reaches the help icon only when the
     * banner is shown.
     */
    public void setError(String error, String helpStringId){
        if( error != null && !error.isEmpty() ){
            errorConstraintLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(error);
            errorHelpImageView.setHelpStringId(helpStringId);
        }else{
            errorConstraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the trailing arrow of the details button, showing "less" when open and "more"
     * when closed.
     */
    private void setOpened(Boolean isOpened) {
        if( isOpened ){
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.baseline_expand_less_24, null),
                null);
        } else {
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.baseline_expand_more_24, null),
                null);
        }
    }
}
