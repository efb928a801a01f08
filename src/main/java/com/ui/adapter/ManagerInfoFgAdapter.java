/*
 * Supplies a two-page fragment pager. Page 0 is a RecentLoanFg built from the loan array, and
 * every other position gets a CustomerReviewsFg built from the comment array. Both arrays are
 * stored at construction and handed to the fragments by reference.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.CustomerReviewsFg;
import com.ui.fragment.RecentLoanFg;

import org.json.JSONArray;

public class ManagerInfoFgAdapter extends FragmentPagerAdapter {
    private JSONArray loanList;
    private JSONArray commentList;

    public ManagerInfoFgAdapter(FragmentManager fm, JSONArray loanList, JSONArray commentList) {
        super(fm);
        this.loanList = loanList;
        this.commentList = commentList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frg = null;
        // getCount is fixed at 2, so the else branch only ever serves position 1.
        if (position == 0) {
            RecentLoanFg fg = new RecentLoanFg(loanList);
            frg = fg;
        } else {
            CustomerReviewsFg fg = new CustomerReviewsFg(commentList);
            frg = fg;
        }
        return frg;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
