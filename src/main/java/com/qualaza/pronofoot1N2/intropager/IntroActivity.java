/*
 * Runs an intro slideshow: a ViewPager of image pages, one radio button per page as a position
 * indicator, left and right arrows, and a close button. The radio group is the hub. Timer ticks,
 * arrow clicks and swipes all call radiogroup.check, and its listener moves the pager, shows or
 * hides the arrows and sets currentDiapo to the next index. A Handler reposts mStatusChecker every
 * mInterval ms until the last page has been checked. Arrow clicks stop it, and onDestroy removes
 * any pending tick.
 */
package com.qualaza.pronofoot1N2.intropager;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.qualaza.pronofoot1N2.R;

public class IntroActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private IntroPagerAdapter adapter;
    private RadioGroup radiogroup;
    private Handler mHandler;
    /**
     * Index of the next page the slideshow will show. The group listener keeps it one past the
     * checked radio id, e.g. 2 while page 1 is checked.
     */
    private int currentDiapo = 0;
    ImageButton leftButton;
    ImageButton rightButton;

    private static final int mInterval = 5000; // 5 seconds
    /**
     * Each tick checks page currentDiapo, which advances currentDiapo through the listener, then
     * reposts itself or stops. With 3 pages: check(0) gives 1, check(1) gives 2, check(2) gives 3,
     * and 3 >= 3 stops it in that same tick without waiting another interval.
     */
    private final Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentDiapo < adapter.getCount()) radiogroup.check(currentDiapo);
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                if(currentDiapo >= adapter.getCount()) stopDiapo();
                else mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view_pager);

        // Set the title for the activity
        setTitle(getResources().getString(R.string.title_whats_new));

        mViewPager = findViewById(R.id.viewPager);

        ImageButton closeButton = findViewById(R.id.closeButton);
        leftButton = findViewById(R.id.fragment_pager_left_arrow);
        rightButton = findViewById(R.id.fragment_pager_right_arrow);

        radiogroup = findViewById(R.id.radioGroup);

        // The adapter builds its page list when it is constructed, so getCount does not change
        // after this point.
        adapter = new IntroPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids equal page indexes (see addButtons), so checkedId is used directly as
                // the pager position.
                mViewPager.setCurrentItem(checkedId);
                // The first page hides the left arrow and the last page hides the right one; with
                // a single page both are hidden.
                leftButton.setVisibility(checkedId > 0 ? View.VISIBLE : View.GONE);
                rightButton.setVisibility( checkedId < adapter.getCount()-1 ? View.VISIBLE : View.GONE);
                currentDiapo = checkedId+1;
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDiapo();
                // currentDiapo - 1 is the checked page, so going back takes two decrements. On
                // page 2, currentDiapo is 3 and becomes 1; check(1) shows page 1, and its listener
                // sets currentDiapo back to 2. On page 0 nothing happens.
                if (currentDiapo - 1 > 0) {
                    currentDiapo--;
                    currentDiapo--;
                    radiogroup.check(currentDiapo);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDiapo();
                // currentDiapo already holds the following index, so checking it moves forward one
                // page; the guard skips this on the last page.
                if (currentDiapo - 1 < adapter.getCount()-1) radiogroup.check(currentDiapo);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Swipes feed back into the radio group so the indicator, arrows and currentDiapo
                // stay in step; a swipe does not stop the slideshow timer.
                radiogroup.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        int count = adapter.getCount();
        addButtons(radiogroup, count);

        // With no pages no handler is created and the slideshow never starts.
        if (count > 0) {
            mHandler = new Handler();
            startDiapo();
        }
    }

    private void addButtons(RadioGroup radiogroup, int count)
    {
        for (int i = 0; i < count; i++)
        {
            //create the radio buttons
            RadioButton rb = new RadioButton(this);
            // The id doubles as the page index read by the checked-change listener, so ids must
            // stay 0..count-1 in page order.
            rb.setId(i);
            rb.setTag(i);
            rb.setButtonTintList(ContextCompat.getColorStateList(this, R.color.colorWhite));

            //add the radio buttons to the radio group
            radiogroup.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so it cannot touch the views after the activity is destroyed.
        stopDiapo();
    }

    private void startDiapo()
    {
        // Runs the first tick immediately instead of after one interval, so page 0 is checked as
        // soon as the activity is created.
        mStatusChecker.run();
    }

    private void stopDiapo() {
        // the handler only exists when there is at least one page
        if (mHandler == null) return;
        mHandler.removeCallbacks(mStatusChecker);
    }
}
