/*
 * Builds one tab for each child of the community component. Each child's bundle is tagged with its
 * index and told to ignore the activity title; web-view children supply a community web fragment
 * and other children their main fragment. The tab list feeds a pager adapter and a scrollable tab
 * bar. On each page change the subtitle follows the selected child, and only that page's WebView
 * is resumed while the others are paused.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.ArrayList;

public class CommunityViewPagerFragment extends QMViewPagerFragment {

    public static CommunityViewPagerFragment newInstance(Bundle args) {
        CommunityViewPagerFragment frag = new CommunityViewPagerFragment();
        // A null bundle leaves the fragment with no arguments rather than an empty set.
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        styleSheet = getStyleSheet();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // The tabs must be added to mListOfFragment before the adapter is built from that list.
        setupFragments();
        QMTabsPagerAdapter mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // scrollable tabs
        mTabLayout.setTabMode(0);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected void setupFragments() {
        ArrayList<QMComponentBase> listOfComponent = qmComponent.getComponentListItems();
        int componentCount = listOfComponent.size();
        if (componentCount > 0) {
            // With the limit equal to the child count, every page stays alive, so WebViews stay
            // loaded and only their pause state changes with selection. With four children the
            // limit is four.
            mViewPager.setOffscreenPageLimit(componentCount);
        }
        for (int x = 0; x < componentCount; x++) {
            QMFragment fragment = null;
            QMComponent component = listOfComponent.get(x);
            Bundle fragInit = component.prepareBundle(getContext());
            // The third child, for example, gets list_item_index 2.
            fragInit.putInt("list_item_index", x);
            fragInit.putBoolean("fragmentIgnoreActivityTitle", true);
            if (component instanceof QMWebViewComponent) {
                QMWebViewComponent webViewComponent = (QMWebViewComponent) component;
                fragment = webViewComponent.getCommunityWebviewFragment(fragInit);
            } else {
                fragment = component.getMainFragment(fragInit);
            }
            QMTabData listPackage = new QMTabData(component.getTitle(),
                    fragment);

            mListOfFragment.add(listPackage);
        }
        // Only the selected page's WebView stays resumed, so select the first page.
        if (componentCount > 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes the component list directly, so tab order must match the
        // getComponentListItems order. setupFragments keeps this by adding tabs in list order.
        QMComponentBase selectedComponentForPosition = qmComponent.getComponentListItems().get(position);
        // Update subtitle
        ((QMComponentBase) qmComponent).setSubTitle(selectedComponentForPosition.getSubtitle());
        setActivitySubtitle(selectedComponentForPosition.getSubtitle());
        // Every tab is visited, so any WebView other than the selected one ends up paused whatever
        // its earlier state. Tabs without a WebView are skipped.
        for (int x = 0; x < mListOfFragment.size(); x++) {
            WebView webView = null;
            QMFragment fragment = mListOfFragment.get(x).getFragment();
            if (fragment instanceof QMWebFragment) {
                QMWebFragment webFragment = (QMWebFragment) fragment;
                webView = webFragment.getWebView();
            }
            if (webView != null) {
                if (x == position) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }
}
