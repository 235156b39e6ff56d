// Stand-in for the AndBase sliding tab view: a row of tab texts over a container that shows one
// android.app.Fragment page at a time (the others stay added but hidden).
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {

    /** The page switcher behind the tabs. */
    public class TabPager {
        private int offscreenPageLimit = 1;
        private int current = -1;

        /** Kept for callers; every page stays added anyway. */
        public void setOffscreenPageLimit(int limit) {
            // The limit is stored here but never read, whereas ViewPager raises a limit below 1 to
            // 1 and uses it to decide how many pages on each side of the current one stay created.
            offscreenPageLimit = limit;
        }

        /** Shows page index and hides the others; the tab of that page takes the select colour. */
        public void setCurrentItem(int index) {
            // An index outside the pages changes nothing in this stub, whereas ViewPager clamps it
            // to the first or last page and moves there.
            if (index < 0 || index >= fragments.size()) {
                return;
            }
            FragmentTransaction ft = fragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commit();
            current = index;
            colourTabs();
        }
    }

    private final LinearLayout tabRow;
    private final FrameLayout pages;
    private final TabPager pager = new TabPager();
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private int textSize = 16;
    private int textColor = 0xff000000;
    private int selectColor = 0xff1e88e5;
    private int[] padding = {10, 10, 10, 10};

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pages = new FrameLayout(context);
        pages.setId(View.generateViewId());
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TabPager getViewPager() {
        return pager;
    }

    /** Adds one tab per text and its fragment into the page container; the first page shows. */
    public void addItemViews(List<String> tabTexts, List<Fragment> pageFragments) {
        FragmentTransaction ft = fragmentManager().beginTransaction();
        for (int i = 0; i < pageFragments.size(); i++) {
            final int index = fragments.size();
            Fragment fragment = pageFragments.get(i);
            fragments.add(fragment);
            if (!fragment.isAdded()) {
                ft.add(pages.getId(), fragment);
            }
            TextView tab = new TextView(getContext());
            tab.setText(i < tabTexts.size() ? tabTexts.get(i) : "");
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabs.add(tab);
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        ft.commit();
        styleTabs();
        pager.setCurrentItem(pager.current < 0 ? 0 : pager.current);
    }

    /** Tab text size in pixels. */
    public void setTabTextSize(int size) {
        textSize = size;
        styleTabs();
    }

    /** Tab padding in pixels. */
    public void setTabPadding(int left, int top, int right, int bottom) {
        padding = new int[] {left, top, right, bottom};
        styleTabs();
    }

    public void setTabTextColor(int color) {
        textColor = color;
        colourTabs();
    }

    public void setTabSelectColor(int color) {
        selectColor = color;
        colourTabs();
    }

    private void styleTabs() {
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        colourTabs();
    }

    private void colourTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == pager.current ? selectColor : textColor);
        }
    }

    private FragmentManager fragmentManager() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ((Activity) context).getFragmentManager();
    }
}
