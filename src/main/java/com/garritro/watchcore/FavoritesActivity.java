/*
 * Lists the saved favorites as ItemFragments. onCreate takes a snapshot of the favorites from
 * Preferences, adds one fragment per item and registers itself as each fragment's unfavorite
 * listener. _fragments mirrors the fragments added here, and updateUIVisbility uses it to choose
 * between the list container and the empty-state container. When a fragment reports an unfavorite,
 * the activity removes it from the fragment manager and from _fragments, then refreshes which
 * container is visible.
 */
package com.garritro.watchcore;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.garritro.watchcore.adunitids.AdUnitIdRepository;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends AdActivityBase
                               implements IUnfavoriteListener {

    /**
     * Only fragments this activity added are tracked; the list decides whether the empty state
     * shows.
     */
    private ArrayList<ItemFragment> _fragments = new ArrayList<>();

    public FavoritesActivity() {
        super(AdUnitIdRepository.FAVORITES_AD_UNIT_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The favorites are copied into a new list so the loop works on a snapshot rather than on
        // the collection Preferences returns.
        List<IDisplayableNewsItem> favorites = new ArrayList<>(Preferences.getInstance().getFavorites());
        addItemsToUI(favorites);
        // Has to run after addItemsToUI so that _fragments is filled; with no favorites the
        // no-items container is shown.
        updateUIVisbility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addItemsToUI(List<IDisplayableNewsItem> items) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        for (IDisplayableNewsItem item : items) {
            // The date is passed as its millisecond value, because the fragment stores it as a
            // long argument.
            ItemFragment fragment = ItemFragment.newInstance(item.getTitle(), item.getGuid(), item.getSource(), item.getUrl(), item.getDate().getTime(), item.getNewsSource(), item.isPinned());
            fragment.setUnfavoriteListener(FavoritesActivity.this);
            fragmentTransaction.add(R.id.content_favorites_items_container, fragment);
            _fragments.add(fragment);
        }

        // A destroyed activity skips the commit. commitAllowingStateLoss lets a commit go through
        // after state has been saved, and the catch logs any IllegalStateException that is still
        // thrown.
        if (!isDestroyed()) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                Log.w("MainActivity", "User probably rotated screen. Caught exception:" + ex.getMessage());
            }
        }
    }

    private boolean isUIListEmpty() {
        return _fragments.isEmpty();
    }

    private void updateUIVisbility() {
        boolean isListEmpty = isUIListEmpty();
        // INVISIBLE hides a container but keeps its layout space, unlike GONE.
        findViewById(R.id.content_favorites_items_container).setVisibility(isListEmpty ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.content_favorites_no_items_container).setVisibility(isListEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void OnUnfavorited(ItemFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        // _fragments is updated before updateUIVisbility, so removing the last favorite switches
        // to the empty container straight away.
        _fragments.remove(fragment);

        if (!isDestroyed()) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                Log.w("MainActivity", "User probably rotated screen. Caught exception:" + ex.getMessage());
            }
        }

        updateUIVisbility();
    }
}
