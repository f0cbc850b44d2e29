/*
 * Builds the intro page list by reflection. Each field of R.drawable whose name starts with
 * "tuto_" adds its resource id, and each position gets a new IntroFragment for that id. Page order
 * follows the order Class.getFields returns, which the Java reflection API does not specify.
 */
package com.qualaza.pronofoot1N2.intropager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.utils.LogsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class IntroPagerAdapter extends FragmentPagerAdapter {

    private final List<Integer> drawables;

    IntroPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);

        drawables = new ArrayList<>();
        final Field[] fields = R.drawable.class.getFields();
        for (final Field field : fields) {
            if (field.getName().startsWith("tuto_")) {
                try {
                    // The fields are static, so null is passed as the instance. A field that
                    // cannot be read is logged and left out, which lowers the page count.
                    drawables.add(field.getInt(null));
                } catch (IllegalAccessException e) {
                    LogsHelper.logException(e);
                }
            }
        }
    }

    @Override
    public Fragment getItem(final int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return IntroFragment.newInstance( drawables.get(position));
    }

    @Override
    public int getCount() {
        return drawables.size();
    }
}
